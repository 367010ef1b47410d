/*
 * Tests the meeting room screen, JanusActivity, against a Janus video-room gateway on the local
 * machine. Guest objects join the same room through the Janus client library as other
 * participants. This lets the tests watch tiles appear and vanish, exchange room chat and fill the
 * room to its cap. enterRoom walks from the work tab into room 80001 and fires surfaceCreated on
 * the fake surface holder's callbacks. The permission, screen-share and invitation tests then
 * drive the room's buttons and answer the system's prompts through Robolectric shadows. Guests are
 * held in guest or crowd so that tearDown can make each one leave before the driver stops.
 */
package com.syvanix.oa.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvanix.oa.AppDriver;
import com.syvanix.oa.R;
import com.syvanix.oa.features.rongyunim.custommessage.JanusCustomMessage;
import com.syvanix.oa.features.share.ShareFriendListActivity;
import com.syvanix.oa.features.video.JanusActivity;
import com.syvanix.oa.features.video.activity.VideoMeetingActivity;
import com.syvanix.oa.meet.MeetingMainActivity;

import computician.janusclientapi.IJanusGatewayCallbacks;
import computician.janusclientapi.IJanusPluginCallbacks;
import computician.janusclientapi.JanusPluginHandle;
import computician.janusclientapi.JanusServer;
import computician.janusclientapi.JanusSupportedPluginPackages;
import computician.janusclientapi.PluginHandleSendMessageCallbacks;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.webrtc.EglBase;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;

