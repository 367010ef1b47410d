// Stand-in for the PersistentCookieJar library (not served by any registry here): only the members this app calls.
package com.franmontiel.persistentcookiejar.persistence;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

/**
 * Durable cookie store.
 */
public interface CookiePersistor {

    List<Cookie> loadAll();

    /**
     * Saves cookies, each replacing a saved one with the same key.
     */
    void saveAll(Collection<Cookie> cookies);

    void removeAll(Collection<Cookie> cookies);
}
