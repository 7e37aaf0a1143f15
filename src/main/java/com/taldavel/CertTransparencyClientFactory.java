/*
 * Gives React Native's networking module an OkHttpClient that adds a certificate transparency
 * check as a network interceptor. The static block builds a join point for the OkHttpClient
 * constructor call once per class load. createNewNetworkModuleClient passes that join point and
 * this factory to OkHttpClientAspect in a CertTransparencyCall closure, whose run calls
 * buildClient_aroundBody0. The client the aspect returns is then rebuilt with a React cookie jar
 * and the interceptor.
 */
package com.taldavel;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import com.facebook.react.modules.network.OkHttpClientFactory;
import com.facebook.react.modules.network.ReactCookieJarContainer;

public final class CertTransparencyClientFactory implements OkHttpClientFactory {
    private static org.aspectj.lang.JoinPoint.StaticPart certJoinPoint;

    private static void initJoinPoints() {
        org.aspectj.runtime.reflect.Factory joinPointFactory = new org.aspectj.runtime.reflect.Factory("CertTransparency.kt", CertTransparencyClientFactory.class);
        certJoinPoint = joinPointFactory.makeSJP("constructor-call", joinPointFactory.makeConstructorSig("1", "okhttp3.OkHttpClient", "", "", ""), 17);
    }

    static {
        // Must run before createNewNetworkModuleClient, which reads certJoinPoint to build the
        // runtime join point.
        initJoinPoints();
    }

    /**
     * Plain body of the intercepted constructor call, reached when CertTransparencyCall.run is
     * invoked.
     */
    static final OkHttpClient buildClient_aroundBody0(CertTransparencyClientFactory target, org.aspectj.lang.JoinPoint joinPoint) {
        return new OkHttpClient();
    }

    @Override
    public OkHttpClient createNewNetworkModuleClient() {
        com.appmattus.certificatetransparency.CTInterceptorBuilder builder = new com.appmattus.certificatetransparency.CTInterceptorBuilder();
        builder.setLogListService(com.appmattus.certificatetransparency.loglist.LogListDataSourceFactory.INSTANCE.createLogListService("https://www.gstatic.com/ct/log_list/v3/", (kotlin.jvm.functions.Function0<OkHttpClient>) null, 30L, null, okhttp3.ConnectionSpec.MODERN_TLS));
        Interceptor interceptor = builder.build();
        // The client constructor call runs through the woven aspect
        Object[] state = {this, org.aspectj.runtime.reflect.Factory.makeJP(certJoinPoint, this, null)};
        // newBuilder keeps whatever settings the aspect's client carries and adds the cookie jar
        // and the interceptor on top.
        return ((OkHttpClient) aspects.OkHttpClientAspect.aspectOf().aroundClientConstructor(new CertTransparencyCall(state).linkClosureAndJoinPoint(4096))).newBuilder().cookieJar(new ReactCookieJarContainer()).addNetworkInterceptor(interceptor).build();
    }
}
