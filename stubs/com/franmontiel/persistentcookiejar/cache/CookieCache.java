// Stand-in for the PersistentCookieJar library (not served by any registry here): only the members this app calls.
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

/**
 * In-memory cookie store; its iterator supports remove.
 */
public interface CookieCache extends Iterable<Cookie> {

    /**
     * Adds cookies, each replacing a cached one with the same name, domain and path.
     */
    void addAll(Collection<Cookie> cookies);
}
