package com.taldavel;

import Af.v;
import Af.z_2;

import com.facebook.react.modules.network.OkHttpClientFactory;
import com.facebook.react.modules.network.ReactCookieJarContainer;

public final class CertTransparencyClientFactory implements OkHttpClientFactory {
    private static Wf.a_2.a_3 certJoinPoint;

    private static void initJoinPoints() {
        Zf.c_2 joinPointFactory = new Zf.c_2("CertTransparency.kt", CertTransparencyClientFactory.class);
        // Built once in the static initializer, before any client is created.
        certJoinPoint = joinPointFactory.d("constructor-call", joinPointFactory.b("1", "okhttp3.OkHttpClient", "", "", ""), 17);
    }

    static {
        initJoinPoints();
    }

    static final z_2 buildClient_aroundBody0(CertTransparencyClientFactory target, Wf.a_2 joinPoint) {
        return new z_2();
    }

    @Override
    public z_2 createNewNetworkModuleClient() {
        g2.b_2 builder = new g2.b_2();
        // Certificate transparency log lists are fetched from this base URL.
        builder.d(x2.d_2.h(x2.d_2.a, "https://www.gstatic.com/ct/log_list/v3/", null, 0L, null, null, 30, null));
        v request = builder.c();
        // The client constructor call runs through the woven aspect
        Object[] state = {this, Zf.c_2.c(certJoinPoint, this, null)};
        // Every call builds a new client with a new ReactCookieJarContainer.
        return ((z_2) M5.a_2.c().b(new CertTransparencyCall(state).b(4096))).D().j(new ReactCookieJarContainer()).b(request).d();
    }
}
