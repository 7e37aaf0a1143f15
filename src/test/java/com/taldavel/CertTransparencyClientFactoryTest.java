/*
 * Tests the OkHttp clients: the one OkHttpClientProvider builds with the factory installed at app
 * start, and new ones from CertTransparencyClientFactory. A loopback MockWebServer answers with
 * Set-Cookie headers, and the Cookie header on each recorded request shows which cookie jar, if
 * any, is in use.
 */
package com.taldavel;

import static org.junit.Assert.*;

import com.facebook.react.modules.network.OkHttpClientProvider;
import com.facebook.react.modules.network.ReactCookieJarContainer;
import java.util.ArrayList;
import java.util.List;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CertTransparencyClientFactoryTest {
    /**
     * Plain HTTP to the server's port; try-with-resources closes the response after its body is
     * read.
     */
    private static String get(OkHttpClient client, MockWebServer server) throws Exception {
        try (Response response = client.newCall(new Request.Builder().url("http://127.0.0.1:" + server.getPort() + "/").build()).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void providerClientMakesRequestsAndPassesCookiesToTheSetJar() throws Exception {
        // MainApplication.onCreate has set the factory on the provider.
        OkHttpClient client = OkHttpClientProvider.createClient();
        assertEquals(1, client.networkInterceptors().size());
        try (MockWebServer server = new MockWebServer()) {
            for (int i = 0; i < 4; i++) {
                server.enqueue(new MockResponse().setBody("answer " + i).addHeader("Set-Cookie", "n=" + i));
            }
            // Port 0 lets the system pick a free port.
            server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
            assertEquals("answer 0", get(client, server));
            get(client, server);
            // Before a jar is set, the container sends no cookie, even after responses have set
            // one.
            assertNull(server.takeRequest().getHeader("Cookie"));
            assertNull(server.takeRequest().getHeader("Cookie"));
            List<Cookie> saved = new ArrayList<>();
            ((ReactCookieJarContainer) client.cookieJar()).setCookieJar(new CookieJar() {
                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                    saved.addAll(cookies);
                }

                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {
                    return saved;
                }
            });
            get(client, server);
            assertEquals("answer 3", get(client, server));
            assertNull(server.takeRequest().getHeader("Cookie"));
            // The third request finds nothing saved yet; its response saves n=2, which the fourth
            // request then sends.
            assertEquals("n=2", server.takeRequest().getHeader("Cookie"));
        }
    }

    @Test
    public void eachCallGivesNewClientWithItsOwnCookieJarContainer() {
        CertTransparencyClientFactory factory = new CertTransparencyClientFactory();
        OkHttpClient first = factory.createNewNetworkModuleClient();
        OkHttpClient second = factory.createNewNetworkModuleClient();
        assertNotSame(first, second);
        assertTrue(first.cookieJar() instanceof ReactCookieJarContainer);
        assertTrue(second.cookieJar() instanceof ReactCookieJarContainer);
        // Each client has its own container, so a jar set on one does not reach the other.
        assertNotSame(first.cookieJar(), second.cookieJar());
    }
}
