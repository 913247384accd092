// Stand-in for OkGo 3.x (com.lzy.okgo.cookie.store.SPCookieStore), not served: cookies kept per host in SharedPreferences,
// each stored in its Set-Cookie form; expired ones are dropped when read.
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class SPCookieStore implements CookieStore {
    private final SharedPreferences prefs;

    public SPCookieStore(Context context) {
        prefs = context.getSharedPreferences("okgo_cookie", Context.MODE_PRIVATE);
    }

    @Override
    public synchronized void saveCookie(HttpUrl url, List<Cookie> cookies) {
        Map<String, Cookie> kept = read(url);
        for (Cookie cookie : cookies) kept.put(cookie.name() + "@" + cookie.domain() + cookie.path(), cookie);
        Set<String> lines = new HashSet<>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : kept.values()) {
            if (cookie.expiresAt() > now) lines.add(cookie.toString());
        }
        prefs.edit().putStringSet(url.host(), lines).apply();
    }

    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        for (Cookie cookie : read(url).values()) {
            if (cookie.matches(url)) result.add(cookie);
        }
        return result;
    }

    /**
     * Parses the host's stored lines again on every call, whereas OkGo loads all cookies into
     * memory once, in the constructor.
     */
    private Map<String, Cookie> read(HttpUrl url) {
        Map<String, Cookie> cookies = new LinkedHashMap<>();
        long now = System.currentTimeMillis();
        for (String line : prefs.getStringSet(url.host(), new HashSet<>())) {
            Cookie cookie = Cookie.parse(url, line);
            if (cookie != null && cookie.expiresAt() > now) {
                cookies.put(cookie.name() + "@" + cookie.domain() + cookie.path(), cookie);
            }
        }
        return cookies;
    }
}
