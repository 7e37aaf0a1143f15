package com.taldavel;

public class CertTransparencyCall extends Yf.a_2 {
    public CertTransparencyCall(Object[] objects) {
        super(objects);
    }

    /**
     * state[0] must be the factory and state[1] the join point.
     */
    @Override
    public Object c(Object[] objects) {
        // The closure state holds the factory and the join point
        Object[] state = this.a;
        return CertTransparencyClientFactory.buildClient_aroundBody0((CertTransparencyClientFactory) state[0], (Wf.a_2) state[1]);
    }
}
