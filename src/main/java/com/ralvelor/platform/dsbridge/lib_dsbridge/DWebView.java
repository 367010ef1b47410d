package com.ralvelor.platform.dsbridge.lib_dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A WebView with a two-way bridge between the page's JavaScript and Java API objects.
 * <p>
 * Page to Java: the page calls {@code _dsbridge.call("namespace.method", argJson)}, where argJson
 * is {@code {"data": args, "_dscbstub": "callbackName"}}. The method is looked up on the object
 * registered under the namespace with {@link #addJavascriptObject} and must be annotated with
 * {@link JavascriptInterface}. A method {@code (Object args, CompletionHandler handler)} answers
 * later through the handler, which calls {@code window[callbackName](value)}; a method
 * {@code (Object args)} answers with its return value. call returns {@code {"code":0,"data":...}},
 * or code -1 when the method does not exist. The args reach Java as parsed JSON
 * (org.json.JSONObject, JSONArray, String, Number, Boolean or JSONObject.NULL).
 * <p>
 * Java to page: {@link #callHandler} runs {@code window._handleMessageFromNative({"method":...,
 * "callbackId":..., "data":[args]})}; the page answers through the bridge method
 * {@code _dsb.returnValue} with {@code {"id":callbackId, "data":value, "complete":true}}. Calls made
 * before the page reported itself ready ({@code _dsb.dsinit}) wait and are sent then; loading
 * another page waits again.
 */
public class DWebView extends WebView {

