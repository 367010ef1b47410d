/*
 * Starts screens directly with the intents and extras their code reads, after a login through the
 * app's start, and checks what they show or do. Covered here are the news list with its paging and
 * search, a news item's web page and its reload after a network loss, the file preview screens,
 * and the video player. setUp logs in before every test and tearDown stops the driver.
 */
package com.syvanix.oa.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvanix.oa.AppDriver;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.NewsMenuBean;
import com.syvanix.oa.bean.response.NewsResponse;
import com.syvanix.oa.features.main.MainActivity;
import com.syvanix.oa.features.news.NewsActivity;
import com.syvanix.oa.features.news.NewsDetailActivity;
import com.syvanix.oa.features.videoplayer.VideoPlayerActivity;
import com.syvanix.oa.features.web.FilePreviewActivity;

import io.rong.imkit.FilePreview3Activity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import android.support.design.widget.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The screens that nothing in the app starts, started as their callers would with the extras
 * their code reads, after a login from the program's start: news, file preview, video player.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsAndPreviewTest {

    /**
     * Replaced before every test by setUp, which asserts that the login reached the main screen.
     */
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        assertTrue(driver.loginAs("13800000001", "123456") instanceof MainActivity);
    }

    @After
    public void tearDown() throws Exception {
        driver.stop();
    }

    /**
     * Shows the screen with a single string extra; the driver's show returns the started activity.
     */
    private Activity open(Class<? extends Activity> screen, String name, String value) {
        return driver.show(new Intent(driver.app(), screen).putExtra(name, value));
    }

    @Test
    public void newsAreListedAPageAtATimeAndFilteredByAKeyword() {
        // The list is ready once a title known from the server's first page appears on screen.
        driver.show(new Intent(driver.app(), NewsActivity.class));
        assertTrue(driver.waitFor(() -> driver.screenText().contains("国庆放假通知"), 5000));

        // Tab index 0 is selected, while the list is then looked up by the channel id 2 held in
        // each page fragment's arguments.
        TabLayout tabs = driver.current.findViewById(R.id.newTab);
        tabs.getTabAt(0).select();
        RecyclerView list = newsList(2);
        List<?> news = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        // The first page holds 20 items. The adapter's data list is the same object before and
        // after loading, which is why the later waits read it again.
        assertTrue(driver.waitFor(() -> news.size() == 20, 5000));
        assertTrue(driver.screenText().containsAll(List.of("公司新闻", "新办公楼启用")));

        // Scrolling to the last item triggers the next page. Reaching 22 means it added 2 items,
        // and the last of them, at index 21, has a known title.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(driver.waitFor(() -> news.size() == 22, 5000));
        assertEquals("羽毛球比赛圆满落幕", ((NewsResponse.NewsBean) news.get(21)).getTitle());

        // The keyword is typed, then the IME search action is sent as the keyboard would send it.
        // The list must then hold that single match.
        driver.type(R.id.searchEt, "运动会");
        ((TextView) driver.current.findViewById(R.id.searchEt)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(driver.waitFor(() -> {
            List<?> found = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
            return found.size() == 1 && "秋季运动会举行".equals(((NewsResponse.NewsBean) found.get(0)).getTitle());
        }, 5000));
    }

    /** The list of the news screen's page for the channel. */
    private RecyclerView newsList(int channelId) {
        // Scans every fragment of the current screen. It assumes each one has arguments with an
        // item entry of type NewsMenuBean, and returns null when no channel matches.
        for (Fragment page : ((FragmentActivity) driver.current).getSupportFragmentManager().getFragments()) {
            if (((NewsMenuBean) page.getArguments().getSerializable("item")).id == channelId) {
                return page.getView().findViewById(R.id.recycleView);
            }
        }
        return null;
    }

    @Test
    public void newsItemOpensItsPageWithTheLoginToken() throws Exception {
        // Only the information id and the title are set. The page URL below is built from that id,
        // the login token and isUworker=true.
        NewsResponse.NewsBean item = new NewsResponse.NewsBean();
        item.setInformationId(2);
        item.setTitle("国庆放假通知");
        Activity detail = driver.show(new Intent(driver.app(), NewsDetailActivity.class).putExtra("item", item));

        WebPage page = new WebPage(driver, detail.getWindow().getDecorView());
        String token = DataManager.getToken();
        assertEquals(driver.server.url() + "web-oa/page/index.html#/information/infoShow?id=2&token=" + token
                + "&isUworker=true", page.url());
        // The loaded page is expected to reach the information API under web-oa.
        assertTrue(page.load().contains("/web-oa/api/information/"));
    }

    @Test
    public void newsPageThatFailedWhileOfflineReloadsWhenTheNetworkReturns() throws Exception {
        NewsResponse.NewsBean item = new NewsResponse.NewsBean();
        item.setInformationId(2);
        NewsDetailActivity detail = (NewsDetailActivity) driver.show(new Intent(driver.app(), NewsDetailActivity.class).putExtra("item", item));
        WebPage page = new WebPage(driver, detail.getWindow().getDecorView());

        // Marks the network as lost, which must show the offline message at once.
        detail.unAvailable();
        assertTrue(driver.screenText().contains("网络连接失败，请检查网络设置"));
        // The load ends, failed for want of the network.
        page.shadow().getWebChromeClient().onProgressChanged(page.browser, 100);
        // Only after the load has ended and the network returns is exactly one reload expected.
        // Idling runs the posted work before the count is read.
        detail.onAvailable();
        driver.idle();

        assertEquals(1, page.shadow().getReloadInvocations());
    }

    @Test
    public void officeFileIsPreviewedAndAnUnknownFormatIsRefused() throws Exception {
        // A file holding only a PDF header is enough for the preview screen to show its name.
        File dir = driver.app().getCacheDir();
        File pdf = new File(dir, "plan.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4".getBytes());
        open(FilePreviewActivity.class, FilePreviewActivity.EXTRA_PATH, pdf.getPath());
        assertTrue(driver.screenText().contains("plan.pdf"));

        File other = new File(dir, "notes.xyz");
        Files.write(other.toPath(), "notes".getBytes());
        // An extension the preview does not know is refused with a toast.
        open(FilePreview3Activity.class, FilePreview3Activity.EXTRA_PATH, other.getPath());
        assertEquals("不支持的文件格式", driver.lastToast());
    }

    @Test
    public void videoPlayerWithAnEmptyUrlStaysIdle() {
        // With an empty URI, the player screen is still expected to open and show its title, 视频播放.
        open(VideoPlayerActivity.class, VideoPlayerActivity.EXTRA_URI, "");
        assertTrue(driver.screenText().contains("视频播放"));
    }
}
