package com.syvanix.oa.features.mail.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 富文本编辑器：WebView 中加载 assets/editor/editor.html，正文为可编辑的 html。
 * 页面每次内容变化时通过 re-callback:// 地址把 html 传回，getHtml 返回最近一次的内容。
 */
public class RichEditor extends WebView {

    private static final String SETUP_HTML = "file:///android_asset/editor/editor.html";
    private static final String CALLBACK_SCHEME = "re-callback://";

    /**
     * True only while the last page to finish loading is the editor page; any other finished page
     * sets it back to false.
     */
    private boolean isReady = false;
    private String mContents;

    public RichEditor(Context context) {
        this(context, null);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public RichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new EditorWebViewClient());
        loadUrl(SETUP_HTML);
    }

    /**
     * Replaces the whole body; null counts as empty. The html is kept at once, so getHtml returns
     * it even before the page has loaded.
     */
    public void setHtml(String contents) {
        if (contents == null) {
            contents = "";
        }
        mContents = contents;
        exec("javascript:RE.setHtml('" + encode(contents) + "');");
    }

    public String getHtml() {
        return mContents;
    }

    /**
     * Text shown while the body is empty.
     */
    public void setPlaceholder(String placeholder) {
        exec("javascript:RE.setPlaceholder('" + encode(placeholder == null ? "" : placeholder) + "');");
    }

    /**
     * Minimum height of the editing area in pixels.
     */
    public void setEditorHeight(int px) {
        exec("javascript:RE.setHeight('" + px + "px');");
    }

    /**
     * Scripts given before the page has loaded wait until it has.
     */
    private void exec(final String trigger) {
        if (isReady) {
            loadUrl(trigger);
        } else {
            // The page has not loaded yet, so the same script is tried again in 100 ms on the UI
            // thread, and each retry checks isReady anew.
            postDelayed(() -> exec(trigger), 100);
        }
    }

    private static String encode(String text) {
        try {
            // Spaces become %20 rather than '+', e.g. "a b&c" gives "a%20b%26c"; a quote is
            // encoded too, so the text cannot end the quoted script argument early.
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    private class EditorWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            isReady = url.equalsIgnoreCase(SETUP_HTML);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The page's html follows the scheme; returning true keeps the WebView from navigating
            // to the callback URL.
            if (url.startsWith(CALLBACK_SCHEME)) {
                try {
                    mContents = URLDecoder.decode(url.substring(CALLBACK_SCHEME.length()), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
