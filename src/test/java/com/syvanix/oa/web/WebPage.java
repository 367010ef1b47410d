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

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * The page in a screen's DWebView, as its browser and script see it. Robolectric runs no
 * JavaScript, so this does what the page's script does: it calls the object that the DWebView
 * registered with addJavascriptInterface ("_dsbridge") and reads the answer the app sends back to
 * the page's callback.
 */
public class WebPage {

    /** A script of DWebView.callHandler: window._handleMessageFromNative(call). */
    private static final Pattern HANDLER_CALL = Pattern.compile("window\\._handleMessageFromNative\\((.*)\\)");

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

    /**
     * The page goes to url (a link, or its script), as the browser does: it keeps url in its
     * history after the page shown so far, loads it and lets it load (see load()).
     */
    public String go(String url) throws Exception {
        if (browser.copyBackForwardList().getSize() == 0) {
            shadow().pushEntryToHistory(url());
        }
        shadow().pushEntryToHistory(url);
        browser.loadUrl(url);
        return load();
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

    /**
     * The app's latest script in the page, when it calls the page's handler method
     * (DWebView.callHandler; hasJavascriptMethod calls "_hasJavascriptMethod"): the call's
     * {"method", "callbackId", "data"}. Null when the latest script is something else.
     */
    public JSONObject handlerCall(String method) throws JSONException {
        String js = shadow().getLastEvaluatedJavascript();
        Matcher m = js == null ? null : HANDLER_CALL.matcher(js);
        if (m == null || !m.matches()) {
            return null;
        }
        JSONObject call = new JSONObject(m.group(1));
        return method.equals(call.getString("method")) ? call : null;
    }

    /**
     * The page's handler returns value (null: none) for the app's handlerCall, as the page's
     * bridge library passes it on (_dsb.returnValue).
     */
    public void returnValue(JSONObject handlerCall, Object value) throws Exception {
        call("_dsb.returnValue", new JSONObject().put("id", handlerCall.getInt("callbackId"))
                .put("data", value == null ? JSONObject.NULL : value).put("complete", true).toString());
        driver.idle();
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
