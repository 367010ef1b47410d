package com.syvanix.oa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.ljy.devring.http.support.interceptor.HttpHeaderInterceptor;

import com.syvanix.oa.features.main.ServerSetActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import oaserver.OaServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app as its user would under Robolectric: starts the OA server stand-in, points the
 * app's own server setting at it, launches the manifest's launcher activity and follows each
 * activity that the app starts.
 */
public class AppDriver {

    public final OaServer server;
    public Activity current;
    private final List<ActivityController<? extends Activity>> shown = new ArrayList<>();

    public AppDriver() throws java.io.IOException {
        server = OaServer.start(0);
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Enters the stand-in's address on the app's server settings screen and saves it.
     */
    public void pointAppAtServer() {
        String url = server.url();
        String host = url.substring(0, url.lastIndexOf(':'));
        String port = url.substring(url.lastIndexOf(':') + 1).replace("/", "");
        // The hosts the code fixes (the bpm_web, video and auth domains at 203.0.113.x, the
        // *.example addresses) are reached through the JVM's proxy setting, pointed at the
        // stand-in on this machine; loopback addresses stay direct.
        // The https ones go through the stand-in's TLS tunnel, whose certificate the app trusts
        // through the test run's trust-store setting (pom.xml).
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
        }
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyPort", String.valueOf(server.tlsPort()));
        ServerSetActivity settings = Robolectric.buildActivity(ServerSetActivity.class).setup().get();
        ((android.widget.CompoundButton) settings.findViewById(R.id.switch_server_diy)).setChecked(true);
        ((EditText) settings.findViewById(R.id.et_server_url)).setText(host);
        ((EditText) settings.findViewById(R.id.et_server_port)).setText(port);
        settings.findViewById(R.id.tv_server_save).performClick();
        idle();
    }

