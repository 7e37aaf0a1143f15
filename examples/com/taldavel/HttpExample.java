package com.taldavel;

import com.facebook.react.modules.network.OkHttpClientProvider;
import java.net.InetAddress;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpExample {
    @Test
    public void run() throws Exception {
        // MainApplication.onCreate has set the app's factory on the provider.
        OkHttpClient client = OkHttpClientProvider.createClient();
        System.out.println("client: " + client.cookieJar().getClass().getSimpleName()
                + ", network interceptors " + client.networkInterceptors());
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("hello from the local server"));
            server.start(InetAddress.getByName("127.0.0.1"), 0);
            String url = "http://127.0.0.1:" + server.getPort() + "/hello";
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                System.out.println("GET " + url + " -> " + response.code() + " " + response.body().string());
            }
        }
    }
}
