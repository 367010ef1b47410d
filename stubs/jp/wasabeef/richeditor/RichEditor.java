// Stand-in for the wasabeef richeditor-android library (not served by any registry here): only the members this app calls.
package jp.wasabeef.richeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Rich text editor in a WebView. It loads the editing page that the app ships in
 * assets/editor/editor.html (the library ships its own page; this stand-in uses the app's). The
 * page reports every change of its body through a re-callback:// address, and getHtml returns the
 * latest body.
 */
public class RichEditor extends WebView {

    private static final String SETUP_HTML = "file:///android_asset/editor/editor.html";
    private static final String CALLBACK_SCHEME = "re-callback://";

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
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                isReady = url.equalsIgnoreCase(SETUP_HTML);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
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
        });
        loadUrl(SETUP_HTML);
    }

    /**
     * Replaces the whole body; the html is kept at once, so getHtml returns it before the page has
     * loaded too.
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
     * Scripts given before the page has loaded wait until it has.
     */
    private void exec(final String trigger) {
        if (isReady) {
            loadUrl(trigger);
        } else {
            postDelayed(() -> exec(trigger), 100);
        }
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