/**
 * In the meeting room (JanusActivity): others joining the same room on the gateway stand-in, the
 * microphone and the camera, the room's chat, sharing the screen and inviting from the room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class MeetingRoomTest {

    private AppDriver driver;
    /**
     * The one extra participant in a test, or null when there is none or it has already left.
     */
    private Guest guest;
    /**
     * Participants added in bulk by the room-cap test.
     */
    private final List<Guest> crowd = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // The user allowed these on an earlier run.
        shadowOf(driver.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        driver.loginAs("13800000002", "654321");
    }

    @After
    public void tearDown() throws Exception {
        // Each remaining participant leaves room 80001 on the gateway. The tests compare the exact
        // screen text, so a participant left behind could still be in the room when the next test
        // enters.
        if (guest != null) {
            guest.send("leave", null);
        }
        for (Guest other : crowd) {
            other.send("leave", null);
        }
        // A fixed 300 ms pause, since the condition is never true, so the leave requests can go
        // out before the driver stops.
        driver.waitFor(() -> false, 300);
        driver.stop();
    }

    /** Joins 销售周会 (room 80001) from the meetings list, as its attendee 李娜. */
    private Activity enterRoom() {
        driver.clickText("工作");
        driver.waitFor(() -> false, 1500);
        driver.clickItem("会议");
        assertTrue(driver.follow(5000) instanceof MeetingMainActivity);
        assertTrue(driver.waitFor(() -> driver.screenText().contains("销售周会"), 3000));
        driver.clickText("加入");
        Activity room = driver.follow(5000);
        assertTrue(room instanceof JanusActivity);
        // the system creates the video surface once the screen shows
        SurfaceView surface = room.findViewById(R.id.glviewglview);
        // Calls surfaceCreated on each callback the room registered on the fake holder, so the
        // room's own surface setup runs.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        return room;
    }

    @Test
    public void aColleagueJoiningTheRoomGetsATileAndLosesItWhenHeLeaves() {
        enterRoom();
        // Compared as a whole list, so any extra participant already in room 80001 fails this
        // check.
        assertTrue(driver.waitFor(() -> driver.screenText().equals(List.of("李娜", "您还未开启语音", "李娜")), 3000));
        // The constructor blocks until the guest hears its first reply or 3 s pass.
        guest = new Guest(80001, 10004, "赵强");
        assertTrue(driver.waitFor(() -> driver.screenText().equals(List.of("李娜", "您还未开启语音", "李娜", "赵强")), 3000));
        // The guest's joined reply listed id 10002, the app's user, as already in the room.
        assertTrue(guest.joinedWith(10002));

        guest.send("leave", null);
        // Cleared so that tearDown does not send a second leave.
        guest = null;
        assertTrue(driver.waitFor(() -> driver.screenText().equals(List.of("李娜", "您还未开启语音", "李娜")), 3000));
    }

    @Test
    public void theMicrophoneAndTheCameraTurnOnWithTheirPermissions() {
        Activity room = enterRoom();
        assertTrue(driver.waitFor(() -> driver.screenText().contains("您还未开启语音"), 3000));
        // With the microphone permission granted, tapping mute turns voice on, which removes the
        // hint.
        driver.click(R.id.img_mute);
        assertFalse(driver.screenText().contains("您还未开启语音"));

        ImageView camera = room.findViewById(R.id.img_open_camera);
        driver.click(R.id.img_open_camera);
        // Compared by constant state because two drawables loaded from the same resource are
        // separate objects.
        assertEquals(room.getDrawable(R.mipmap.ic_video_camera).getConstantState(), camera.getDrawable().getConstantState());
    }

    @Test
    public void refusedMicrophoneAndCameraGetTheRoomsMessages() {
        Activity room = enterRoom();
        assertTrue(driver.waitFor(() -> driver.screenText().contains("您还未开启语音"), 3000));
        // Taking the permissions back after entering makes the mute and camera buttons ask for
        // them.
        shadowOf(driver.app()).denyPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        driver.click(R.id.img_mute);
        refuse(room);
        assertEquals("音频采集未授权", driver.lastToast());
        // Refusing leaves voice off, so the hint stays.
        assertTrue(driver.screenText().contains("您还未开启语音"));

        driver.click(R.id.img_open_camera);
        refuse(room);
        assertEquals("摄像头未授权", driver.lastToast());
    }

    /** Refuses the system's permission request that the room started, and goes back to the room. */
    private void refuse(Activity room) {
        // The activity the room started for the permission request; its shadow holds the last
        // request made.
        Activity request = driver.follow(3000);
        ShadowActivity.PermissionsRequest asked = shadowOf(request).getLastRequestedPermission();
        // Answers every requested permission with PERMISSION_DENIED under the request's own code,
        // the way the system delivers a refusal.
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        request.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        driver.idle();
        // The driver followed to the request screen, so it is pointed back at the room for the
        // next tap.
        driver.current = room;
    }

    @Test
    public void theRoomsChatGoesToTheOthersAndShowsTheirs() {
        // The guest joins before the user so that its tile is already there when the room loads.
        guest = new Guest(80001, 10004, "赵强");
        enterRoom();
        assertTrue(driver.waitFor(() -> driver.screenText().contains("赵强"), 3000));
        driver.click(R.id.img_meet_msg);
        assertEquals(View.VISIBLE, driver.current.findViewById(R.id.rl_chat).getVisibility());
        EditText input = driver.current.findViewById(R.id.edit_msg_content);
        // Sending with the IME send action on an empty field only shows a toast.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("请输入消息内容", driver.lastToast());
        input.setText("大家好");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        driver.idle();
        // The user's own message shows under 我.
        assertTrue(driver.screenText().containsAll(List.of("我", "大家好")));
        // The guest sees the chat arrive with the app user's id, 10002, as the sender.
        assertTrue(driver.waitFor(() -> guest.heardChat(10002, "大家好"), 3000));

        // A chat from the guest appears under its display name.
        guest.send("chat", "收到");
        assertTrue(driver.waitFor(() -> driver.screenText().containsAll(List.of("赵强", "收到")), 3000));
    }

    @Test
    public void sharingTheScreenTakesTheSystemsConsentAndHangingUpAsksFirst() {
        Activity room = enterRoom();
        assertTrue(driver.waitFor(() -> driver.screenText().contains("李娜"), 3000));
        driver.click(R.id.share_screen_btn);
        // Tapping share starts the capture consent for a result with request code 100;
        // receiveResult below answers that same intent.
        ShadowActivity.IntentForResult consent = shadowOf(room).getNextStartedActivityForResult();
        assertEquals(100, consent.requestCode);
        // the user refuses the system's screen-capture prompt: nothing is shared
        shadowOf(room).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        driver.click(R.id.share_screen_btn);
        consent = shadowOf(room).getNextStartedActivityForResult();
        // the user allows it: the system hands back the capture token
        shadowOf(room).receiveResult(consent.intent, Activity.RESULT_OK, new Intent());
        assertTrue(driver.waitForToast("开启桌面共享", 3000));

        // Hanging up while sharing asks first: a dialog shows, and 取消 keeps the room open.
        driver.click(R.id.img_video_hangUp);
        assertTrue(driver.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 1000));
        driver.clickInDialog("取消");
        assertTrue(!room.isFinishing());
        driver.click(R.id.share_screen_btn);
        assertTrue(driver.waitForToast("关闭桌面共享", 3000));
        // With sharing turned off again, hanging up finishes the room without a dialog.
        driver.click(R.id.img_video_hangUp);
        assertTrue(room.isFinishing());
    }

    @Test
    public void inviteFromTheRoomForwardsTheMeetingCardToAChat() {
        // The main screen that is current right after login.
        Activity main = driver.current;
        // 赵强 invites 李娜 to a video meeting in their chat, while the main screen is on top
        ActivityManager manager = (ActivityManager) driver.app().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(main, main.getClass());
        task.numActivities = 2;
        shadowOf(manager).setTasks(List.of(task));
        RongIMClient.getInstance().receiveMessage(Message.obtain("10004", Conversation.ConversationType.PRIVATE,
                JanusCustomMessage.obtain("80012", "127.0.0.1", "8188", "127.0.0.1", "8088", "video")), "10004");
        // The injected video invitation for room 80012 rings, and answering it opens that room.
        assertTrue(driver.follow(3000) instanceof VideoMeetingActivity);
        driver.click(R.id.img_meeting_answer);
        Activity room = driver.follow(3000);
        assertTrue(room instanceof JanusActivity);
        // The same surface step as in enterRoom, since this room is entered by answering instead.
        SurfaceView surface = room.findViewById(R.id.glviewglview);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        assertTrue(driver.waitFor(() -> driver.screenText().contains("李娜"), 3000));

        driver.click(R.id.image_video_invitation);
        // The invite button opens the friend list to pick who gets the meeting card.
        assertTrue(driver.follow(3000) instanceof ShareFriendListActivity);
        assertTrue(driver.waitFor(() -> driver.screenText().contains("赵强"), 3000));
        driver.clickItem("赵强");
        // The confirmation dialog's content text is checked before the card is sent.
        assertTrue(driver.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString()
                .equals("赵强邀请你加入视频会议"), 3000));
        driver.clickInDialog("发送");
        assertTrue(driver.waitFor(() -> driver.current.isFinishing(), 3000));
        // Only the newest message of the chat with 10004 is fetched: it is the card, sent by the
        // user 10002 for room 80012.
        List<Message> chat = driver.history(Conversation.ConversationType.PRIVATE, "10004", 1);
        assertEquals("10002", chat.get(0).getSenderUserId());
        assertEquals("80012", ((JanusCustomMessage) chat.get(0).getContent()).getRoom());
        // and back to the meeting
        Intent back = shadowOf(driver.app()).getNextStartedActivity();
        assertEquals(JanusActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("80012:127.0.0.1", back.getStringExtra("roomID"));
    }

    @Test
    public void noInviteOnceFiftyAreInTheRoom() {
        // Adds 49 guests with ids 20001 to 20049 and names 来宾1 to 来宾49, each blocking up to 3 s in
        // its constructor. Together with the user that makes 50 in room 80001.
        for (int i = 1; i <= 49; i++) {
            crowd.add(new Guest(80001, 20000 + i, "来宾" + i));
        }
        Activity room = enterRoom();
        RecyclerView tiles = room.findViewById(R.id.rv_video_people);
        // Waits until the tile list holds all 50 participants.
        assertTrue(driver.waitFor(() -> tiles.getAdapter().getItemCount() == 50, 3000));
        driver.click(R.id.image_video_invitation);
        // At 50 the invite button shows the limit message in a dialog instead of opening the
        // friend list.
        assertEquals("入会人数已达到限制值,无法邀请成员",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.md_message)).getText().toString());
        // No activity is queued on the application after the tap.
        assertEquals(null, shadowOf(driver.app()).getNextStartedActivity());
    }

    /**
     * Another participant: a client of the gateway on this machine, through the Janus client's own
     * calls. It joins the room as a publisher and keeps what the room sends it.
     */
    static class Guest implements IJanusGatewayCallbacks, IJanusPluginCallbacks {

        /**
         * Each guest has its own gateway session, with this object as its gateway callbacks and a
         * new EGL context.
         */
        private final JanusServer session = new JanusServer(this, EglBase.create());
        private final long room;
        private final long id;
        private final String display;
        /**
         * Messages arrive on the client's threads while the test thread scans them, hence the
         * copy-on-write list; handle is volatile for the same reason.
         */
        private final List<JSONObject> heard = new CopyOnWriteArrayList<>();
        /**
         * Set by success once the video-room plugin is attached; send dereferences it.
         */
        private volatile JanusPluginHandle handle;

        Guest(long room, long id, String display) {
            this.room = room;
            this.id = id;
            this.display = display;
            // Connect starts the chain onSuccess, Attach, success, join. The loop below waits for
            // the first reply to the join.
            session.Connect();
            // Polls every 20 ms for up to 3 s until a message is heard. On timeout it returns
            // anyway, with handle possibly still unset.
            long end = System.currentTimeMillis() + 3000;
            while (heard.isEmpty() && System.currentTimeMillis() < end) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and stops waiting.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }

        /** Sends a request to the room: join, chat (to all, with data) or leave. */
        void send(String request, String data) {
            try {
                JSONObject message = new JSONObject();
                message.put("request", request);
                message.put("room", room);
                // Only join carries the publisher fields, and only chat carries the text and the
                // "all" recipient. Leave sends just request and room.
                if ("join".equals(request)) {
                    message.put("ptype", "publisher");
                    message.put("id", id);
                    message.put("display", display);
                    message.put("terminal", "android");
                }
                if ("chat".equals(request)) {
                    message.put("data", data);
                    message.put("to", "all");
                }
                // The request becomes the message field of the body. For example, send("chat",
                // "收到") sends {message:{request:chat, room:80001, data:收到, to:all}}.
                handle.sendMessage(new PluginHandleSendMessageCallbacks(new JSONObject().put("message", message)));
            } catch (JSONException e) {
                // Rethrown unchecked so that callers need no handling.
                throw new IllegalStateException(e);
            }
        }

        /**
         * True if any heard reply is a joined event whose participant list, as JSON text, holds
         * the given id.
         */
        boolean joinedWith(long participantId) {
            for (JSONObject message : heard) {
                if ("joined".equals(message.optString("videoroom"))
                        && message.optJSONArray("list").toString().contains("\"id\":" + participantId)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * True if any heard message is a chat event from the given participant id with exactly
         * this text.
         */
        boolean heardChat(long from, String data) {
            for (JSONObject message : heard) {
                if ("chat".equals(message.optString("configure")) && message.optLong("id") == from
                        && data.equals(message.optString("data"))) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onSuccess() {
            // Once the session is up, this object is attached as the plugin callbacks, which leads
            // to success.
            session.Attach(this);
        }

        @Override
        public void success(JanusPluginHandle pluginHandle) {
            // Keeps the plugin handle, then joins the room right away.
            handle = pluginHandle;
            send("join", null);
        }

        @Override
        public void onMessage(JSONObject msg, JSONObject jsep) {
            // Every plugin message is kept; jsep is not.
            heard.add(msg);
        }

        @Override
        public String getServerUri() {
            // The gateway's websocket on the local machine, port 8188, the same wsPort the app's
            // rooms are given.
            return "ws://127.0.0.1:8188";
        }

        @Override
        public List<PeerConnection.IceServer> getIceServers() {
            return List.of();
        }

        @Override
        public Boolean getIpv6Support() {
            return false;
        }

        @Override
        public Integer getMaxPollEvents() {
            return 0;
        }

        @Override
        public JanusSupportedPluginPackages getPlugin() {
            // Attaches to the video-room plugin, which receives the join, chat and leave requests
            // that send builds.
            return JanusSupportedPluginPackages.JANUS_VIDEO_ROOM;
        }

        /**
         * The remaining callbacks do nothing, since the guest only needs the messages and the
         * handle.
         */
        @Override
        public void onDestroy() {
        }

        @Override
        public void onCallbackError(String error) {
        }

        @Override
        public void onLocalStream(MediaStream stream) {
        }

        @Override
        public void onRemoteStream(MediaStream stream) {
        }

        @Override
        public void onData(Object data) {
        }

        @Override
        public void onDataOpen(Object data) {
        }

        @Override
        public void onCleanup() {
        }

        @Override
        public void onDetached() {
        }
    }
}
