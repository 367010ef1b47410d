// Stand-in for utilcode's UtilsTransActivity on the support library: the only utilcode served here
// (1.30.7) builds it on androidx's AppCompatActivity, whose screen layouts clash with the support
// library's. Only what utilcode's PermissionUtils and UtilsTransActivity4MainProcess call; the
// build leaves the served class out.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import java.io.Serializable;

/**
 * A see-through screen that lends its activity to a delegate: PermissionUtils asks for permissions
 * from it and hears the answer through it.
 */
public class UtilsTransActivity extends AppCompatActivity {

    protected static final String EXTRA_DELEGATE = "extra_delegate";

    private TransActivityDelegate mDelegate;

    public static void start(Utils.Consumer<Intent> consumer, TransActivityDelegate delegate) {
        start(null, consumer, delegate, UtilsTransActivity.class);
    }

    /**
     * Starts the screen of the class from the activity, or from the application in a new task;
     * the consumer may add to the intent first.
     */
    protected static void start(Activity activity, Utils.Consumer<Intent> consumer,
                                TransActivityDelegate delegate, Class<?> cls) {
        Context context = activity == null ? Utils.getApp() : activity;
        Intent starter = new Intent(context, cls);
        starter.putExtra(EXTRA_DELEGATE, delegate);
        if (consumer != null) {
            consumer.accept(starter);
        }
        if (activity == null) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDelegate = (TransActivityDelegate) getIntent().getSerializableExtra(EXTRA_DELEGATE);
        if (mDelegate == null) {
            finish();
            return;
        }
        mDelegate.onCreated(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDelegate != null) {
            mDelegate.onDestroy(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mDelegate.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mDelegate.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return mDelegate != null && mDelegate.dispatchTouchEvent(this, ev) || super.dispatchTouchEvent(ev);
    }

    /**
     * What the screen is for: it hears the screen's life and its results.
     */
    public abstract static class TransActivityDelegate implements Serializable {

        public void onCreated(UtilsTransActivity activity, Bundle savedInstanceState) {
        }

        public void onDestroy(UtilsTransActivity activity) {
        }

        public void onRequestPermissionsResult(UtilsTransActivity activity, int requestCode,
                                               String[] permissions, int[] grantResults) {
        }

        public void onActivityResult(UtilsTransActivity activity, int requestCode, int resultCode, Intent data) {
        }

        public boolean dispatchTouchEvent(UtilsTransActivity activity, MotionEvent ev) {
            return false;
        }
    }
}
