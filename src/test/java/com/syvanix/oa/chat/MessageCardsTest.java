/*
 * Checks the app's custom message cards as they appear in a private chat with user 10004.
 * receiveAndOpen delivers a card and opens that chat, then empties the started-activity queue.
 * opened() returns the next screen the tap starts, and webUrl unwraps the page address handed to
 * H5ContainerActivity. Several tests pair a link under JMessageManager.BASE_URL, which must gain
 * the login token, with one on another host, which must open unchanged.
 */
package com.syvanix.oa.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.syvanix.oa.AppDriver;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.bean.response.H5ModuleResponse;
import com.syvanix.oa.features.main.MainActivity;
import com.syvanix.oa.features.rongyunim.RongyunIMChatActivity;
import com.syvanix.oa.features.rongyunim.custommessage.BPMDiscussCustomMessage;
import com.syvanix.oa.features.rongyunim.custommessage.BusinessCardCustomMessage;
import com.syvanix.oa.features.rongyunim.custommessage.CustomizBPMProcessMessage;
import com.syvanix.oa.features.rongyunim.custommessage.JSImShareMessage;
import com.syvanix.oa.features.rongyunim.custommessage.MeetingAttendanceRemindCustomMessage;
import com.syvanix.oa.features.rongyunim.custommessage.ServerCustomMessage;
import com.syvanix.oa.features.rongyunim.custommessage.ShareCustomMessage;
import com.syvanix.oa.features.web.H5ContainerActivity;
import com.syvanix.oa.meet.MeetingMainActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's own message cards, as 赵强 (10004) sends them into his chat with 李娜: a tap opens what
 * the card's provider opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCardsTest {

    private AppDriver driver;

    @Before
    public void logIn() throws Exception {
        driver = new AppDriver();
        driver.loginToChat("13800000002", "654321", "10002");
    }

    @After
    public void tearDown() throws Exception {
        driver.stop();
    }

    /** The card arrives from 赵强 and his chat is opened from the messages tab. */
    private void receiveAndOpen(MessageContent card) {
        // The sender's info is set before delivery so that the chat and the messages tab show the
        // sender.
        card.setUserInfo(new UserInfo("10004", "赵强", null));
        RongIMClient.getInstance().receiveMessage(Message.obtain("10004", Conversation.ConversationType.PRIVATE, card), "10004");
        driver.idle();
        driver.clickItem("赵强");
        assertTrue(driver.follow(3000) instanceof RongyunIMChatActivity);
        // Clearing the queue drops the chat screen itself, so opened() only sees what the tap
        // starts.
        shadowOf(driver.app()).clearNextStartedActivities();
    }

    /** The next screen of this app that the tap starts. */
    private Intent opened() {
        // Returns null if nothing starts within 3000 ms; callers then fail on that null.
        Intent[] next = new Intent[1];
        driver.waitFor(() -> (next[0] = shadowOf(driver.app()).getNextStartedActivity()) != null, 3000);
        return next[0];
    }

    private String webUrl(Intent intent) {
        // Fails unless the intent targets the web container, then reads the module's URL from the
        // H5Module extra.
        assertEquals(H5ContainerActivity.class.getName(), intent.getComponent().getClassName());
        return ((H5ModuleResponse.Module) intent.getParcelableExtra("H5Module")).getWebUrl();
    }

    @Test
    public void aSharedLinkOfTheServerOpensWithTheToken() {
        String link = JMessageManager.BASE_URL + "news/12";
        receiveAndOpen(ShareCustomMessage.obtain("公司新闻", link, "摘要", "Android端"));
        driver.clickItem("公司新闻");
        // The link has no query, so the token is joined with "?", giving BASE_URL +
        // "news/12?token=" + token.
        assertEquals(link + "?token=" + DataManager.getToken(), webUrl(opened()));
    }

    @Test
    public void aSharedTextThatIsNoLinkIsRefused() {
        receiveAndOpen(ShareCustomMessage.obtain("备忘", "不是链接", "摘要", "Android端"));
        driver.clickItem("备忘");
        // Text that is not a URL opens nothing and gives the toast 链接解析有误.
        assertEquals("链接解析有误", driver.lastToast());
    }

    @Test
    public void aWebPageSharedFromJsOpensWithTheTokenOnlyOnTheServer() {
        receiveAndOpen(JSImShareMessage.obtain("报销指南", "财务说明", "", JMessageManager.BASE_URL + "guide?id=3"));
        driver.clickItem("报销指南");
        // The URL already holds "?id=3", so the token is joined with "&". The next card's host is
        // not under BASE_URL, so its URL is passed through as it was sent.
        assertEquals(JMessageManager.BASE_URL + "guide?id=3&token=" + DataManager.getToken(), webUrl(opened()));

        RongIMClient.getInstance().receiveMessage(Message.obtain("10004", Conversation.ConversationType.PRIVATE,
                JSImShareMessage.obtain("外部指南", "说明", "", "http://portal.example/guide?id=3")), "10004");
        driver.idle();
        driver.clickItem("外部指南");
        assertEquals("http://portal.example/guide?id=3", webUrl(opened()));
    }

    @Test
    public void aLinkInAMessageOpensWithTheTokenOnlyOnTheServer() {
        // A plain text message only serves to get into the chat screen; the link click then goes
        // straight to the listener the app registered with RongIM, using the current activity as
        // context.
        receiveAndOpen(TextMessage.obtain("看看"));
        Message message = Message.obtain("10004", Conversation.ConversationType.PRIVATE, TextMessage.obtain("看看"));
        RongIM.getConversationClickListener().onMessageLinkClick(driver.current, JMessageManager.BASE_URL + "news/12", message);
        assertEquals(JMessageManager.BASE_URL + "news/12?token=" + DataManager.getToken(), webUrl(opened()));
        // The second click queues a second intent; opened() takes the newest one, because the
        // first call already removed the earlier intent.
        RongIM.getConversationClickListener().onMessageLinkClick(driver.current, "http://portal.example/news/12", message);
        assertEquals("http://portal.example/news/12", webUrl(opened()));
    }

    @Test
    public void aWorkflowDiscussionOpensTheProcessDetails() {
        receiveAndOpen(BPMDiscussCustomMessage.obtain("请假审批讨论", JMessageManager.BASE_URL + "process/88", "请看一下"));
        driver.clickItem("请假审批讨论");
        Intent intent = opened();
        assertEquals(JMessageManager.BASE_URL + "process/88?token=" + DataManager.getToken(), webUrl(intent));
        // A process discussion opens the page titled 流程详情, marked as coming from a chat.
        assertEquals("流程详情", ((H5ModuleResponse.Module) intent.getParcelableExtra("H5Module")).getName());
        assertTrue(intent.getBooleanExtra("fromChat", false));

        RongIMClient.getInstance().receiveMessage(Message.obtain("10004", Conversation.ConversationType.PRIVATE,
                BPMDiscussCustomMessage.obtain("外部流程讨论", "http://bpm.example/process/88", "请看一下")), "10004");
        driver.idle();
        driver.clickItem("外部流程讨论");
        assertEquals("http://bpm.example/process/88", webUrl(opened()));
    }

    @Test
    public void aWorkflowProcessCardAnswersAgreeAndRefuse() {
        // This card shows an approval prompt, and its agree and refuse buttons answer with the
        // toasts 同意 and 拒绝.
        receiveAndOpen(CustomizBPMProcessMessage.obtain("请假人赵强", "http://bpm.example/task/5", "t5", "", "askLeave"));
        assertTrue(driver.screenText().contains("您有流程需要审批"));
        driver.click(com.syvanix.oa.R.id.tv_process_agree);
        assertEquals("同意", driver.lastToast());
        driver.click(com.syvanix.oa.R.id.tv_process_refuse);
        assertEquals("拒绝", driver.lastToast());
    }

    @Test
    public void aMeetingReminderGoesToTheMeetings() {
        // The card is built from its JSON payload as UTF-8 bytes; its text combines hostname and
        // reservationTitle.
        String json = "{\"roomId\":1001,\"hostId\":\"10004\",\"hostname\":\"赵强\",\"reservationTitle\":\"周会\","
                + "\"startTime\":\"2024-05-06 09:00\",\"length\":1}";
        receiveAndOpen(new MeetingAttendanceRemindCustomMessage(json.getBytes(StandardCharsets.UTF_8)));
        assertTrue(driver.screenText().contains("赵强邀请你参加周会会议，请准时参加"));
        driver.clickText("去参会");
        // The card's 去参会 button leads to the meetings screen.
        assertEquals(MeetingMainActivity.class.getName(), opened().getComponent().getClassName());
    }

    @Test
    public void serverNoticesOpenTheirPageOrTheMailTab() {
        String page = JMessageManager.BASE_URL + "notice/7";
        // A notice with a page opens it with the token; the next notice has "5" as its first field
        // and no page, and opens MainActivity on a tab.
        receiveAndOpen(new ServerCustomMessage("", "", "系统维护通知", "今晚停机", "", page));
        driver.clickItem("系统维护通知");
        assertEquals(page + "?token=" + DataManager.getToken(), webUrl(opened()));

        RongIMClient.getInstance().receiveMessage(Message.obtain("10004", Conversation.ConversationType.PRIVATE,
                new ServerCustomMessage("5", "", "新邮件", "您有一封新邮件", "", "")), "10004");
        driver.idle();
        driver.clickItem("新邮件");
        Intent mail = opened();
        assertEquals(MainActivity.class.getName(), mail.getComponent().getClassName());
        assertTrue(mail.hasExtra("extra_page_position"));
    }

    @Test
    public void aBusinessCardOpensAChatWithItsOwner() {
        receiveAndOpen(new BusinessCardCustomMessage("李娜", "10002", "销售部", "13800000002", "", "2", "", "名片分享消息", "Android端"));
        driver.clickItem("销售部");
        Intent chat = opened();
        // The chat is started by a URI whose query holds the card owner's id as targetId and the
        // owner's name as title.
        assertEquals("10002", chat.getData().getQueryParameter("targetId"));
        assertEquals("李娜", chat.getData().getQueryParameter("title"));
    }
}
