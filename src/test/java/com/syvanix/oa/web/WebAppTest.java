/*
 * Runs the web apps reached from the app's start, namely the H5 tab, the container it opens and
 * the points shop, and checks the screens, URLs and replies produced by their pages' bridge calls.
 * Most tests log in and load the tab through openH5Tab. They then call the bridge with page.call,
 * read replies with page.answer or page.handlerCall, and read started screens from the application
 * shadow. Download tests feed the WebView's download listener directly, and one of them serves the
 * file from its own slow HTTP server. setUp only creates the driver, so each test logs in on its
 * own.
 */
package com.syvanix.oa.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import com.sun.net.httpserver.HttpServer;
import com.syvanix.oa.AppDriver;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.response.H5ModuleResponse;
import com.syvanix.oa.features.main.FragmentH5;
import com.syvanix.oa.features.main.MainActivity;
import com.syvanix.oa.features.main.gen.GenH5Activity;
import com.syvanix.oa.features.videoplayer.VideoPlayerActivity;
import com.syvanix.oa.features.web.H5ContainerActivity;
import com.syvanix.oa.view.OAToolBar;

import io.rong.imkit.FilePreview3Activity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Web apps from the program's start: the H5 tab, the container it opens, the points shop, and
 * the calls their pages make through the JS bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAppTest {

    /**
     * A JSON fragment with app_key and Version, spliced into request bodies for the calls that are
     * made with both fields present.
     */
    private static final String KEY = "\"app_key\":\"oa-h5\",\"Version\":\"1.0\"";

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() throws Exception {
        driver.stop();
    }

    /** Logs in and opens the H5 tab's page; returns it loaded. */
    private WebPage openH5Tab(String mobile, String password) throws Exception {
        assertTrue(driver.loginAs(mobile, password) instanceof MainActivity);
        driver.clickText("应用");
        WebPage page = new WebPage(driver, driver.current.getWindow().getDecorView());
        page.load();
        return page;
    }

    /**
     * Takes the next intent the application started, removing it from the list, or null when there
     * is none.
     */
    private Intent nextStarted() {
        return shadowOf(driver.app()).getNextStartedActivity();
    }

    @Test
    public void h5TabOpensTheWebAppWithTheLoginToken() throws Exception {
        assertTrue(driver.loginAs("13800000002", "654321") instanceof MainActivity);
        driver.clickText("应用");
        WebPage page = new WebPage(driver, driver.current.getWindow().getDecorView());

        // The tab's URL is the server URL, then web/h5/index.html, then the login token as the
        // only query.
        assertEquals(driver.server.url() + "web/h5/index.html?token=" + DataManager.getToken(), page.url());
        assertTrue(page.load().contains("<p>李娜</p>"));
        assertTrue(driver.screenText().contains("应用"));
    }

    @Test
    public void pageOpensANewPageInTheContainerWithTheTokenOnlyForItsOwnServer() throws Exception {
        WebPage tab = openH5Tab("13800000002", "654321");
        String base = driver.server.url();

        // A page on the app's own server opens in the container with the login token added to its
        // URL.
        tab.call("UIApi.HTMLOpenNewWebVC", "{\"data\":{\"openUrl\":\"" + base + "web/h5/app.html\",\"title\":\"审批\"}}");
        // A condition that is always false turns waitFor into a fixed 300 ms pause for the posted
        // start.
        driver.waitFor(() -> false, 300);
        Activity container = driver.follow(3000);
        assertTrue(container instanceof H5ContainerActivity);
        assertTrue(driver.screenText().contains("审批"));
        WebPage page = new WebPage(driver, container.getWindow().getDecorView());
        assertEquals(base + "web/h5/app.html?token=" + DataManager.getToken(), page.url());
        assertTrue(page.load().contains("销售部 · 经理"));

        // A page on another host is started with its URL unchanged, carried inside the H5Module
        // extra.
        tab.call("UIApi.HTMLOpenNewWebVC", "{\"data\":{\"openUrl\":\"https://other.example/a\",\"title\":\"外部\"}}");
        driver.waitFor(() -> false, 300);
        H5ModuleResponse.Module module = nextStarted().getParcelableExtra("H5Module");
        assertEquals("https://other.example/a", module.getWebUrl());
    }

    @Test
    public void bridgeCallsOfTheH5TabAreAnswered() throws Exception {
        WebPage page = openH5Tab("13800000002", "654321");
        String base = driver.server.url();

        // playVideo takes its url at the top level, not inside data. It answers 200 and starts the
        // player with that URL in EXTRA_URI.
        JSONObject played = page.answer(page.call("UIApi.playVideo", "{\"url\":\"" + base + "web/files/intro.mp4\"}"));
        assertEquals("200", played.getString("code"));
        Intent video = nextStarted();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(base + "web/files/intro.mp4", video.getStringExtra(VideoPlayerActivity.EXTRA_URI));

        page.call("UIApi.openInBrowser", "{\"data\":{\"url\":\"" + base + "web/h5/index.html\"}}");
        driver.waitFor(() -> false, 300);
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(base + "web/h5/index.html", browser.getDataString());

        // The scanner is started with isFromH5 set to true.
        page.call("UIApi.openScanViewController", "{}");
        driver.waitFor(() -> false, 300);
        assertTrue(nextStarted().getBooleanExtra("isFromH5", false));
    }

    @Test
    public void requestsWithoutAppKeyOrVersionGetTheBridgeErrors() throws Exception {
        WebPage page = openH5Tab("13800000002", "654321");

        // For FunctionApi.scan, a request that lacks app_key is answered with 401 and one that
        // lacks Version with 505.
        JSONObject noKey = page.answer(page.call("FunctionApi.scan", "{\"Version\":\"1.0\",\"data\":{}}"));
        assertEquals("401", noKey.getString("code"));
        JSONObject noVersion = page.answer(page.call("FunctionApi.scan", "{\"app_key\":\"oa-h5\",\"data\":{}}"));
        assertEquals("505", noVersion.getString("code"));
    }

    @Test
    public void pageWithAnExpiredLoginLogsTheUserOut() throws Exception {
        WebPage page = openH5Tab("13800000002", "654321");
        // Fetches the page's raw HTML with an expired token. The script in it is not run here, so
        // the test then makes the logout call itself.
        String expired = WebPage.fetch(driver.server.url() + "web/h5/index.html?token=expired");
        assertTrue(expired.contains("call('UIApi.userHasLoginOut', {})"));

        // The call must show the expiry toast and clear the stored login.
        page.call("UIApi.userHasLoginOut", "{}");
        driver.waitFor(() -> "登录过期，请重新登录".equals(driver.lastToast()), 3000);
        assertEquals("登录过期，请重新登录", driver.lastToast());
        assertFalse(DataManager.isLogined());
    }

    @Test
    public void payFromTheWebAppStaysUnpaidAndThePageIsToldItFailed() throws Exception {
        WebPage page = openH5Tab("13800000002", "654321");

        // Pays with the AliPay flag and an empty request. Pausing and then resuming the screen
        // stands for a return from the payment app, and the page must then get code 500.
        String callback = page.call("BusinessApi.doUnionPay", "{" + KEY + ",\"data\":{\"flag\":\"AliPay\",\"orderId\":\"ORDER-10002\",\"appPayRequest\":\"{}\"}}");
        driver.waitFor(() -> false, 300);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(driver.current);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(driver.current);

        JSONObject paid = page.answer(callback);
        assertEquals("500", paid.getString("code"));
    }

    @Test
    public void refreshOfAPageWithoutRefreshPageReloadsIt() throws Exception {
        WebPage page = openH5Tab("13800000002", "654321");
        // Keeps the last FragmentH5 found. It stays null if the tab has none, and the next line
        // then fails.
        FragmentH5 tab = null;
        for (Fragment fragment : ((FragmentActivity) driver.current).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentH5) {
                tab = (FragmentH5) fragment;
            }
        }

        // Before reloading, the app asks the page whether it has refreshPage. Answering false must
        // lead to exactly one plain reload and no refreshPage call.
        tab.reloadView();
        // The page answers the app's question whether it has refreshPage: it has not.
        JSONObject question = page.handlerCall("_hasJavascriptMethod");
        assertTrue(question != null);
        page.returnValue(question, false);

        assertTrue(driver.waitFor(() -> page.shadow().getReloadInvocations() == 1, 2000));
        assertFalse(page.shadow().getLastEvaluatedJavascript().contains("\"method\":\"refreshPage\""));
    }

    @Test
    public void rightButtonListOfThePageOpensAMenuWhoseItemsGoToThePage() throws Exception {
        WebPage page = openH5Tab("13800000002", "654321");
        // The right button gets a list of two items, so clicking it opens a menu instead of acting
        // directly.
        page.call("UIApi.setTitle", "{" + KEY + ",\"data\":{\"title\":\"审批\",\"btnRightText\":\"更多\","
                + "\"btnRightList\":[\"同意\",\"退回\"]}}");
        driver.waitFor(() -> false, 300);

        for (Fragment fragment : ((FragmentActivity) driver.current).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentH5) {
                ((OAToolBar) fragment.getView().findViewById(R.id.toolbar)).getRightBtn().performClick();
            }
        }
        driver.clickInPopup("退回");
        // The page is told which item was clicked by a 1-based index: 退回, the second item, gives
        // data ["2"].
        JSONObject clicked = page.handlerCall("onTopRightClickListener");
        assertTrue(clicked != null);
        assertEquals("[\"2\"]", clicked.getString("data"));
    }

    @Test
    public void downloadedOfficeFileOpensInThePreview() throws Exception {
        WebPage page = openH5Tab("13800000002", "654321");
        String url = driver.server.url() + "web/files/plan.pdf";
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // A PDF download with a content length of 0 must still end in the preview screen showing
        // the file's name.
        page.shadow().getDownloadListener().onDownloadStart(url, "", "", "application/pdf", 0);
        Activity preview = driver.follow(5000);
        assertTrue(preview instanceof FilePreview3Activity);
        assertTrue(driver.screenText().contains("plan.pdf"));
    }

    @Test
    public void downloadOfKnownLengthOpensTheFileOnce() throws Exception {
        WebPage page = openH5Tab("13800000002", "654321");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        byte[] pdf;
        // The PDF's bytes are read from the fixture server once, so the slow server can send the
        // same content.
        try (InputStream in = new URL(driver.server.url() + "web/files/plan.pdf").openStream()) {
            pdf = in.readAllBytes();
        }
        // The file comes over a network slower than the progress dialog's updates (50 ms apart).
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/web/files/plan.pdf", exchange -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(200, pdf.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(pdf);
            }
        });
        slow.start();
        try {
            String url = "http://127.0.0.1:" + slow.getAddress().getPort() + "/web/files/plan.pdf";
            // The known length is passed to the listener. The preview must start once, and no
            // second start may follow within 1000 ms.
            page.shadow().getDownloadListener().onDownloadStart(url, "", "", "application/pdf", pdf.length);
            assertEquals(FilePreview3Activity.class.getName(), driver.nextStarted(5000).getComponent().getClassName());
            assertEquals(null, driver.nextStarted(1000));
        } finally {
            // Stops at once, whatever the outcome, so the server does not outlive the test.
            slow.stop(0);
        }
    }

    @Test
    public void failedDownloadClosesItsProgressDialog() throws Exception {
        WebPage page = openH5Tab("13800000002", "654321");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // A file the server does not have must produce the failure toast and leave the latest
        // dialog, a progress dialog, closed.
        page.shadow().getDownloadListener().onDownloadStart(driver.server.url() + "web/files/missing.pdf", "", "", "application/pdf", 0);
        assertTrue(driver.waitForToast("下载失败", 5000));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertFalse(progress.isShowing());
    }

    @Test
    public void pointsRulesOpenInTheContainerFromTheServersRootPage() throws Exception {
        assertTrue(driver.loginAs("13800000002", "654321") instanceof MainActivity);
        // The rules link opens the container on the server's root page, with the shop's rules
        // route and the token in the URL.
        driver.click(R.id.tv_rule);
        Activity rules = driver.follow(3000);
        assertTrue(rules instanceof H5ContainerActivity);
        WebPage page = new WebPage(driver, rules.getWindow().getDecorView());
        assertEquals(driver.server.url() + "/#/mobile/shop/rule?token=" + DataManager.getToken(), page.url());
        assertTrue(page.load().contains("/web-oa/api/shop/"));
        assertTrue(driver.screenText().contains("贡献值规则"));
    }

    @Test
    public void pointsShopOpensInGenH5AndRefusesAGroupChatWithNobody() throws Exception {
        assertTrue(driver.loginAs("13800000002", "654321") instanceof MainActivity);
        // The points entry opens GenH5Activity. A group chat request with an empty list is refused
        // with a toast.
        driver.click(R.id.lv_gxz);
        Activity shop = driver.follow(3000);
        assertTrue(shop instanceof GenH5Activity);
        WebPage page = new WebPage(driver, shop.getWindow().getDecorView());
        assertEquals(driver.server.url() + "/#/mobile/shop/home?token=" + DataManager.getToken(), page.url());
        assertTrue(page.load().contains("/web-oa/api/shop/"));

        page.call("UIApi.genIMChat", "{\"data\":{\"employeeNOArray\":[]}}");
        driver.waitFor(() -> "当前没有人员可以发起群聊".equals(driver.lastToast()), 3000);
        assertEquals("当前没有人员可以发起群聊", driver.lastToast());
    }

    @Test
    public void pointsShopAnswersNoBridgeCallOfAPageFromAnotherSite() throws Exception {
        assertTrue(driver.loginAs("13800000002", "654321") instanceof MainActivity);
        driver.click(R.id.lv_gxz);
        Activity shop = driver.follow(3000);
        WebPage page = new WebPage(driver, shop.getWindow().getDecorView());
        String own = page.url();
        page.load();

        // The page goes on to another site, whose script calls the bridge.
        page.browser.loadUrl("https://other.example/shop");
        driver.idle();
        page.call("UIApi.genIMChat", "{\"data\":{\"employeeNOArray\":[]}}");
        assertFalse(driver.waitForToast("当前没有人员可以发起群聊", 1500));

        // Back on the shop's own URL, the call is handled again and the toast appears.
        page.browser.loadUrl(own);
        driver.idle();
        page.call("UIApi.genIMChat", "{\"data\":{\"employeeNOArray\":[]}}");
        assertTrue(driver.waitForToast("当前没有人员可以发起群聊", 3000));
    }
}
