package com.taldavel;

public class CertTransparencyCall extends org.aspectj.runtime.internal.AroundClosure {
    public CertTransparencyCall(Object[] objects) {
        super(objects);
    }

    /**
     * state[0] must be the factory and state[1] the join point.
     */
    @Override
    public Object run(Object[] objects) {
        // The closure state holds the factory and the join point
        return CertTransparencyClientFactory.buildClient_aroundBody0((CertTransparencyClientFactory) state[0], (org.aspectj.lang.JoinPoint) state[1]);
    }
}
