package com.syvanix.oa.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;

/**
 * Url helpers for the app's web pages.
 */
public class UrlUtils {

    /**
     * Makes a relative url absolute with BASE_URL and appends the user's token when the url is on
     * the app's own host, with "&" if it already has a query and "?" otherwise. Urls on other
     * hosts are returned unchanged.
     */
    public static String appendUrlToken(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (!url.startsWith("http")) {
            url = JMessageManager.BASE_URL + url;
        }
        if (!isBaseUrlHost(url)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "token=" + DataManager.getToken();
    }

    /**
     * Whether the url is on the app's own host (BASE_URL's, compared case-insensitively), the only
     * one that may be sent the user's token.
     */
    public static boolean isBaseUrlHost(String url) {
        String baseHost = Uri.parse(JMessageManager.BASE_URL).getHost();
        return baseHost != null && baseHost.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    /**
     * Whether url has the scheme, host and port of baseUrl (scheme and host compared
     * case-insensitively).
     */
    public static boolean hasSameOrigin(String url, String baseUrl) {
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(baseUrl);
        return base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getPort() == target.getPort();
    }
}
