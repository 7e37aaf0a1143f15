// Stand-in for the React Native host's provider where the app sets its client factory and the network module takes its client.
package com.facebook.react.modules.network;

import okhttp3.OkHttpClient;

public class OkHttpClientProvider {
    private static OkHttpClientFactory factory;

    public static void setOkHttpClientFactory(OkHttpClientFactory factory) {
        OkHttpClientProvider.factory = factory;
    }

    public static OkHttpClient createClient() {
        // Keeps OkHttp's default timeouts, where React Native's default client sets them to zero.
        return factory != null ? factory.createNewNetworkModuleClient()
                : new OkHttpClient.Builder().cookieJar(new ReactCookieJarContainer()).build();
    }
}
