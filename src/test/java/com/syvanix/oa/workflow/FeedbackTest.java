/*
 * Each test gets a fresh AppDriver, logs in and walks the app the way a user would: from the
 * message tab's avatar through the drawer to the feedback form, typing text and choosing photos.
 * The photo picker opens a further picker for result, and the tests answer that request with files
 * they write into the cache directory. After submitting, a test reads the stored feedback back
 * from the server's API with the user's token and checks the app's list of feedback. The list
 * helper switches the ViewPager tab and reads the texts of the matching fragment.
 */
package com.syvanix.oa.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.syvanix.oa.AppDriver;
import com.syvanix.oa.web.WebPage;
import com.syvanix.oa.R;
import com.syvanix.oa.features.web.H5ContainerActivity;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.features.feedback.FeedbackMenuListActivity;
import com.syvanix.oa.features.feedback.FeedbackSubmitActivity;
import com.syvanix.oa.features.feedback.fragment.FragmentAccepted;
import com.syvanix.oa.features.feedback.fragment.FragmentProcessing;
import com.syvanix.oa.features.feedback.fragment.Fragmentcompleted;
import com.syvanix.oa.features.main.FragmentAccountNew;
import com.syvanix.oa.features.rongyunim.fragment.FragmentRongyunMessage;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Feedback: sent from the account drawer with up to three photos (FeedbackSubmitActivity), and
 * the user's feedback by state (FeedbackMenuListActivity, which nothing in the app starts).
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * Created in setUp and stopped in tearDown, so no screen, login or server state carries over
     * from one test to the next.
     */
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() throws Exception {
        driver.stop();
    }

    /**
     * Clicks the view with the given id in every attached fragment of the given type. If none is
     * attached, nothing is clicked and no error is raised. Each matching fragment must already
     * have its view, or getView() yields null.
     */
    private static void clickIn(Activity main, Class<? extends Fragment> type, int id) {
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                fragment.getView().findViewById(id).performClick();
            }
        }
    }

    /** From the message tab's avatar to the drawer's 意见反馈. */
    private Activity openFeedback() {
        Activity main = driver.loginAs("13800000002", "654321");
        clickIn(main, FragmentRongyunMessage.class, R.id.img_account);
        // Lets the click's work run before the next step, so the drawer's views exist when they
        // are clicked.
        driver.idle();
        clickIn(main, FragmentAccountNew.class, R.id.rl_feed_back);
        driver.idle();
        // follow returns the newly started screen, or null when none starts in time
        // (withoutCameraAndStoragePermissionNoPickerOpens relies on the null).
        Activity feedback = driver.follow(3000);
        assertTrue(feedback instanceof FeedbackSubmitActivity);
        return feedback;
    }

    /** Taps the add tile and picks the files in the system picker that the photo picker opens. */
    private void pickPhotos(String... names) throws Exception {
        driver.clickText("+");
        Activity picker = driver.follow(3000);
        assertTrue(picker instanceof BGAPhotoPickerActivity);
        // The photo picker starts the system picker for a result. Taking that request lets the
        // answer below be matched to it.
        ShadowActivity.IntentForResult system = shadowOf(picker).getNextStartedActivityForResult();
        // The first name creates the ClipData and later names are added to it, so "a.png", "b.png"
        // give a clip of two items in that order. With no names, the clip stays null and the
        // result carries no clip data.
        ClipData clip = null;
        for (String name : names) {
            File file = new File(driver.app().getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(("image " + name).getBytes());
            }
            ClipData.Item item = new ClipData.Item(Uri.fromFile(file));
            if (clip == null) {
                clip = new ClipData("photos", new String[]{"image/png"}, item);
            } else {
                clip.addItem(item);
            }
        }
        Intent result = new Intent();
        result.setClipData(clip);
        // Delivers RESULT_OK to the picker's pending request, and back then returns from the
        // picker to the feedback screen with the chosen photos.
        shadowOf(picker).receiveResult(system.intent, Activity.RESULT_OK, result);
        driver.back();
    }

    /** The rows of the list on the tab, once it is shown and loaded. */
    private List<String> feedbackRows(int tab, Class<? extends Fragment> page) {
        ((ViewPager) driver.current.findViewById(R.id.viewpaget)).setCurrentItem(tab, false);
        // The condition is never true, so this only lets 500 ms pass while the selected tab loads
        // its list.
        driver.waitFor(() -> false, 500);
        for (Fragment fragment : ((FragmentActivity) driver.current).getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                // Returns the texts of the first attached fragment of the page's type, or null
                // when none of that type is attached.
                return Texts.of(fragment.getView());
            }
        }
        return null;
    }

    @Test
    public void feedbackWithPhotosIsSentFromTheDrawerAndListedAsAccepted() throws Exception {
        // With both permissions granted, tapping "+" opens the picker; the denied case is in
        // withoutCameraAndStoragePermissionNoPickerOpens.
        shadowOf(driver.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity feedback = openFeedback();
        assertTrue(driver.screenText().containsAll(List.of("意见反馈", "[请输入您的意见或建议]", "提交")));
        driver.type(R.id.edit_feedback, "审批页面打开较慢");
        driver.type(R.id.wu_phone1, "13800000002");
        // The contact switch, turned on and off again, asks for no contact.
        driver.click(R.id.relatiomn);
        driver.click(R.id.relatiomn);
        pickPhotos("a.png", "b.png");
        // tu_1 counts the chosen photos: two files picked give "2".
        assertEquals("2", ((android.widget.TextView) feedback.findViewById(R.id.tu_1)).getText().toString());

        driver.click(R.id.submit_btn);
        assertTrue(driver.waitForToast("反馈意见已提交", 5000));
        // A successful submit shows the toast and closes the form.
        assertTrue(feedback.isFinishing());
        // status=0 asks the server for the user's accepted feedback, with the token sent in the
        // X-token header. The first entry of data is the feedback just sent.
        HttpURLConnection mine = (HttpURLConnection) new URL(driver.server.url()
                + "api/ulite/UliteFeedbackController/selectFeedbackMapper?status=0").openConnection();
        mine.setRequestProperty("X-token", DataManager.getToken());
        JSONObject sent = new JSONObject(new String(mine.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getJSONArray("data").getJSONObject(0);
        assertEquals("13800000002", sent.getString("mobile"));
        // Turning the switch on and off again leaves relation at 0.
        assertEquals(0, sent.getInt("relation"));
        // feedbackPicture joins the uploaded paths with commas in the order picked: a.png, then
        // b.png.
        assertTrue(sent.getString("feedbackPicture"), sent.getString("feedbackPicture").matches(".*/a\\.png,.*/b\\.png"));

        driver.show(new Intent(driver.app(), FeedbackMenuListActivity.class));
        assertTrue(driver.screenText().containsAll(List.of("我的反馈", "已受理", "处理中", "处理完成")));
        // Tab 0 holds accepted feedback, and its first row is the text just submitted.
        assertEquals("审批页面打开较慢", feedbackRows(0, FragmentAccepted.class).get(0));
    }

    @Test
    public void myFeedbackPageOpensFromTheFeedbackScreen() throws Exception {
        openFeedback();
        driver.click(R.id.rightBtn);
        Activity list = driver.follow(3000);
        assertTrue(list instanceof H5ContainerActivity);
        WebPage page = new WebPage(driver, list.getWindow().getDecorView());
        // The H5 list URL is built from the server's URL and the current token.
        assertEquals(driver.server.url() + "/teamLinkH5/#/suggestion/list?token=" + DataManager.getToken(), page.url());
        // load fetches the page's HTML, and its reference to the list API shows the page that was
        // loaded.
        assertTrue(page.load().contains("selectFeedbackMapper"));
    }

    @Test
    public void submitWaitsForTextAndPhotosStopAtThree() throws Exception {
        shadowOf(driver.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity feedback = openFeedback();
        // Submit stays disabled while the text is empty and becomes enabled after typing.
        assertFalse(feedback.findViewById(R.id.submit_btn).isEnabled());
        driver.type(R.id.edit_feedback, "建议");
        assertTrue(feedback.findViewById(R.id.submit_btn).isEnabled());
        // tv_edit_tip counts the characters typed: the two characters of "建议" show "2".
        assertEquals("2", ((android.widget.TextView) feedback.findViewById(R.id.tv_edit_tip)).getText().toString());
        driver.type(R.id.edit_feedback, "");
        assertFalse(feedback.findViewById(R.id.submit_btn).isEnabled());

        // Four files are returned, but the count stops at 3 and the "+" add tile disappears once
        // three photos are held.
        pickPhotos("a.png", "b.png", "c.png", "d.png");
        assertEquals("3", ((android.widget.TextView) feedback.findViewById(R.id.tu_1)).getText().toString());
        assertFalse(driver.screenText().contains("+"));
    }

    @Test
    public void withoutCameraAndStoragePermissionNoPickerOpens() {
        // With both permissions denied, tapping "+" starts no screen, so follow(500) yields null.
        shadowOf(driver.app()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        openFeedback();
        driver.clickText("+");
        assertNull(driver.follow(500));
    }

    @Test
    public void myFeedbackIsListedByState() {
        driver.loginAs("13800000002", "654321");
        driver.show(new Intent(driver.app(), FeedbackMenuListActivity.class));
        // For this user, the accepted tab is empty, and the processing and completed tabs each
        // show one row of text and time.
        assertEquals(List.of(), feedbackRows(0, FragmentAccepted.class));
        assertEquals(List.of("消息提醒偶尔延迟", "2024-03-01 10:00:00"), feedbackRows(1, FragmentProcessing.class));
        assertEquals(List.of("希望增加夜间模式", "2024-02-01 09:00:00"), feedbackRows(2, Fragmentcompleted.class));

        // Tapping a completed row starts FeedbackSubmitActivity with the row's text and id as
        // extras. The application shadow records that intent.
        driver.clickItem("希望增加夜间模式");
        Intent edit = shadowOf(driver.app()).getNextStartedActivity();
        assertEquals(FeedbackSubmitActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("希望增加夜间模式", edit.getStringExtra(FeedbackSubmitActivity.FEEDBACK_TYPE));
        assertEquals("F2", edit.getStringExtra(FeedbackSubmitActivity.FEEDBACK_TYPE_ID));
    }
}