    private static final String BRIDGE_NAME = "_dsbridge";
    private static final String LOG_TAG = "dsBridge";

    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    private final Map<Integer, OnReturnValue> handlerMap = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Calls waiting for the page to get ready; null once it is.
     */
    private List<CallInfo> callInfoList = new ArrayList<>();
    private int callID = 0;

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new BridgeInterface(), BRIDGE_NAME);
        addJavascriptObject(new InnerJavascriptInterface(), "_dsb");
    }

    /**
     * Makes the @JavascriptInterface methods of object callable from the page as
     * "namespace.method". An empty namespace makes them callable by their bare names.
     */
    public void addJavascriptObject(Object object, String namespace) {
        javaScriptNamespaceInterfaces.put(namespace == null ? "" : namespace, object);
    }

    /**
     * Calls the page's JavaScript handler method with args, ignoring its return value.
     */
    public void callHandler(String method, Object[] args) {
        callHandler(method, args, null);
    }

    /**
     * Calls the page's JavaScript handler method with args; its return value goes to handler on
     * the main thread.
     */
    public <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        CallInfo callInfo = new CallInfo(method, ++callID, args);
        if (handler != null) {
            handlerMap.put(callInfo.callbackId, handler);
        }
        if (callInfoList != null) {
            callInfoList.add(callInfo);
        } else {
            dispatchJavascriptCall(callInfo);
        }
    }

    /**
     * Asks the page whether it has registered the handler handlerName; the answer goes to
     * existCallback on the main thread.
     */
    public void hasJavascriptMethod(String handlerName, OnReturnValue<Boolean> existCallback) {
        callHandler("_hasJavascriptMethod", new Object[]{handlerName}, existCallback);
    }

    @Override
    public void loadUrl(String url) {
        if (url != null && !url.startsWith("javascript:")) {
            resetCallQueue();
        }
        super.loadUrl(url);
    }

    @Override
    public void reload() {
        resetCallQueue();
        super.reload();
    }

    /**
     * Drops the waiting calls together with their return value handlers and waits again.
     */
    private void resetCallQueue() {
        if (callInfoList != null) {
            for (CallInfo info : callInfoList) {
                handlerMap.remove(info.callbackId);
            }
        }
        callInfoList = new ArrayList<>();
    }

    private void dispatchStartupQueue() {
        if (callInfoList != null) {
            for (CallInfo info : callInfoList) {
                dispatchJavascriptCall(info);
            }
            callInfoList = null;
        }
    }

    private void dispatchJavascriptCall(CallInfo info) {
        evaluateJavascript("window._handleMessageFromNative(" + info + ")");
    }

    /**
     * Runs script in the page on the main thread.
     */
    private void evaluateJavascript(String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.evaluateJavascript(script, null);
        } else {
            mainHandler.post(() -> super.evaluateJavascript(script, null));
        }
    }

    /**
     * Serves one call from the page; see the class comment for the format.
     */
    private String call(String methodName, String argStr) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", -1);
            ret.put("data", "");

            int dot = methodName.lastIndexOf('.');
            String namespace = dot < 0 ? "" : methodName.substring(0, dot);
            String name = methodName.substring(dot + 1);
            Object jsb = javaScriptNamespaceInterfaces.get(namespace);
            if (jsb == null) {
                Log.e(LOG_TAG, "Js bridge called, but can't find a corresponded JavascriptObject, namespace: " + namespace);
                return ret.toString();
            }

            JSONObject args = new JSONObject(argStr);
            Object arg = args.has("data") ? args.get("data") : JSONObject.NULL;
            String callback = args.optString("_dscbstub", null);

            Method method;
            boolean async = true;
            try {
                method = jsb.getClass().getMethod(name, Object.class, CompletionHandler.class);
            } catch (NoSuchMethodException e) {
                async = false;
                try {
                    method = jsb.getClass().getMethod(name, Object.class);
                } catch (NoSuchMethodException e1) {
                    method = null;
                }
            }
            if (method == null || !method.isAnnotationPresent(JavascriptInterface.class)) {
                Log.e(LOG_TAG, "Not find method \"" + methodName + "\" implementation, or it has no @JavascriptInterface annotation");
                return ret.toString();
            }

            method.setAccessible(true);
            if (async) {
                method.invoke(jsb, arg, new JsCompletionHandler(callback));
                ret.put("code", 0);
            } else {
                Object retData = method.invoke(jsb, arg);
                ret.put("code", 0);
                ret.put("data", retData == null ? JSONObject.NULL : JSONObject.wrap(retData));
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Call failed: " + methodName, e);
        }
        return ret.toString();
    }

    /**
     * The object the page reaches as window._dsbridge.
     */
    private class BridgeInterface {

        @JavascriptInterface
        public String call(String methodName, String argStr) {
            return DWebView.this.call(methodName, argStr);
        }
    }

    /**
     * Bridge methods of the page's own JavaScript library, under the namespace "_dsb".
     */
    private class InnerJavascriptInterface {

        /**
         * The page returns the value of a handler called by callHandler.
         */
        @JavascriptInterface
        public void returnValue(Object obj) throws JSONException {
            JSONObject jsonObject = (JSONObject) obj;
            int id = jsonObject.getInt("id");
            boolean complete = jsonObject.optBoolean("complete", true);
            Object data = jsonObject.opt("data");
            Object value = data == JSONObject.NULL ? null : data;
            mainHandler.post(() -> {
                OnReturnValue handler = handlerMap.get(id);
                if (handler != null) {
                    if (complete) {
                        handlerMap.remove(id);
                    }
                    handler.onValue(value);
                }
            });
        }

        /**
         * The page's bridge library is ready: the waiting calls are sent.
         */
        @JavascriptInterface
        public void dsinit(Object obj) {
            mainHandler.post(DWebView.this::dispatchStartupQueue);
        }
    }

    /**
     * Sends the answers of an asynchronous Java method to the page's callback.
     */
    private class JsCompletionHandler implements CompletionHandler<Object> {

        private final String callback;

        JsCompletionHandler(String callback) {
            this.callback = callback;
        }

        @Override
        public void complete(Object retValue) {
            send(retValue, true);
        }

        @Override
        public void complete() {
            send(null, true);
        }

        @Override
        public void setProgressData(Object value) {
            send(value, false);
        }

        private void send(Object value, boolean complete) {
            if (callback == null) {
                return;
            }
            try {
                JSONObject ret = new JSONObject();
                ret.put("code", 0);
                ret.put("data", value == null ? JSONObject.NULL : JSONObject.wrap(value));
                String name = JSONObject.quote(callback);
                String script = "window[" + name + "]&&window[" + name + "](" + ret + ".data);";
                if (complete) {
                    script += "delete window[" + name + "];";
                }
                evaluateJavascript(script);
            } catch (JSONException e) {
                Log.e(LOG_TAG, "Can't answer " + callback, e);
            }
        }
    }

    /**
     * One call into the page's JavaScript.
     */
    private static class CallInfo {

        private final String method;
        private final int callbackId;
        private final JSONArray data = new JSONArray();

        CallInfo(String method, int callbackId, Object[] args) {
            this.method = method;
            this.callbackId = callbackId;
            if (args != null) {
                for (Object arg : args) {
                    data.put(arg == null ? JSONObject.NULL : JSONObject.wrap(arg));
                }
            }
        }

        @Override
        public String toString() {
            JSONObject jo = new JSONObject();
            try {
                jo.put("method", method);
                jo.put("callbackId", callbackId);
                jo.put("data", data);
            } catch (JSONException e) {
                Log.e(LOG_TAG, "Can't build the call " + method, e);
            }
            return jo.toString();
        }
    }
}
