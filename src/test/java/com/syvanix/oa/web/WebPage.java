package com.syvanix.oa.web;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.ralvelor.platform.dsbridge.lib_dsbridge.DWebView;
import com.syvanix.oa.AppDriver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * The page in a screen's DWebView, as its browser and script see it. Robolectric runs no
 * JavaScript, so this does what the page's script does: it calls the object that the DWebView
 * registered with addJavascriptInterface ("_dsbridge") and reads the answer the app sends back to
 * the page's callback.
 */
public class WebPage {

    private final AppDriver driver;
    final DWebView webView;
    final android.webkit.WebView browser;
    private int seq;

    public WebPage(AppDriver driver, View root) {
        this.driver = driver;
        webView = find(root);
        browser = (android.webkit.WebView) webView.getChildAt(0);
    }

    public ShadowWebView shadow() {
        return shadowOf(browser);
    }

    public String url() {
        return shadow().getLastLoadedUrl();
    }

    /**
     * Fetches the loaded page from the server as the browser does, finishes the load and lets
     * the page's bridge library report itself ready; returns the page's HTML.
     */
    public String load() throws Exception {
        String html = fetch(url());
        shadow().performSuccessfulPageLoadClientCallbacks();
        call("_dsb.dsinit", "{}");
        driver.idle();
        return html;
    }

    public static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * _dsbridge.call(method, {"data": data, "_dscbstub": callback}) as the page's script makes it;
     * returns the callback's name.
     */
    public String call(String method, String data) throws Exception {
        String callback = "dscb" + (seq++);
        Object bridge = shadow().getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, method, "{\"data\":" + data + ",\"_dscbstub\":\"" + callback + "\"}");
        return callback;
    }

    /**
     * Waits for the app's answer to the callback and returns it as JSON.
     */
    public JSONObject answer(String callback) throws Exception {
        Pattern answer = Pattern.compile("window\\[\"" + callback + "\"\\]&&window\\[\"" + callback + "\"\\]\\((.*)\\.data\\);");
        Matcher[] m = new Matcher[1];
        driver.waitFor(() -> {
            String js = shadow().getLastEvaluatedJavascript();
            return js != null && (m[0] = answer.matcher(js)).find();
        }, 5000);
        if (m[0] == null || !m[0].find(0)) {
            return null;
        }
        Object data = new JSONObject(m[0].group(1)).get("data");
        return data instanceof String ? new JSONObject((String) data) : (JSONObject) data;
    }

    private static DWebView find(View view) {
        if (view instanceof DWebView) {
            return (DWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DWebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
