/*
 * Runs the logged-in user's H5 tab page through the bridge calls that reach the device and the
 * other screens, then checks each outcome. A call goes in through page.call, which returns a
 * callback id, and the test reads the page's reply with page.answer(callback). Screens the app
 * starts for a result are picked up from the main activity's shadow and answered with
 * receiveResult, just as the system would answer them. Each test gets a freshly logged-in app from
 * openH5Tab, and tearDown stops the driver and clears the location property that the location test
 * sets.
 */
package com.syvanix.oa.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.webkit.WebChromeClient;

import com.blankj.utilcode.util.PathUtils;
import com.syvanix.oa.AppDriver;
import com.syvanix.oa.features.addressbook.JsAddressBookActivity;
import com.syvanix.oa.features.main.MainActivity;
import com.syvanix.oa.features.rongyunim.RongyunIMChatActivity;
import com.syvanix.oa.features.rongyunim.custommessage.JSImShareMessage;
import com.syvanix.oa.features.share.ShareFriendListActivity;
import com.syvanix.oa.features.web.H5ContainerActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * The bridge calls of the H5 tab's page (李娜, tenant 1002, whose colleague is 赵强, 10004) that
 * reach the device and the other screens: pick images, save and share an image, the location,
 * pick people, share to a chat and open a chat; a group chat from a page in the container that
 * the tab opens.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeCallsTest {

    /**
     * Fixed image bytes, decoded once. Tests serve them or register them as content and then
     * compare the page's answers against them byte for byte.
     */
    private static final byte[] LOGO = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGOQyzsBRwzEcQAeMhVBfA2qXgAAAABJRU5ErkJggg==", Base64.DEFAULT);

    /**
     * Replaced before every test, so no test sees another test's driver, main screen or page.
     */
    private AppDriver driver;
    private Activity main;
    private WebPage page;

    /**
     * The order matters: log in, switch to the tab labelled 应用, wrap the main window's view tree,
     * then load the page. Bridge calls only reach a loaded page.
     */
    @Before
    public void openH5Tab() throws Exception {
        driver = new AppDriver();
        main = driver.loginAs("13800000002", "654321");
        assertTrue(main instanceof MainActivity);
        driver.clickText("应用");
        page = new WebPage(driver, main.getWindow().getDecorView());
        page.load();
    }

    @After
    public void tearDown() throws Exception {
        // Stopping the driver ends this test's app. Clearing the property keeps a location set by
        // one test out of later tests run in the same JVM.
        driver.stop();
        System.clearProperty("amap.location");
    }

    /**
     * Waits for the main screen (the H5 tab) to start the screen of the action for a result; what
     * it started before (itself at the login, the system's permission requests) is passed over.
     */
    private ShadowActivity.IntentForResult startedForResult(String action) {
        // A one-element array, because the lambda below cannot assign a local variable directly.
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // getNextStartedActivityForResult removes each entry as it returns it, so a start with a
        // different action is dropped and polling moves on to the next one. Returning from the
        // wait guarantees only that the last-polled entry has the wanted action. If none turns up
        // within 3000 ms, the assertion fails with the action as its message.
        assertTrue(action, driver.waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivityForResult()) != null
                && action.equals(next[0].intent.getAction()), 3000));
        return next[0];
    }

    /**
     * Images come back in data.imageBase64_list, one object per image, each with at least
     * imageBase64.
     */
    private static JSONArray images(JSONObject answer) throws Exception {
        return answer.getJSONObject("data").getJSONArray("imageBase64_list");
    }

    @Test
    public void imagesPickedInTheGalleryGoToThePage() throws Exception {
        // Type 1 leads to the system photo picker, as the next line expects, and the page asks for
        // up to 12 images.
        String callback = page.call("MediaApi.chooseImage", "{\"data\":{\"type\":1,\"max\":12}}");
        ShadowActivity.IntentForResult picker = startedForResult(MediaStore.ACTION_PICK_IMAGES);
        // The picker's limit is expected to be 9 even though the page asked for 12.
        assertEquals(9, picker.intent.getIntExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 0));

        Uri first = Uri.parse("content://media/picker/0/com.android.providers.media.photopicker/media/41");
        Uri second = Uri.parse("content://media/picker/0/com.android.providers.media.photopicker/media/42");
        // Registering streams lets the content resolver open these picker URIs. The second one
        // holds only the text GIF89a, so the check below shows the bytes reach the page as read,
        // without being decoded as an image.
        shadowOf(driver.app().getContentResolver()).registerInputStream(first, new ByteArrayInputStream(LOGO));
        shadowOf(driver.app().getContentResolver()).registerInputStream(second, new ByteArrayInputStream("GIF89a".getBytes()));
        ClipData clip = ClipData.newRawUri("", first);
        clip.addItem(new ClipData.Item(second));
        Intent result = new Intent();
        result.setClipData(clip);
        // The two URIs come back as ClipData items, not as the intent's data, which is how a
        // multi-select picker returns them.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, result);

        JSONObject answer = page.answer(callback);
        assertEquals("200", answer.getString("code"));
        assertEquals(2, images(answer).length());
        // The answer keeps the picker's order: the first item carries LOGO and the second carries
        // GIF89a.
        assertArrayEquals(LOGO, Base64.decode(images(answer).getJSONObject(0).getString("imageBase64"), Base64.DEFAULT));
        assertEquals("GIF89a", new String(Base64.decode(images(answer).getJSONObject(1).getString("imageBase64"), Base64.DEFAULT)));
    }

    @Test
    public void aGalleryFileWithoutAPathGoesToThePagesFileInput() throws Exception {
        // Both permissions are granted up front, and external storage is mounted, before the file
        // chooser is shown.
        shadowOf(driver.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // As on a device, the public picture folder lies in external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Uri[][] chosen = new Uri[1][];
        // Calls the chrome client's onShowFileChooser directly, as the WebView does for a file
        // input. The callback only records the URIs that the app hands back to the page.
        page.shadow().getWebChromeClient().onShowFileChooser(page.browser, uris -> chosen[0] = uris,
                new WebChromeClient.FileChooserParams() {
                    public int getMode() { return MODE_OPEN; }
                    public String[] getAcceptTypes() { return new String[]{"image/*"}; }
                    public boolean isCaptureEnabled() { return false; }
                    public CharSequence getTitle() { return null; }
                    public String getFilenameHint() { return null; }
                    public Intent createIntent() { return null; }
                });
        ShadowActivity.IntentForResult chooser = startedForResult(Intent.ACTION_CHOOSER);

        // A cloud photo: its Uri names no file on the device.
        Uri cloud = Uri.parse("content://com.example.cloud/photos/7");
        // The result carries only a data URI. The page must receive exactly that URI even though
        // it names no file.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(cloud));
        assertArrayEquals(new Uri[]{cloud}, chosen[0]);
    }

    @Test
    public void aPhotoTakenGoesToThePageAndACancelledOneGetsTheError() throws Exception {
        // Type 0 first shows a choice dialog, and item 0 of that dialog leads to the camera.
        String callback = page.call("MediaApi.chooseImage", "{\"data\":{\"type\":0}}");
        driver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 3000);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = startedForResult(MediaStore.ACTION_IMAGE_CAPTURE);
        // An 8 by 6 bitmap in the data extra stands for the camera's thumbnail. The answer holds
        // one image whose name ends in .jpg.
        Bitmap photo = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        JSONObject answer = page.answer(callback);
        assertEquals("200", answer.getString("code"));
        assertEquals(1, images(answer).length());
        assertTrue(images(answer).getJSONObject(0).getString("name").endsWith(".jpg"));

        // Type 2 starts the camera straight away, with no dialog, which is why the test waits for
        // the capture intent directly.
        callback = page.call("MediaApi.chooseImage", "{\"data\":{\"type\":2}}");
        camera = startedForResult(MediaStore.ACTION_IMAGE_CAPTURE);
        // A cancelled capture with no result intent must still answer the page, with code 500.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertEquals("500", page.answer(callback).getString("code"));
    }

    @Test
    public void imagesThePageNamesAreSavedToDownloads() throws Exception {
        // Storage must be mounted before the downloads path is used. Saved images land in its
        // image subfolder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(PathUtils.getExternalDownloadsPath(), "image");

        // The first image is fetched by URL from the test server. Here the result code sits inside
        // data as the string 1 or 0, not in the outer 200 or 500 code.
        JSONObject saved = page.answer(page.call("MediaApi.storeImage",
                "{\"data\":{\"imageUrl\":\"" + driver.server.url() + "web/files/logo.png\"}}"));
        assertEquals("1", saved.getJSONObject("data").getString("code"));
        assertEquals("图片保存成功", saved.getJSONObject("data").getString("msg"));
        File[] files = dir.listFiles();
        // Exactly one file is expected, which assumes the folder held nothing before this call.
        // The second save below is not counted.
        assertEquals(1, files.length);
        assertArrayEquals(LOGO, Files.readAllBytes(files[0].toPath()));

        // The second image is sent inline as Base64 without line wraps; only its success code is
        // checked.
        JSONObject sent = page.answer(page.call("MediaApi.storeImage",
                "{\"data\":{\"imageBase64String\":\"" + Base64.encodeToString(LOGO, Base64.NO_WRAP) + "\"}}"));
        assertEquals("1", sent.getJSONObject("data").getString("code"));

        // With neither imageUrl nor imageBase64String given, the answer is code 0 with the failure
        // message.
        JSONObject none = page.answer(page.call("MediaApi.storeImage", "{\"data\":{}}"));
        assertEquals("0", none.getJSONObject("data").getString("code"));
        assertEquals("图片保存失败", none.getJSONObject("data").getString("msg"));
    }

    @Test
    public void theBigImageOfThePageIsSavedAndSharedFromItsLongPressMenu() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Turns on the big-image mode. The waitFor with a condition that is always false serves as
        // a fixed 300 ms pause, so posted work can run.
        page.call("UIApi.tqsShowBigImage", "{\"data\":{\"isShowBigImage\":\"1\",\"closeBigImage\":\"closeBigImage\"}}");
        driver.waitFor(() -> false, 300);
        // The hit test result makes the long press see an image at the server's logo URL.
        page.shadow().setHitTestResult(ShadowWebView.createHitTestResult(
                android.webkit.WebView.HitTestResult.IMAGE_TYPE, driver.server.url() + "web/files/logo.png"));
        // The system's WebView hands a long press to its provider, which calls the listener back.
        View.OnLongClickListener longPress = shadowOf(page.browser).getOnLongClickListener();

        // The listener must consume the long press and open a dialog whose item 0 saves and item 1
        // shares.
        assertTrue(longPress.onLongClick(page.browser));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        File saved = new File(PathUtils.getExternalDownloadsPath(), "image");
        // The save happens in the background, so the test polls for the file and then for the
        // toast.
        assertTrue(driver.waitFor(() -> saved.list() != null && saved.list().length == 1, 5000));
        assertTrue(driver.waitForToast("保存成功", 5000));

        assertTrue(longPress.onLongClick(page.browser));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Sharing starts a system chooser that wraps an ACTION_SEND intent with a stream extra
        // attached.
        Intent chooser = driver.nextStarted(5000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void thePageGetsThePositionAndWithoutAFixTheError() throws Exception {
        // The property supplies the fix as latitude, longitude and address separated by commas.
        shadowOf(driver.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        System.setProperty("amap.location", "39.908700,116.397500,北京市东城区东长安街1号");
        JSONObject here = page.answer(page.call("MapApi.getCurrentLocation", "{\"data\":{}}"));
        assertEquals("200", here.getString("code"));
        // Trailing zeros are dropped: 39.908700 becomes 39.9087 and 116.397500 becomes 116.3975.
        assertEquals("39.9087", here.getJSONObject("data").getString("lat"));
        assertEquals("116.3975", here.getJSONObject("data").getString("lon"));
        assertEquals("北京市东城区东长安街1号", here.getJSONObject("data").getString("address"));

        // With no property set there is no fix, and the page gets code 500.
        System.clearProperty("amap.location");
        assertEquals("500", page.answer(page.call("MapApi.getCurrentLocation", "{\"data\":{}}")).getString("code"));
    }

    @Test
    public void peoplePickedInTheAddressBookGoBackToThePage() throws Exception {
        // maxPeopleSize sits beside data, not inside it. The empty arrays mean nobody is
        // preselected and nobody is locked.
        page.call("UIApi.webSelectPeople", "{\"maxPeopleSize\":\"10\",\"data\":{\"employeeNOArray\":[],\"noEditEmployeeNOArray\":[]}}");
        assertTrue(driver.follow(5000) instanceof JsAddressBookActivity);
        assertTrue(driver.waitFor(() -> driver.screenText().contains("赵强"), 5000));

        // Pressing 完成 with nobody selected only shows a toast and keeps the screen open.
        driver.clickItem("完成");
        assertEquals("请选择联系人", driver.lastToast());

        driver.clickItem("赵强");
        driver.clickItem("完成");
        // Once someone is selected, 完成 finishes the address book. Going back to the main screen
        // lets the test read the script last sent to the page, which names the method exactly as
        // written here and lists each person as name(employee number).
        assertTrue(driver.current.isFinishing());
        driver.back();
        String js = page.shadow().getLastEvaluatedJavascript();
        assertTrue(js, js.contains("\"method\":\"selectPeopleCompelete\""));
        assertTrue(js, js.contains("[\"赵强(10004)\"]"));
    }

    /** A message of 赵强 gives 李娜 a chat with him to share into. */
    private void chatWithZhaoQiang() {
        // Waits until the IM client runs as the user 10002 before injecting a message, so that the
        // message lands in that user's conversations.
        driver.waitFor(() -> "10002".equals(RongIMClient.getInstance().getCurrentUserId()), 5000);
        TextMessage hello = TextMessage.obtain("你好");
        hello.setUserInfo(new UserInfo("10004", "赵强", null));
        // The message arrives from 10004 in a private conversation with 10004. Idling lets the app
        // handle it before the share screen lists chats.
        RongIMClient.getInstance().receiveMessage(Message.obtain("10004", Conversation.ConversationType.PRIVATE, hello), "10004");
        driver.idle();
    }

    /**
     * Returns the first of up to 10 messages that the driver's history gives for the private chat
     * with targetId.
     */
    private Message lastTo(String targetId) {
        return driver.history(Conversation.ConversationType.PRIVATE, targetId, 10).get(0);
    }

    @Test
    public void thePageIsSharedIntoTheChatPicked() throws Exception {
        chatWithZhaoQiang();
        // The share screen opens in the app's task, above its main screen.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(driver.app(), MainActivity.class);
        task.topActivity = new ComponentName(driver.app(), ShareFriendListActivity.class);
        task.numActivities = 2;
        shadowOf((ActivityManager) driver.app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        String url = driver.server.url() + "web/h5/index.html";

        // The share call is answered with 200 at once, before any chat is picked.
        JSONObject answer = page.answer(page.call("UIApi.share", "{\"data\":{\"title\":\"应用\",\"url\":\"" + url + "\",\"des\":\"李娜分享\"}}"));
        assertEquals("200", answer.getString("code"));
        assertTrue(driver.follow(5000) instanceof ShareFriendListActivity);
        assertTrue(driver.waitFor(() -> driver.screenText().contains("赵强"), 3000));
        driver.clickItem("赵强");
        // Sending is confirmed in a dialog. The sent message must be a JSImShareMessage that
        // carries the page's title and URL.
        driver.clickInDialog("发送");
        assertTrue(driver.waitForToast("分享成功", 3000));
        JSImShareMessage shared = (JSImShareMessage) lastTo("10004").getContent();
        assertEquals("应用", shared.getTitle());
        assertEquals(url, shared.getUrl());
    }

    @Test
    public void aChatWithAColleagueOpensItsConversation() throws Exception {
        page.call("UIApi.initiateIMChat", "{\"data\":{\"employeeNO\":\"10004\"}}");
        Activity chat = driver.follow(5000);
        assertTrue(chat instanceof RongyunIMChatActivity);
        // The chat is opened by a data URI: the target goes in the targetId query and the
        // conversation type is the last path segment.
        assertEquals("10004", chat.getIntent().getData().getQueryParameter("targetId"));
        assertEquals("private", chat.getIntent().getData().getLastPathSegment());
    }

    @Test
    public void aGroupChatFromAnAppInTheContainerOpensTheGroupAndNeedsSomeoneWithIm() throws Exception {
        // The group chat call is made from a page in the container, so the container is opened and
        // its page loaded first.
        page.call("UIApi.HTMLOpenNewWebVC", "{\"data\":{\"openUrl\":\"" + driver.server.url() + "web/h5/app.html\",\"title\":\"审批\"}}");
        Activity container = driver.follow(5000);
        assertTrue(container instanceof H5ContainerActivity);
        WebPage app = new WebPage(driver, container.getWindow().getDecorView());
        app.load();

        // A list holding only 10003 opens no chat and ends in the refusal toast.
        app.call("UIApi.genIMChat", "{\"data\":{\"genTaskId\":\"T-1\",\"genTaskDes\":\"审批讨论\",\"employeeNOArray\":[\"10003\"]}}");
        assertTrue(driver.waitForToast("当前没有人员可以发起群聊", 3000));

        // The same call with 10004 opens a chat screen whose URI type is group and whose title is
        // the genTaskDes text.
        app.call("UIApi.genIMChat", "{\"data\":{\"genTaskId\":\"T-1\",\"genTaskDes\":\"审批讨论\",\"employeeNOArray\":[\"10004\"]}}");
        Activity group = driver.follow(5000);
        assertTrue(group instanceof RongyunIMChatActivity);
        assertEquals("group", group.getIntent().getData().getLastPathSegment());
        assertEquals("审批讨论", group.getIntent().getData().getQueryParameter("title"));
    }
}
