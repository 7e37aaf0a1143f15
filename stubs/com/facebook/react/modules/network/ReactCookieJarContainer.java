// Stand-in for the React Native host's cookie jar container: passes cookies to the jar set in it, none by default.
package com.facebook.react.modules.network;

import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class ReactCookieJarContainer implements CookieJar {
    private CookieJar cookieJar;

    public void setCookieJar(CookieJar cookieJar) {
        this.cookieJar = cookieJar;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        if (cookieJar != null) {
            cookieJar.saveFromResponse(url, cookies);
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        // Returns the jar's cookies unfiltered; React Native's drops those invalid as headers.
        return cookieJar != null ? cookieJar.loadForRequest(url) : Collections.emptyList();
    }
}