    /**
     * Starts the activity that the manifest names as launcher.
     */
    public Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return show(intent);
    }

    /**
     * Creates, starts and resumes the activity of the intent, as the system does.
     */
    @SuppressWarnings("unchecked")
    public Activity show(Intent intent) {
        if (intent.getComponent() == null) {
            ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.out.println("   (opens a screen of another app: " + intent + ")");
                return null;
            }
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            shown.add(controller);
            current = controller.get();
            idle();
            return current;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Waits up to timeoutMs for the app to start another activity and shows it; null if none
     * started.
     */
    public Activity follow(long timeoutMs) {
        Intent next = nextStarted(timeoutMs);
        return next == null ? null : show(next);
    }

    /**
     * Waits up to timeoutMs for the next intent that the app starts; null if none. The system's
     * permission requests are passed over: the message tab sends its own whenever it is created,
     * which may fall between a tap and the screen that the tap opens.
     */
    public Intent nextStarted(long timeoutMs) {
        Intent[] next = new Intent[1];
        boolean started = waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null
                && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next[0].getAction()), timeoutMs);
        return started ? next[0] : null;
    }

    /**
     * From the program's start to the main screen: the server setting, the splash, the guide, the
     * privacy terms and the login screen's fields and button, as a new user goes.
     */
    public Activity loginAs(String mobile, String password) {
        pointAppAtServer();
        launch();
        follow(10000);
        swipeToLastPage();
        click(R.id.startBtn);
        follow(10000);
        waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000);
        clickInDialog("同意");
        type(R.id.account, mobile);
        type(R.id.password, password);
        click(R.id.loginBtn);
        return follow(10000);
    }

    /**
     * loginAs, then waits until the chat SDK is connected as the user (IM id userId).
     */
    public Activity loginToChat(String mobile, String password, String userId) {
        Activity main = loginAs(mobile, password);
        waitFor(() -> userId.equals(RongIMClient.getInstance().getCurrentUserId()), 5000);
        return main;
    }

    /**
     * Clicks the view of the current screen that shows the given text.
     */
    public void clickText(String text) {
        find(current.getWindow().getDecorView(), text).performClick();
        idle();
    }

    /**
     * Clicks the row or button that shows the given text: the nearest view around it that takes
     * clicks, or the item of the list that holds it.
     */
    public void clickItem(String text) {
        clickAround(find(current.getWindow().getDecorView(), text));
    }

    private void clickAround(View view) {
        while (view != null) {
            if (view.hasOnClickListeners()) {
                view.performClick();
                break;
            }
            if (view.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                break;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        idle();
    }

    /**
     * The newest messages of the chat, up to count, newest first, as the IM SDK keeps them.
     */
    public List<Message> history(Conversation.ConversationType type, String targetId, int count) {
        List<Message> found = new ArrayList<>();
        RongIMClient.getInstance().getHistoryMessages(type, targetId, -1, count, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                found.addAll(messages);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        idle();
        return found;
    }

    /**
     * Runs the main looper's due tasks.
     */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets time pass (background requests, timers) and runs the main looper until the condition
     * holds or timeoutMs passed; returns whether it holds.
     */
    public boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /**
     * Swipes the screen's pager to its last page.
     */
    public void swipeToLastPage() {
        ViewPager pager = findPager(current.getWindow().getDecorView());
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        idle();
    }

    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager found = findPager(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void type(int id, String text) {
        ((EditText) current.findViewById(id)).setText(text);
    }

    public void click(int id) {
        current.findViewById(id).performClick();
        idle();
    }

    /**
     * Clicks the view of the latest dialog that shows the given text, or the item of its list that holds it.
     */
    public void clickInDialog(String text) {
        clickAround(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    /**
     * Clicks the view of the latest popup window that shows the given text, waiting up to five
     * seconds for it to show (a popup may fill from a request).
     */
    public void clickInPopup(String text) {
        View[] found = new View[1];
        waitFor(() -> (found[0] = find(shadowOf(app()).getLatestPopupWindow().getContentView(), text)) != null, 5000);
        View view = found[0];
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /**
     * After the current screen finished, goes back to the screen shown before it that is still
     * open, handing it the finished screen's result as the system does.
     */
    public Activity back() {
        Activity finished = current;
        for (int i = shown.size() - 1; i >= 0; i--) {
            Activity caller = shown.get(i).get();
            if (caller != finished && !caller.isFinishing() && !caller.isDestroyed()) {
                try {
                    shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                            shadowOf(finished).getResultIntent());
                } catch (RuntimeException notStartedForResult) {
                    // a screen started without startActivityForResult hands back nothing
                }
                current = caller;
                break;
            }
        }
        idle();
        return current;
    }

    /**
     * The current screen is destroyed and made again from its saved state, as on rotation.
     */
    public Activity recreate() {
        for (ActivityController<? extends Activity> controller : shown) {
            if (controller.get() == current) {
                current = controller.recreate().get();
                break;
            }
        }
        idle();
        return current;
    }

    /**
     * The current screen is paused and resumed, as when the user leaves it for a moment (another
     * app, the system's screens) and comes back.
     */
    public Activity pauseAndResume() {
        for (ActivityController<? extends Activity> controller : shown) {
            if (controller.get() == current) {
                controller.pause().resume();
                break;
            }
        }
        idle();
        return current;
    }

    /**
     * As back(), and the screen shown again is paused and resumed as when it comes to the front
     * again, so that what it reloads in onResume (its own and its fragments') runs.
     */
    public Activity backToFront() {
        back();
        return pauseAndResume();
    }

    /**
     * The text of the latest toast, also when it shows a custom view.
     */
    public String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        List<String> texts = new ArrayList<>();
        collect(toast.getView(), texts);
        return texts.isEmpty() ? null : texts.get(0);
    }

    /**
     * Waits up to timeoutMs for a toast with the given text, also one that a later toast covered.
     */
    public boolean waitForToast(String text, long timeoutMs) {
        return waitFor(() -> {
            if (ShadowToast.showedToast(text)) {
                return true;
            }
            for (Toast toast : shadowOf(app()).getShownToasts()) {
                List<String> texts = new ArrayList<>();
                if (toast.getView() != null) {
                    collect(toast.getView(), texts);
                }
                if (texts.contains(text)) {
                    return true;
                }
            }
            return false;
        }, timeoutMs);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The texts and hints that the current screen shows, in layout order.
     */
    public List<String> screenText() {
        List<String> texts = new ArrayList<>();
        collect(current.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            if (tv.getText().length() > 0) {
                texts.add(tv.getText().toString());
            } else if (tv.getHint() != null) {
                texts.add("[" + tv.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Draws the current screen into a PNG file.
     */
    public void screenshot(File file) throws Exception {
        View root = current.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Destroys every screen shown so far, as when the app's process ends.
     */
    public void closeAll() {
        for (ActivityController<? extends Activity> controller : shown) {
            if (!controller.get().isDestroyed()) {
                try {
                    controller.pause().stop().destroy();
                } catch (RuntimeException alreadyPausedOrStopped) {
                    controller.destroy();
                }
            }
        }
        shown.clear();
        idle();
        shadowOf(app()).clearNextStartedActivities();
    }

    /**
     * Closes every screen, stops the server and makes utilcode forget this test's application and
     * its cached SharedPreferences, which would otherwise carry one test's settings into the next.
     */
    public void stop() throws Exception {
        closeAll();
        server.stop();
        for (String scheme : new String[]{"http", "https"}) {
            System.clearProperty(scheme + ".proxyHost");
            System.clearProperty(scheme + ".proxyPort");
        }
        // Nor may the app's new-mail listener, which polls while a mail account is current, outlive
        // the test and read this test's SharedPreferences back into utilcode's cache for the next.
        com.syvanix.oa.features.mail.utils.MailUtils.setCurrentLoginAccount(null);
        for (int i = 0; i < 200 && com.syvanix.oa.features.mail.utils.MailReceiveUtils.mailListenerStarted; i++) {
            Thread.sleep(100);
        }
        // Nor its database, which DaoHelper keeps for the process (mail accounts, mails, contacts).
        for (String name : new String[]{"daoHelper", "daoSession", "db"}) {
            Field field = com.syvanix.oa.utils.DaoHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field cache = SPUtils.class.getDeclaredField("SP_UTILS_MAP");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Nor the FileProvider's roots, which it keeps for the process: this test's storage directories.
        Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Field app = Utils.class.getDeclaredField("sApp");
        app.setAccessible(true);
        app.set(null, null);
        // Nor may one test's uWorker login (its server address and token) reach the next test,
        // as a new process on the phone would not keep them.
        HttpHeaderInterceptor.isCompatibleUWorker = false;
        HttpHeaderInterceptor.uWorkerUrl = null;
        HttpHeaderInterceptor.uWorkerToken = null;
        Field domains = RetrofitUrlManager.class.getDeclaredField("mDomainNameHub");
        domains.setAccessible(true);
        ((Map<?, ?>) domains.get(RetrofitUrlManager.getInstance())).remove("uWorkerUrl");
    }
}
