/*
 * Runs a video meeting screen: once the GL surface exists, MyInit builds a VideoRoomTest from the
 * intent's room and server extras and registers callbacks that post numbered messages to handler,
 * which updates the participant list and the large view on the main thread. videoBeanList (own
 * entry kept at index 0), clickIndex, formatePublishId, shareScreenVideoBean and the mute and
 * speaker flags are shared by list clicks, the portrait and landscape buttons and
 * refreshSwitchLayout. Orientation changes swap the portrait control strip for an auto-hiding
 * landscape bar. A one-second timer follows headset changes, and a connectivity receiver
 * reconnects on network switches or leaves after 30 seconds offline.
 */
package com.syvanix.oa.features.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PictureInPictureParams;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.projection.MediaProjectionManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Rational;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ljy.devring.other.toast.RingToast;
import com.ralvelor.base.ui.MaterialDialog;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.bean.MeetMsgBean;
import com.syvanix.oa.bean.VideoBean;
import com.syvanix.oa.features.map.utils.SPUtils;
import com.syvanix.oa.features.rongyunim.custommessage.JanusCustomMessage;
import com.syvanix.oa.features.share.ShareFriendListActivity;
import com.syvanix.oa.features.video.adapter.LandSpacePeopleListAdapter;
import com.syvanix.oa.features.video.adapter.MeetMsgAdapter;
import com.syvanix.oa.features.video.adapter.VideoPeopleListAdapter;
import com.syvanix.oa.features.video.event.EnterBackgroudEvent;
import com.syvanix.oa.features.video.service.CallListenerService;
import com.syvanix.oa.features.video.util.HeadSetStatusUtils;
import com.syvanix.oa.features.video.util.NetBroadcastReceiver;
import com.syvanix.oa.features.video.util.NetUtil;
import com.syvanix.oa.features.video.util.WifiChangeBroadcastReceiver;
import com.syvanix.oa.features.video.view.SelectRolePopupWindow;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.utils.ClickUtils;
import com.syvanix.oa.utils.NotificationUtils;

import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;

/**
 * video room test main activity
 */
public class JanusActivity extends Activity implements PopupWindow.OnDismissListener, View.OnClickListener, AudioManager.OnAudioFocusChangeListener, EglBase.Context {
    private static final boolean AUTO_HIDE = true;
    /**
     * Delay in milliseconds after which startHideTimer's posted hideRunable hides the landscape
     * operation bar again.
     */
    private static final int AUTO_HIDE_DELAY_MILLIS = 5000;
    /**
     * Message code that only mHideHandler handles, where it turns into hiddenOperationBar.
     */
    private static final int MSG_HIDE = 1;
    /**
     * Fallback websocket endpoints, used by MyInit.init only when the serverUrl or wsPort extra is
     * empty; the number after the colon in roomID indexes this array, so "1234:1" picks the second
     * entry, and an index of 3 or more throws inside init's try block, which stops the join.
     */
    private static final String[] URIARR = new String[]{"ws://203.0.113.1:8188", "ws://203.0.113.2:8188", "ws://203.0.113.3:8188"};
    /**
     * Static, so it outlives one activity instance; memberChanged starts own-audio listening only
     * while this is false, and onDestroy resets it for the next meeting.
     */
    public static boolean isCreateAudioSuccess = false;
    /**
     * Custom broadcast action that initReceiver registers PhoneCallReceiver for; the receiver
     * returns early for any other action.
     */
    public static final String PHONE_CALL_ACTION = "com.syvanix.oa.receiver.call";
    /**
     * Runs MyInit.init synchronously when the surface is first created; myInitRunning keeps a
     * recreated surface from joining the room a second time.
     */
    public MyInit myInit;
    public Button reconnect;
    private RelativeLayout chatRl;
    private ImageView closeMessageImg;
    private Dialog dialogVideoAndrScreen;
    /**
     * Created by startCountDownTime when the network drops and set back to null by
     * cancelCountDownTime or when the countdown finishes, so null means no exit countdown is
     * pending.
     */
    private CountDownTimer disconnectCountDownTimer;
    private TextView fullScreenViewName;
    private ImageView handFreeImg;
    private ImageView handFreeImglandSpce;
    /**
     * Created lazily by dismissLoading for a phone screen share; imgScreenBack removes the pending
     * runnable so a late hide does not run after leaving the share view.
     */
    private Handler hideLocalNoViewHandler;
    private Runnable hideLocalNoViewRunnable;
    private ImageView imageScreenShare;
    private ImageView imgHangUp;
    private ImageView imgInvitation;
    private ImageView imgLeft;
    private ImageView imgRight;
    /**
     * 退出查看远程共享桌面
     */
    private ImageView imgScreenBack;
    /**
     * 画中画功能
     */
    private ImageView imgSmall;
    private ImageView landSpaceListSwitchImg;
    private LandSpacePeopleListAdapter landSpacePeopleListAdapter;
    private RecyclerView landSpaceRecyclerView;
    private LinearLayout landscapeSwitchLyout;
    private RelativeLayout landspaceListRl;
    /**
     * Time of the last accepted landscape tap; onViewTap ignores taps within 500 ms of it.
     */
    private long mLastShowHiddenTime;
    /**
     * Created on the first showLoading call and reused; several paths check it for null before
     * dismissing because it does not exist until then.
     */
    private VideoLoadingView mLoadingDialog;
    private MediaProjectionManager mMediaProjectionManager;
    private RelativeLayout mainRl;
    private MeetMsgAdapter meetMsgAdapter;
    private ImageView meetMsgImg;
    private RecyclerView meetMsgListView;
    private ImageView meetMsgTipImg;
    private RelativeLayout meetMsgTipRl;
    TextView meetTips;
    private EditText msgContentEdit;
    /**
     * 人声监听
     */
    ImageView muteImg;
    ImageView muteImgLandSpace;
    /**
     * 我加入会议的id
     */
    private long myId;
    private NetBroadcastReceiver netBroadcastReceiver;
    View noLocalVideoView;
    ImageView noVoiceTipImg;
    ImageView openCameraImg;
    ImageView openCameraImgLandSpace;
    //用户数据显示列表
    private RelativeLayout peopleListRl;
    private PhoneCallReceiver phoneCallReceiver;
    private RecyclerView recyclerView;
    ImageView userPhotoImg;
    /**
     * Participant last tapped in the portrait list; handler cases 4 and 6 compare unpublished or
     * removed ids against it to decide whether the large view must fall back.
     */
    private VideoBean videoBeanClick;
    VideoPeopleListAdapter videoPeopleListAdapter;
    VideoRoomTest videoRoomTest;
    ImageView voiceGifImg;
    /**
     * The GL surface that VideoRoomTest renders into; its surfaceCreated callback is what starts
     * the meeting.
     */
    private DefaultGLSurfaceView vsv;
    private WifiChangeBroadcastReceiver wifiChangeBroadcastReceiver;
    private Timer timer;
    /**
     * Starts true, so the microphone is muted on entry and onCreate shows the "voice not enabled"
     * tip; every audio toggle, the host-control listener and handler case 2 read and flip this one
     * flag.
     */
    boolean isMuteAudio = true;
    /**
     * 摄像头监听
     */
    boolean isMuteVideo = true;
    /**
     * 切换成扬声器
     */
    boolean isHandFree = false;
    /**
     * Only drives which camera-switch icon is shown; turning the camera off resets it to false so
     * the icon returns to the default.
     */
    private boolean isCameraSwitch = false;
    /**
     * 初始化加入房间数据
     */
    List<VideoBean> videoBeanList = new ArrayList<>();
    /**
     * 当前发布的id，后缀01代表屏幕，02代表视频
     */
    private String formatePublishId = "-1";
    private String screen = "01";
    private String video = "02";
    /**
     * Position in videoBeanList shown in the large view; 0 means this user's own preview, and
     * refreshSwitchLayout resets it to 0 on returning to portrait.
     */
    int clickIndex = 0;
    /**
     * True while a remote screen share is being shown; the network handlers and the no-packets
     * callback use it to leave the share view through imgScreenBack before tearing down.
     */
    private boolean mIsScreenShare = false;
    /**
     * 隐藏底部操作栏
     */
    private boolean mIsHidden = false;
    /**
     * Set by setPhoneReleaseUnable so setPhoneReleaseEnable only toasts "earphone disconnected"
     * after a headset was actually seen.
     */
    private boolean isEarphoneIn = false;
    /**
     * 当前是否为横屏
     */
    boolean isLandSpace = false;
    /**
     * Set by onResume so the global-layout listener skips the first layout pass after resuming
     * instead of treating it as a keyboard change.
     */
    private boolean isOnresume = false;
    /**
     * False between onPause and onResume; handler case 5 only starts showing a new remote share
     * while this is true, and onResume picks up a share that arrived while away.
     */
    private boolean isAtCurrentActivity = true;
    private boolean isNetWorkAvaliable = true;
    /**
     * Last status reported by NetBroadcastReceiver; -2 means no status has been seen yet, which
     * keeps the first callback out of the "type changed" branch.
     */
    private int netWorkType = -2;
    /**
     * Read from the intent and saved to SPUtils when a phone call goes off-hook.
     */
    private boolean isAppointment = false;
    /**
     * True while this device publishes its own screen; set only by the
     * PhoneScreenShareStatusListener and used to confirm hang-up and back, and to close the share
     * in handler case 8.
     */
    private boolean isShareScreen = false;
    /**
     * True while a phone's (Android or iOS) screen share fills the portrait view; while set,
     * handler updates keep userPhotoImg hidden so the avatar does not cover the share.
     */
    private boolean isShowShareScreen = false;
    /**
     * Goes through mHideHandler's MSG_HIDE message. That is separate from the other handler's message 1.
     */
    private Runnable hideRunable = new Runnable() {
        @Override
        public void run() {
            mHideHandler.obtainMessage(MSG_HIDE).sendToTarget();
        }
    };
    /**
     * Handler for the landscape auto-hide; onDestroy sets it to null, and onNewIntent recreates it
     * if a new intent arrives after that.
     */
    private Handler mHideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_HIDE) {
                hiddenOperationBar();
            }
        }
    };
    /**
     * Last headset status seen: 0 phone, 1 wired earphone, 2 Bluetooth, as checkStateOfAudio
     * labels them; seeded in onCreate so the first timer tick does not report the existing headset
     * again.
     */
    private int lastAudioType = 0;
    /**
     * Created on the main thread, so VideoRoomTest callbacks post numbered messages here and all
     * list and view changes run there: 1 members updated, 2 mute all, 3 meeting stopped, 4 stream
     * unpublished, 5 remote share started, 6 member left, 7 chat message, 8 own share closed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    LogUtils.d("handler", "有人加入会议");
                    // Case 1: a new member list arrived in memberChanged; reorder it, refresh the
                    // strip and, if the large view shows the own entry, refresh the own preview.
                    int size = videoBeanList.size();
                    // Moves the entry whose id equals myId to the front; for [A, me, B] the match
                    // at index 1 becomes [me, A, B], and the loop then checks A and B, which do
                    // not match, so the list keeps its size.
                    for (int i = 0; i < size; i++) {
                        VideoBean videoBean = videoBeanList.get(i);
                        if (myId == videoBean.getId()) {
                            if (i == 0) {
                                break;
                            } else {
                                //把自己放到第一个
                                videoBeanList.add(0, videoBeanList.remove(i));
                            }
                        }
                    }
                    // With five or more participants the strip can scroll, so the left and right
                    // arrows appear; with four or fewer they are hidden.
                    if (videoBeanList.size() > 4) {
                        //左右滚动显示
                        imgLeft.setVisibility(View.VISIBLE);
                        imgRight.setVisibility(View.VISIBLE);
                    } else {
                        imgLeft.setVisibility(View.GONE);
                        imgRight.setVisibility(View.GONE);
                    }
                    videoPeopleListAdapter.setNewData(videoBeanList);
                    // Only when the large view shows the own entry and the screen is portrait; in
                    // landscape the share view owns the surface, so nothing is redrawn.
                    if (clickIndex == 0) {
                        if (isLandSpace) {
                            return;
                        }
                        // The own entry publishes unmuted video, so the placeholder, avatar and
                        // voice gif are hidden and the local renderer is attached; otherwise the
                        // avatar placeholder with name is shown.
                        if ("video".equals(videoBeanList.get(0).getMediatype()) && !videoBeanList.get(0).isMutevideo()) {
                            noLocalVideoView.setVisibility(View.GONE);
                            userPhotoImg.setVisibility(View.GONE);
                            voiceGifImg.setVisibility(View.GONE);
                            videoRoomTest.addLocalVideo();
                            videoBeanList.get(0).setPaly(true);
                        } else {
                            if (!isShowShareScreen) {
                                userPhotoImg.setVisibility(View.VISIBLE);
                            }
                            // The voice gif appears only when the camera is off and the microphone
                            // on; with both off it is hidden.
                            if (isMuteVideo) {
                                if (isMuteAudio) {
                                    //隐藏gif
                                    voiceGifImg.setVisibility(View.GONE);
                                } else {
                                    voiceGifImg.setVisibility(View.VISIBLE);
                                }
                            }
                            noLocalVideoView.setVisibility(View.VISIBLE);
                            fullScreenViewName.setText(videoBeanList.get(0).getDisplay());
                            if (!JanusActivity.this.isFinishing()) {
                                AvatarUtils.displayServerAvatar(userPhotoImg, videoBeanList.get(0).getImgurl(), "");
                            }
                        }
                    }
                    // The member list arriving ends the "meeting loading" dialog that MyInit.init
                    // opened before Start.
                    if (JanusActivity.this.mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }

                    // Runs whatever clickIndex is, so in portrait the avatar and gif state is
                    // reapplied after every member update unless a phone screen share is showing.
                    if (!isLandSpace) {
                        if (isMuteVideo) {
                            if (isMuteAudio) {
                                //隐藏gif
                                voiceGifImg.setVisibility(View.GONE);
                            } else {
                                voiceGifImg.setVisibility(View.VISIBLE);
                            }
                        }


                        if (!isShowShareScreen) {
                            userPhotoImg.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 2:
                    // Case 2: the host muted everyone; acts only if the microphone is currently
                    // on, flips the shared flag, updates the icon for the current orientation and
                    // mutes the sender.
                    if (!isMuteAudio) {
                        isMuteAudio = true;
                        if (isLandSpace) {
                            //全体静音
                            muteImgLandSpace.setImageResource(R.mipmap.ic_video_muted);
                        } else {
                            //全体静音
                            muteImg.setImageResource(R.mipmap.ic_video_muted);
                        }
                        videoRoomTest.muteORUnMuteAudio(isMuteAudio);
                    }
                    break;
                case 3:
                    // Case 3: the meeting was stopped remotely, so the activity finishes and
                    // onDestroy releases the room.
                    finish();
                    break;
                case 4:
                    LogUtils.d("远程视频断开处理");
                    // Case 4: msg.obj carries the unpublisher's id as a Long and arg1 is 1 for a
                    // screen share, 0 for camera video, as set by videoUnpulished.
                    unpublishId = (Long) msg.obj;
                    mIsScreenShare = msg.arg1 == 1;
                    //视频取消发布，请求接口断开视频
                    Log.d("aaaaaaaaa", "unpublishId=" + unpublishId + "");
                    // unpublishId and mIsScreenShare are taken from this message, so each
                    // unpublish is handled with the values it was sent with.
                    String unpublisherIdAndType;
                    // Builds the same id-plus-suffix key as formatePublishId, e.g. id 42 camera
                    // video gives "4202", so the selected stream can be recognised.
                    if (mIsScreenShare) {//当前为共享屏幕
                        imageScreenShare.setVisibility(View.GONE);
                        shareScreenVideoBean = null;
                        unpublisherIdAndType = unpublishId + screen;
                    } else {
                        unpublisherIdAndType = unpublishId + video;
                    }
                    // The stream that stopped is the one being shown, so the record of it is
                    // cleared and a reconnect will not try to restore it.
                    if (formatePublishId.equals(unpublisherIdAndType)) {
                        publishVideoBean = null;
                    }
                    int size2 = videoBeanList.size();
                    for (int i = 0; i < size2; i++) {
                        VideoBean videoBean = videoBeanList.get(i);
                        if (unpublishId == videoBean.getId()) {
                            if (!isLandSpace) {
                                //远程的视频正在放大，断开回到第一界面
                                if (videoBeanClick != null && unpublishId == videoBeanClick.getId()) {
                                    clickIndex = i;
                                    //设置黑屏
                                    noLocalVideoView.setVisibility(View.VISIBLE);
                                    if (isMuteAudio) {
                                        //隐藏gif
                                        voiceGifImg.setVisibility(View.GONE);
                                    } else {
                                        voiceGifImg.setVisibility(View.VISIBLE);
                                    }
                                    if (!isShowShareScreen) {
                                        userPhotoImg.setVisibility(View.VISIBLE);
                                    }
                                    AvatarUtils.displayServerAvatar(userPhotoImg, videoBean.getImgurl(), "");
                                }
                            }
                            // Only the media type that stopped is cleared, since one participant
                            // can publish a screen and a camera at the same time.
                            if (mIsScreenShare) {//远程共享屏幕
                                videoBean.setScreenMediatype("");
                            } else {
                                videoBean.setMediatype("");
                                videoBean.setMutevideo(true);
                                videoBean.setPaly(false);
                            }
                        }
                    }
                    // A screen share that ends while landscape returns to portrait;
                    // Configuration.ORIENTATION_PORTRAIT has the value 1, which
                    // setRequestedOrientation reads as SCREEN_ORIENTATION_PORTRAIT.
                    int requestedOrientation = JanusActivity.this.getResources().getConfiguration().orientation;
                    if (mIsScreenShare && requestedOrientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
                        setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
                    }
                    mIsScreenShare = false;
                    videoPeopleListAdapter.setNewData(videoBeanList);
                    // Restores the highlight on the stopped participant's position so the strip
                    // matches the placeholder now in the large view.
                    if (!isLandSpace) {
                        if (videoBeanClick != null && unpublishId == videoBeanClick.getId()) {
                            videoPeopleListAdapter.setClickPosition(clickIndex);
                        }
                    }
                    break;
                case 5:
                    // Case 5: the shareScreen callback stored shareScreenVideoBean before posting
                    // this; a share arriving while already landscape is ignored.
                    int requestedOrientation1 = JanusActivity.this.getResources().getConfiguration().orientation;
                    if (requestedOrientation1 == Configuration.ORIENTATION_LANDSCAPE) {
                        return;
                    }
                    if (shareScreenVideoBean != null) {
                        if (JanusActivity.this.isFinishing()) {
                            return;
                        }
                        // Clears every playing flag and selects the sharer in the strip so only
                        // the share is marked as shown.
                        int size1 = videoBeanList.size();
                        for (int i = 0; i < size1; i++) {
                            VideoBean videoBean = videoBeanList.get(i);
                            videoBean.setPaly(false);
                            if (videoBean.getId() == shareScreenVideoBean.getId()) {
                                clickIndex = i;
                                videoPeopleListAdapter.setClickPosition(clickIndex);
                            }
                        }
                        videoPeopleListAdapter.setNewData(videoBeanList);
                        // When the activity is not in front, nothing starts here; onResume sees
                        // shareScreenVideoBean set with mIsScreenShare false and starts the share
                        // then.
                        if (isAtCurrentActivity) {
                            showLoading("加载中...");
                            LogUtils.a("桌面共享", "处理桌面共享");
                            mIsScreenShare = true;
                            //隐藏所有操作
                            if (JanusActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                if (isPcShareScreen(shareScreenVideoBean)) {
                                    JanusActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                } else {
                                    isShowShareScreen = true;
                                    operationAndroidOrIOSScreenShare(true);
                                }
                            }
                            formatePublishId = shareScreenVideoBean.getId() + screen;
                            // Subscribing runs off the main thread; the loading dialog is closed
                            // later by onEventMainThread when a LoadRemoteViewEvent arrives.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    videoRoomTest.setAvailableRemoteRenderers(shareScreenVideoBean, true);
                                }
                            }).start();

                        }

                    }
                    break;
                case 6:
                    // Case 6: a member left; only the first entry with the removed id is taken
                    // out.
                    removedId = (Long) msg.obj;
                    int size3 = videoBeanList.size();
                    for (int i = 0; i < size3; i++) {
                        VideoBean videoBean = videoBeanList.get(i);
                        if (videoBean.getId() == removedId) {
                            videoBeanList.remove(videoBean);
                            break;
                        }
                    }
                    if (videoBeanList.size() > 4) {
                        imgLeft.setVisibility(View.VISIBLE);
                        imgRight.setVisibility(View.VISIBLE);
                    } else {
                        imgLeft.setVisibility(View.GONE);
                        imgRight.setVisibility(View.GONE);
                    }

                    //远程的视频正在放大，断开回到第一界面
                    if (videoBeanClick != null && videoBeanClick.getId() == removedId) {
                        clickIndex = 0;
                        VideoBean videoBean = videoBeanList.get(0);
                        fullScreenViewName.setText(videoBean.getDisplay());
                        if (isMuteVideo) {
                            noLocalVideoView.setVisibility(View.VISIBLE);
                            if (!isShowShareScreen) {
                                userPhotoImg.setVisibility(View.VISIBLE);
                            }
                            if (isMuteAudio) {
                                //隐藏gif
                                voiceGifImg.setVisibility(View.GONE);
                            } else {
                                voiceGifImg.setVisibility(View.VISIBLE);
                            }
                            AvatarUtils.displayServerAvatar(userPhotoImg, videoBean.getImgurl(), "");
                        } else {
                            userPhotoImg.setVisibility(View.GONE);
                            voiceGifImg.setVisibility(View.GONE);
                            noLocalVideoView.setVisibility(View.GONE);
                            videoBean.setPaly(true);
                        }
                    }
                    videoPeopleListAdapter.setNewData(videoBeanList);
                    videoPeopleListAdapter.setClickPosition(clickIndex);
                    break;
                case 7:
                    // Case 7: an incoming chat message; the unread tip shows only while the chat
                    // panel is closed.
                    if (chatRl.getVisibility() == View.GONE) {
                        meetMsgTipImg.setVisibility(View.VISIBLE);
                    }
                    MeetMsgBean meetMsgBean = (MeetMsgBean) msg.obj;
                    meetMsgAdapter.addMessage(meetMsgBean);
                    LogUtils.d("meetMsgAdapter.getItemCount()", meetMsgAdapter.getItemCount());
                    // Scrolling is posted so it runs after the adapter has added the new row.
                    meetMsgListView.post(() -> meetMsgListView.smoothScrollToPosition(meetMsgAdapter.getItemCount()));
                    break;
                case 8:
                    //关闭共享
                    if (isShareScreen) {
                        if (videoRoomTest != null) {
                            videoRoomTest.closeScreenVideo();
                        }
                    }
                    publishVideoBean = null;
                    int requestedOrientation2 = JanusActivity.this.getResources().getConfiguration().orientation;
                    if (mIsScreenShare && requestedOrientation2 == Configuration.ORIENTATION_LANDSCAPE) {//横屏
                        setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
                        mIsScreenShare = false;
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private long removedId;
    /**
     * Stream currently selected for viewing; cleared on unpublish and in case 8, and reset to
     * shareScreenVideoBean when the network recovers.
     */
    private VideoBean publishVideoBean;
    /**
     * Expected as "room:index"; MyInit.init splits it at the colon and only proceeds with exactly
     * two parts.
     */
    private String roomid;
    private String serverUrl;
    private ImageView screenShareImg;
    private ImageView selectRoleImg;
    private SelectRolePopupWindow selectRolePopupWindow;
    /**
     * 点击列表，获取共享屏幕的数据
     */
    private VideoBean shareScreenVideoBean;
    private TextView screenShareName;
    private RelativeLayout shareScreenTitleRl;
    private ImageView switchCameraImg;
    private ImageView switchCameraImgLandSpace;
    private LinearLayout switchLv;
    private TextView tvLandspaceListCount;
    private long unpublishId;
    private String userName;
    private String wsPort;
    /**
     * Backing list for meetMsgAdapter, which holds both own (type 1) and received (type 0) chat
     * messages.
     */
    private List<MeetMsgBean> meetMsgBeans = new ArrayList<>();
    private boolean isAllSend = true;
    /**
     * Scroll offset that lifts the chat panel above the keyboard; computed on the first keyboard
     * opening and reused afterwards.
     */
    private int srollHeight;
    /**
     * Set after the first surfaceCreated so a later surface recreation does not run MyInit again.
     */
    private boolean myInitRunning = false;

    /**
     * A relaunch of this activity hides the soft keyboard 100 ms later and rebuilds mHideHandler
     * if onDestroy had cleared it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //延迟隐藏软键盘
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getWindow().getDecorView().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        }, 100);
        if (mHideHandler == null) {
            mHideHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == MSG_HIDE) {
                        hiddenOperationBar();
                    }
                }
            };
        }
    }

    /**
     * Reads the meeting extras, registers receivers and EventBus, binds views and adapters, and
     * wires the list click that picks what the large view shows; the room itself is joined later
     * from surfaceCreated.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //不可横屏
        setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Ongoing "in a video meeting" notification; onDestroy cancels it.
        NotificationUtils.getInstance(getApplicationContext())
                .sendNotification(AppUtils.getAppName(), "您正在视频会议中", true);
        userName = getIntent().getStringExtra("userName");
        roomid = getIntent().getStringExtra("roomID");
        wsPort = getIntent().getStringExtra("wsPort");
        //接入地址
        serverUrl = getIntent().getStringExtra("serverUrl");
        isAppointment = getIntent().getBooleanExtra("appointment", false);
        myInit = new MyInit();
        // These JVM properties make sockets opened afterwards, such as the room websocket, prefer
        // IPv4.
        System.setProperty("java.net.preferIPv6Addresses", "false");
        System.setProperty("java.net.preferIPv4Stack", "true");
        initReceiver();
        // Static flag other parts of the app can read while the meeting is open; onDestroy clears
        // it.
        JMessageManager.isMeetingOpen = true;
        LogUtils.d("onCreate");
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Intent intent = new Intent(this, CallListenerService.class);
        startService(intent);
        // requestWindowFeature must be called before setContentView, which is why it comes here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_janus);
        LogUtils.d("MediaStream threadId", "main id:" + android.os.Process.myTid());
        //横屏切换选项
        landscapeSwitchLyout = findViewById(R.id.rl_switch_landscape);
        //操作界面添加（自定义的surfaceview，可以自定义其他内容替换）
        vsv = findViewById(R.id.glviewglview);
        //操作界面添加
        noLocalVideoView = findViewById(R.id.view_no_local_video);
        //邀请
        imgInvitation = findViewById(R.id.image_video_invitation);
        //画中画功能
        imgSmall = findViewById(R.id.image_small);
        //点击放大后视频用户头像
        userPhotoImg = findViewById(R.id.video_people_img);
        //视频没有声音标记
        noVoiceTipImg = findViewById(R.id.img_novoice_tip);
        //远程共享桌面
        imageScreenShare = findViewById(R.id.image_screen_share);
        //挂断
        imgHangUp = findViewById(R.id.img_video_hangUp);
        //数据显示
        peopleListRl = findViewById(R.id.rl_people_list);
        switchLv = findViewById(R.id.rl_switch);
        //人声监听
        muteImg = findViewById(R.id.img_mute);
        //免提
        handFreeImg = findViewById(R.id.img_hand_free);
        ///摄像头监听
        openCameraImg = findViewById(R.id.img_open_camera);

        muteImgLandSpace = findViewById(R.id.img_mute_landscape);
        handFreeImglandSpce = findViewById(R.id.img_hand_free_landscape);
        openCameraImgLandSpace = findViewById(R.id.img_open_camera_landscape);
        switchCameraImgLandSpace = findViewById(R.id.img_switch_landscape);
        landSpaceListSwitchImg = findViewById(R.id.image_participants);
        tvLandspaceListCount = findViewById(R.id.tv_landspace_count);
        landspaceListRl = findViewById(R.id.rl_landspace_list);
        //切换摄像头
        switchCameraImg = findViewById(R.id.img_switch);
        //放大后的 人声音频监听
        voiceGifImg = findViewById(R.id.img_gif_voice);
        imgScreenBack = findViewById(R.id.image_screen_back);
        shareScreenTitleRl = findViewById(R.id.rl_screen);
        fullScreenViewName = findViewById(R.id.full_screen_video_name);
        imgLeft = findViewById(R.id.img_turn_left);
        imgRight = findViewById(R.id.img_turn_right);
        //共享屏幕名称
        screenShareName = findViewById(R.id.text_screen_share_name);
        meetTips = findViewById(R.id.tv_meet_tip);
        meetTips.setText("您还未开启语音");

        closeMessageImg = findViewById(R.id.img_close_message);
        selectRoleImg = findViewById(R.id.img_role_sel);
        chatRl = findViewById(R.id.rl_chat);
        mainRl = findViewById(R.id.main);
        meetMsgTipRl = findViewById(R.id.rl_meet_msg_tip);
        meetMsgTipImg = findViewById(R.id.img_meet_msg_tip);
        meetMsgImg = findViewById(R.id.img_meet_msg);
        msgContentEdit = findViewById(R.id.edit_msg_content);
        screenShareImg = findViewById(R.id.share_screen_btn);
        // Joining is deferred until the GL surface exists because VideoRoomTest is given vsv to
        // render into; init runs synchronously on the main thread inside this callback.
        vsv.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (!myInitRunning) {
                    myInit.run();
                    myInitRunning = true;
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });
        // The voice animation is loaded once; visibility changes elsewhere only show or hide it.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(this)
                .load(R.drawable.gif_voice)
                .apply(options)
                .into(voiceGifImg);
        vsv.setKeepScreenOn(true);
        addListener();
        recyclerView = findViewById(R.id.rv_video_people);
        landSpaceRecyclerView = findViewById(R.id.rv_video_people_landspace);
        meetMsgListView = findViewById(R.id.message_rv);
        // Horizontal layout for the portrait participant strip, vertical for the landscape list
        // and for the chat messages.
        LinearLayoutManager manager = new WrapContentLinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        LinearLayoutManager manager2 = new WrapContentLinearLayoutManager(this);
        manager2.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        landSpaceRecyclerView.setLayoutManager(manager2);
        LinearLayoutManager manager3 = new WrapContentLinearLayoutManager(this);
        manager3.setOrientation(RecyclerView.VERTICAL);
        meetMsgListView.setLayoutManager(manager3);
        meetMsgAdapter = new MeetMsgAdapter(meetMsgBeans);
        meetMsgListView.setAdapter(meetMsgAdapter);
        // Both adapters start on the initial empty list; because memberChanged later swaps in a
        // new list object, they are refreshed with setNewData.
        landSpacePeopleListAdapter = new LandSpacePeopleListAdapter(videoBeanList);
        landSpacePeopleListAdapter.bindToRecyclerView(landSpaceRecyclerView);

        videoPeopleListAdapter = new VideoPeopleListAdapter(videoBeanList);
        videoPeopleListAdapter.bindToRecyclerView(recyclerView);

        // A headset already connected at start disables the speaker buttons; storing its status in
        // lastAudioType keeps the first timer tick from treating it as a change.
        int headsetStatsu = HeadSetStatusUtils.getheadsetStatsu(this);
        if (headsetStatsu == 2 || headsetStatsu == 1) {
            setPhoneReleaseUnable();
            lastAudioType = headsetStatsu;
        }
        // Starts the one-second headset poll; onDestroy cancels the timer.
        initTimer();
        //item点击事件
        videoPeopleListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                voiceGifImg.setVisibility(View.VISIBLE);
                noLocalVideoView.setVisibility(View.VISIBLE);
                clickIndex = position;
                // Position 0 is the own entry: its preview plays only while the camera is on; any
                // other position stops the own preview.
                if (clickIndex == 0) {
                    if (isMuteVideo) {
                        noLocalVideoView.setVisibility(View.VISIBLE);
                    } else {
                        noLocalVideoView.setVisibility(View.GONE);
                        videoBeanList.get(0).setPaly(true);
                    }
                } else {
                    videoBeanList.get(0).setPaly(false);
                }

                videoPeopleListAdapter.setClickPosition(clickIndex);
                videoBeanClick = videoBeanList.get(position);
                fullScreenViewName.setText(videoBeanClick.getDisplay());
                userPhotoImg.setVisibility(View.VISIBLE);
                AvatarUtils.displayServerAvatar(userPhotoImg, videoBeanClick.getImgurl(), "");
                LogUtils.d("item.getImgurl()", videoBeanClick.getImgurl());
                // A participant publishing neither a camera nor a screen only gets the avatar and
                // name in the large view.
                if (!"screen".equals(videoBeanClick.getScreenMediatype()) && !"video".equals(videoBeanClick.getMediatype())) {
                    return;
                }
                //共享屏幕和视频一起，弹出对话框
                if ("screen".equals(videoBeanClick.getScreenMediatype()) && "video".equals(videoBeanClick.getMediatype())) {
                    showBottomDialog();
                    shareScreenVideoBean = videoBeanClick;
                } else {

                    // Clears every playing flag first so only the newly chosen entry is marked as
                    // shown.
                    int videoBeanListSize = videoBeanList.size();
                    for (int i = 0; i < videoBeanListSize; i++) {
                        VideoBean videoBean = videoBeanList.get(i);
                        videoBean.setPaly(false);
                    }
                    if ("video".equals(videoBeanClick.getMediatype())) {//是远程视频
                        formatePublishId = videoBeanClick.getId() + video;
                        //更换自己发布的视频
                        publishVideoBean = videoBeanClick;
                        videoBeanClick.setPaly(true);
                        // A remote camera: current tracks are removed before subscribing, and the
                        // subscription runs on a new thread with the loading dialog up until
                        // LoadRemoteViewEvent ends it.
                        if (clickIndex != 0) {
                            noLocalVideoView.setVisibility(View.GONE);

                            //删除数据
                            if (videoRoomTest != null) {
                                videoRoomTest.removeRemoteVideoTrack();
                                videoRoomTest.removeLocalVideoTrack();
                            }
                            showLoading("加载中...");
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    videoRoomTest.setAvailableRemoteRenderers(videoBeanClick, false);
                                }
                            }).start();
                        } else {
                            //摄像头没有开启
                            if (isMuteVideo) {
                                noLocalVideoView.setVisibility(View.VISIBLE);
                                if (isMuteAudio) {
                                    //隐藏gif
                                    voiceGifImg.setVisibility(View.GONE);
                                } else {
                                    voiceGifImg.setVisibility(View.VISIBLE);
                                }
                            } else {
                                videoRoomTest.addLocalVideo();
                                voiceGifImg.setVisibility(View.GONE);
                                userPhotoImg.setVisibility(View.GONE);
                                noLocalVideoView.setVisibility(View.GONE);
                            }
                        }

                    }
                    // Remote screen share: this branch runs only when the participant publishes a
                    // screen without a camera, since both together went to the dialog above.
                    if ("screen".equals(videoBeanClick.getScreenMediatype())) {//是远程共享屏幕
                        if (videoRoomTest != null) {
                            videoRoomTest.removeRemoteVideoTrack();
                            videoRoomTest.removeLocalVideoTrack();
                        }
                        //更换自己发布的视频
                        shareScreenVideoBean = videoBeanClick;
                        publishVideoBean = videoBeanClick;
                        formatePublishId = videoBeanClick.getId() + screen;
                        showLoading("加载中...");
                        if (JanusActivity.this.isPcShareScreen(shareScreenVideoBean)) {
                            JanusActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else {
                            isShowShareScreen = true;
                            operationAndroidOrIOSScreenShare(true);
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                videoRoomTest.setAvailableRemoteRenderers(shareScreenVideoBean, true);
                            }
                        }).start();

                    }
                    videoPeopleListAdapter.setNewData(videoBeanList);
                }
            }
        });

        // Taps on the video surface toggle the landscape bar; onViewTap ignores them in portrait.
        vsv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewTap();
            }
        });

    }

    /**
     * Toggles the landscape operation bar with a 500 ms debounce: taps at 1000 ms and 1300 ms
     * toggle once, a third at 1600 ms toggles again.
     */
    private void onViewTap() {
        if (!isLandSpace) {
            return;
        }
        if (System.currentTimeMillis() - mLastShowHiddenTime > 500) {
            mLastShowHiddenTime = System.currentTimeMillis();
            LogUtils.d("onViewTap", mIsHidden);
            if (mIsHidden) {
                showOperationBar();
            } else {
                hiddenOperationBar();
            }
        }
    }

    /**
     * Tracks orientation in isLandSpace and swaps layouts; while in picture-in-picture the change
     * is ignored so the small window keeps its layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (JMessageManager.isPicInPic) {
            return;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLandSpace = false;
            refreshSwitchLayout(false);
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandSpace = true;
            refreshSwitchLayout(true);
        }
    }

    /**
     * Wires every button in both orientations, the chat input and the keyboard-aware scrolling of
     * the chat panel.
     */
    private void addListener() {
        addLayoutListener(mainRl, chatRl);
        findViewById(R.id.img_landspace_list_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                landspaceListRl.setVisibility(View.INVISIBLE);
            }
        });
        // Opening the landscape participant list hides the operation bar and refreshes the list
        // and the "participants (n)" count from the current videoBeanList.
        landSpaceListSwitchImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLandSpace) {
                    hiddenOperationBar();
                }
                landspaceListRl.setVisibility(View.VISIBLE);
                landSpacePeopleListAdapter.setNewData(videoBeanList);
                tvLandspaceListCount.setText("参与人(" + videoBeanList.size() + ")");
            }
        });
        imgSmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enterPicInPic();
            }
        });
        // Leaves the share view: landscape just requests portrait, whose refreshSwitchLayout
        // restores the controls; a portrait phone share restores the controls itself and cancels
        // the pending hide from dismissLoading.
        imgScreenBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLandSpace) {
                    setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
                } else {
                    if (isShowShareScreen) {
                        isShowShareScreen = false;
                        if (hideLocalNoViewHandler != null && hideLocalNoViewRunnable != null) {
                            hideLocalNoViewHandler.removeCallbacks(hideLocalNoViewRunnable);
                        }
                        operationAndroidOrIOSScreenShare(false);
                        shareScreenTitleRl.setVisibility(View.GONE);
                    }
                }
                formatePublishId = "-1";
                //设置黑屏
                noLocalVideoView.setVisibility(View.VISIBLE);
            }
        });
        // Reopens a remote share that is still running; reads shareScreenVideoBean without a null
        // check, so it depends on this button being shown only while a share is known.
        imageScreenShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //删除数据
                if (videoRoomTest != null) {
                    videoRoomTest.removeRemoteVideoTrack();
                    videoRoomTest.removeLocalVideoTrack();
                }
                formatePublishId = shareScreenVideoBean.getId() + screen;
                showLoading("加载中...");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        videoRoomTest.setAvailableRemoteRenderers(shareScreenVideoBean, true);
                    }
                }).start();
                if (isPcShareScreen(shareScreenVideoBean)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    isShowShareScreen = true;
                    operationAndroidOrIOSScreenShare(true);
                }
            }
        });
        // Invitations stop at 50 participants: with 50 or more entries a notice dialog appears
        // instead of the friend picker.
        imgInvitation.setOnClickListener(v -> {
            if (videoBeanList != null && videoBeanList.size() >= 50) {
                MaterialDialog dialog = new MaterialDialog(this);
                dialog.setTitle("提示");
                dialog.setMessage("入会人数已达到限制值,无法邀请成员");
                dialog.setPositiveButton("确定", v1 -> {
                    dialog.dismiss();
                }).show();
            } else {
                Intent intent = new Intent(this, ShareFriendListActivity.class);
                intent.putExtra("isForward", true);
                intent.putExtra("ismeetingAdd", true);
                startActivity(intent);
            }
        });
        // While this device shares its screen, hanging up asks first and then stops the share
        // before leaving; otherwise it leaves the room and finishes at once.
        imgHangUp.setOnClickListener(v -> {
            if (isShareScreen) {
                MaterialDialog dialog = new MaterialDialog(this);
                dialog.setTitle("提示");
                dialog.setMessage("正在桌面共享，是否退出会议?");
                dialog.setNegativeButton("取消", view1 -> dialog.dismiss())
                        .setPositiveButton("退出", view1 -> {
                            if (videoRoomTest != null) {
                                videoRoomTest.closeScreenVideo();
                                videoRoomTest.leaveRoom();
                            }
                            dialog.dismiss();
                            finish();
                        });
                dialog.show();
            } else {
                if (videoRoomTest != null) {
                    videoRoomTest.leaveRoom();
                }
                finish();
            }

        });
        // Toggles this device's screen share: stopping goes straight to VideoRoomTest, starting
        // asks for capture permission whose result arrives in onActivityResult.
        screenShareImg.setOnClickListener((v) -> {
            if (isShareScreen) {
                if (videoRoomTest != null) {
                    videoRoomTest.closeScreenVideo();
                }
            } else {
                openScreenShare();
            }
        });
        // The flag flips before the permission check; if microphone permission is denied it flips
        // back, so muted → unmute tap → denied leaves isMuteAudio true and the icon unchanged.
        muteImg.setOnClickListener((v) -> {
            if (videoRoomTest != null) {
                isMuteAudio = !isMuteAudio;

                if (isMuteAudio) {//禁音
                    muteImg.setImageResource(R.mipmap.ic_video_muted);
                    meetTips.setText("您还未开启语音");
                    voiceGifImg.setVisibility(View.GONE);
                    meetTips.setVisibility(View.VISIBLE);
                    videoRoomTest.muteORUnMuteAudio(isMuteAudio);
                } else {
                    PermissionUtils.permission(PermissionConstants.MICROPHONE)
                            .rationale((activity, shouldRequest) -> {
                                showPermissionsDialog();
                            }).callback(new PermissionUtils.SingleCallback() {
                        @Override
                        public void callback(boolean isAllGranted, List<String> granted, List<String> deniedForever, List<String> denied) {
                            if (isAllGranted) {
                                muteImg.setImageResource(R.mipmap.ic_video_mute);
                                if (isMuteVideo) {
                                    voiceGifImg.setVisibility(View.VISIBLE);
                                }
                                meetTips.setVisibility(View.GONE);
                                videoRoomTest.muteORUnMuteAudio(isMuteAudio);
                            } else {
                                isMuteAudio = !isMuteAudio;
                                ToastUtils.showShort("音频采集未授权");
                            }
                        }
                    }).theme(ScreenUtils::setFullScreen).request();
                }

            }
        });
        // The icon changes at once but the speaker route is applied 500 ms later through a posted
        // runnable, reading isHandFree when it runs.
        handFreeImg.setOnClickListener((v) -> {
            if (videoRoomTest != null) {

                isHandFree = !isHandFree;
                if (isHandFree) {
                    handFreeImg.setImageResource(R.mipmap.ic_video_hand_free);
                } else {
                    handFreeImg.setImageResource(R.mipmap.ic_video_hand_freed);
                }
                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                videoRoomTest.setSpeaker(isHandFree);
                            }
                        },
                        500);
            }
        });
        // Camera toggle for portrait; does nothing while the member list is empty. Turning off
        // passes isFirstClick true only when the large view shows the own entry; turning on passes
        // it when clickIndex is 0.
        openCameraImg.setOnClickListener((v) -> {
            if (videoBeanList.isEmpty()) {
                return;
            }
            if (videoRoomTest != null) {
                isMuteVideo = !isMuteVideo;
                boolean isFirstClick = false;

                // Turning the camera off also resets the switch-camera state and, if the own entry
                // is enlarged, swaps its preview for the avatar.
                if (isMuteVideo) {
                    isCameraSwitch = false;
                    switchCameraImg.setImageResource(R.mipmap.ic_camera_switch);
                    switchCameraImgLandSpace.setImageResource(R.mipmap.ic_camera_switch);
                    if (!videoBeanList.isEmpty()) {
                        //本身
                        videoBeanList.get(0).setMutevideo(true);
                    }
                    openCameraImg.setImageResource(R.mipmap.ic_video_camera_closed);
                    if (clickIndex == 0) {
                        noLocalVideoView.setVisibility(View.VISIBLE);
                        voiceGifImg.setVisibility(View.GONE);
                        if (videoBeanList.size() > 0) {
                            VideoBean videoBean = videoBeanList.get(0);
                            userPhotoImg.setVisibility(View.VISIBLE);
                            AvatarUtils.displayServerAvatar(userPhotoImg, videoBean.getImgurl(), "");
                            isFirstClick = true;
                        }
                        videoBeanList.get(0).setPaly(false);
                    }
                    videoPeopleListAdapter.setNewData(videoBeanList);
                    videoRoomTest.muteORUnMuteVideo(isMuteVideo, isFirstClick, isLandSpace);
                } else {
                    // Turning the camera on needs camera permission; denial restores isMuteVideo
                    // to true so the flags still match the closed-camera icon.
                    PermissionUtils.permission(PermissionConstants.CAMERA)
                            .rationale((activity, shouldRequest) -> {
                                showPermissionsDialog();
                            }).callback(new PermissionUtils.SingleCallback() {
                        @Override
                        public void callback(boolean isAllGranted, List<String> granted, List<String> deniedForever, List<String> denied) {
                            if (isAllGranted) {
                                boolean isFirstClick = clickIndex == 0;

                                openCameraImg.setImageResource(R.mipmap.ic_video_camera);
                                voiceGifImg.setVisibility(View.GONE);
                                meetTips.setVisibility(View.GONE);
                                if (!videoBeanList.isEmpty()) {
                                    //本身
                                    videoBeanList.get(0).setMutevideo(false);
                                }
                                videoPeopleListAdapter.setNewData(videoBeanList);
                                videoRoomTest.muteORUnMuteVideo(isMuteVideo, isFirstClick, isLandSpace);
                            } else {
                                ToastUtils.showShort("摄像头未授权");
                                isMuteVideo = true;
                            }
                        }
                    }).theme(ScreenUtils::setFullScreen).request();
                }
            }
        });
        // Switching cameras requires the camera to be on; the icon toggles before the switch and
        // is not changed back when onCameraSwitchError reports a failure.
        findViewById(R.id.img_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isMuteVideo) {
                    ToastUtils.showShort("请打开摄像头!");
                    return;
                }
                isCameraSwitch = !isCameraSwitch;
                if (isCameraSwitch) {
                    switchCameraImg.setImageResource(R.mipmap.ic_camera_switched);
                } else {
                    switchCameraImg.setImageResource(R.mipmap.ic_camera_switch);
                }
                if (videoRoomTest != null) {
                    videoRoomTest.switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
                        @Override
                        public void onCameraSwitchDone(boolean b) {

                        }

                        @Override
                        public void onCameraSwitchError(String s) {
                            LogUtils.d("onCameraSwitchError", s);
                        }
                    });
                }
            }
        });


        // Landscape microphone toggle with the same flip-then-permission logic as the portrait one
        // but without touching the tip or gif; refreshSwitchLayout redraws those from the flags on
        // return to portrait.
        muteImgLandSpace.setOnClickListener((v) -> {
            if (videoRoomTest != null) {
                isMuteAudio = !isMuteAudio;

                if (isMuteAudio) {//禁音
                    muteImgLandSpace.setImageResource(R.mipmap.ic_video_muted);
                    videoRoomTest.muteORUnMuteAudio(isMuteAudio);
                } else {
                    PermissionUtils.permission(PermissionConstants.MICROPHONE)
                            .rationale((activity, shouldRequest) -> {
                                showPermissionsDialog();
                            }).callback(new PermissionUtils.SingleCallback() {
                        @Override
                        public void callback(boolean isAllGranted, List<String> granted, List<String> deniedForever, List<String> denied) {
                            if (isAllGranted) {
                                muteImgLandSpace.setImageResource(R.mipmap.ic_video_mute);
                                videoRoomTest.muteORUnMuteAudio(isMuteAudio);
                            } else {
                                isMuteAudio = !isMuteAudio;
                                ToastUtils.showShort("音频采集未授权");
                            }
                        }
                    }).theme(ScreenUtils::setFullScreen).request();
                }

            }
        });
        // Unlike the portrait button, the landscape speaker toggle applies the route immediately.
        handFreeImglandSpce.setOnClickListener((v) -> {
            if (videoRoomTest != null) {
                isHandFree = !isHandFree;

                if (isHandFree) {
                    handFreeImglandSpce.setImageResource(R.mipmap.ic_video_hand_free);
                } else {
                    handFreeImglandSpce.setImageResource(R.mipmap.ic_video_hand_freed);
                }
                videoRoomTest.setSpeaker(isHandFree);
            }
        });
        openCameraImgLandSpace.setOnClickListener((v) -> {
            // Rapid taps are rejected with a toast before the flag is flipped, so the camera state
            // stays unchanged.
            if (ClickUtils.fastClick()) {
                ToastUtils.showShort("操作频繁");
                return;
            }
            if (videoRoomTest != null) {
                isMuteVideo = !isMuteVideo;

                if (isMuteVideo) {
                    isCameraSwitch = false;
                    switchCameraImg.setImageResource(R.mipmap.ic_camera_switch);
                    switchCameraImgLandSpace.setImageResource(R.mipmap.ic_camera_switch);
                    if (!videoBeanList.isEmpty()) {
                        //本身
                        videoBeanList.get(0).setMutevideo(true);
                    }
                    openCameraImgLandSpace.setImageResource(R.mipmap.ic_video_camera_closed);

                    // In landscape, turning the camera off always passes isFirstClick false since
                    // the large view holds the share.
                    videoRoomTest.muteORUnMuteVideo(isMuteVideo, false, isLandSpace);
                    videoPeopleListAdapter.setNewData(videoBeanList);
                } else {
                    PermissionUtils.permission(PermissionConstants.CAMERA)
                            .rationale((activity, shouldRequest) -> {
                                showPermissionsDialog();
                            }).callback(new PermissionUtils.SingleCallback() {
                        @Override
                        public void callback(boolean isAllGranted, List<String> granted, List<String> deniedForever, List<String> denied) {
                            if (isAllGranted) {
                                boolean isFirstClick = clickIndex == 0;
                                openCameraImgLandSpace.setImageResource(R.mipmap.ic_video_camera);
                                voiceGifImg.setVisibility(View.GONE);
                                meetTips.setVisibility(View.GONE);
                                if (!videoBeanList.isEmpty()) {
                                    //本身
                                    videoBeanList.get(0).setMutevideo(false);
                                }
                                videoPeopleListAdapter.setNewData(videoBeanList);
                                videoRoomTest.muteORUnMuteVideo(isMuteVideo, isFirstClick, isLandSpace);

                            } else {
                                ToastUtils.showShort("摄像头未授权");
                                isMuteVideo = true;
                            }
                        }
                    }).theme(ScreenUtils::setFullScreen).request();
                }
            }
        });
        // Landscape twin of the portrait camera switch; both share isCameraSwitch, so each
        // orientation redraws its own icon from it.
        switchCameraImgLandSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isMuteVideo) {
                    ToastUtils.showShort("请打开摄像头!");
                    return;
                }
                isCameraSwitch = !isCameraSwitch;
                if (isCameraSwitch) {
                    switchCameraImgLandSpace.setImageResource(R.mipmap.ic_camera_switched);
                } else {
                    switchCameraImgLandSpace.setImageResource(R.mipmap.ic_camera_switch);
                }
                if (videoRoomTest != null) {
                    videoRoomTest.switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
                        @Override
                        public void onCameraSwitchDone(boolean b) {

                        }

                        @Override
                        public void onCameraSwitchError(String s) {
                            LogUtils.d("onCameraSwitchError", s);
                        }
                    });
                }
            }
        });
        // Closing chat scrolls the layout back to 0, undoing the lift applied for the keyboard.
        closeMessageImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainRl.scrollTo(0, 0);
                chatRl.setVisibility(View.GONE);
            }
        });
        // Only the IME send action is consumed: empty text shows a toast, otherwise the message is
        // shown locally as type 1 from "我" and sent to the room; received messages arrive through
        // handler case 7 as type 0.
        msgContentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String content = msgContentEdit.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        ToastUtils.showShort("请输入消息内容");
                    } else {
                        msgContentEdit.setText("");
                        MeetMsgBean meetMsgBean = new MeetMsgBean();
                        meetMsgBean.setData(content);
                        meetMsgBean.setName("我");
                        meetMsgBean.setType(1);
                        // The own avatar URL is BASE_URL plus the stored head image path, set only
                        // when that path is non-empty.
                        if (DataManager.getHeadImg() != null && !DataManager.getHeadImg().isEmpty()) {
                            meetMsgBean.setUrl(JMessageManager.BASE_URL + DataManager.getHeadImg());
                        }
                        meetMsgAdapter.addMessage(meetMsgBean);
                        meetMsgListView.post(() -> meetMsgListView.smoothScrollToPosition(meetMsgAdapter.getItemCount()));
                        if (videoRoomTest != null) {
                            videoRoomTest.sendMeetMsg(isAllSend, content);
                        }

                    }
                    return true;
                }
                return false;
            }
        });
        // Opening the chat panel clears the unread tip that handler case 7 shows.
        meetMsgImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatRl.getVisibility() == View.GONE) {
                    chatRl.setVisibility(View.VISIBLE);
                    meetMsgTipImg.setVisibility(View.GONE);
                }
            }
        });


    }

    /**
     * On return, a remote share that started while away (shareScreenVideoBean set, mIsScreenShare
     * false) is acknowledged, the current tracks removed, and the share view started 200 ms later.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Makes the layout listener skip the layout pass that follows resuming.
        isOnresume = true;
        if (mainRl != null) {
            mainRl.scrollTo(0, 0);
        }
        isAtCurrentActivity = true;
        if (shareScreenVideoBean != null && !mIsScreenShare) {
            LogUtils.d("shareScreenVideoBean", shareScreenVideoBean);
            if (shareScreenVideoBean != null && !isLandSpace) {
                imageScreenShare.setVisibility(View.VISIBLE);
            }
            videoRoomTest.sendShareScreenReceipt();
            //删除数据
            if (videoRoomTest != null) {
                videoRoomTest.removeRemoteVideoTrack();
                videoRoomTest.removeLocalVideoTrack();
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showLoading("加载中...");
                    LogUtils.a("桌面共享", "处理桌面共享");
                    mIsScreenShare = true;
                    // Same PC-versus-phone split as handler case 5: a PC share switches to
                    // landscape, a phone share hides the portrait controls.
                    if (JanusActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        if (isPcShareScreen(shareScreenVideoBean)) {
                            JanusActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else {
                            isShowShareScreen = true;
                            operationAndroidOrIOSScreenShare(true);
                        }
                    }
                    formatePublishId = shareScreenVideoBean.getId() + screen;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            videoRoomTest.setAvailableRemoteRenderers(shareScreenVideoBean, true);
                        }
                    }).start();
                }
            }, 200);


        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isAtCurrentActivity = false;
    }

    /**
     * Cancels the notification, exit countdown, headset timer and auto-hide, closes the loading
     * dialog, clears the static meeting flags, unregisters receivers, then tears down
     * VideoRoomTest and EventBus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotificationUtils.getInstance(getApplicationContext()).cancelNotification();
        cancelCountDownTime();
        if (timer != null) {
            timer.cancel();
        }
        if (mHideHandler != null) {
            endHideTimer();
            mHideHandler = null;
        }
        if (vsv != null) {
            vsv.setVisibility(View.GONE);
        }
        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }

        JMessageManager.isMeetingOpen = false;
        isCreateAudioSuccess = false;
        unReceiver();
        if (videoRoomTest != null) {
            videoRoomTest.onDestory();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Explains that microphone and camera are not granted and opens this app's details page in
     * system settings when the user confirms.
     */
    final void showPermissionsDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_message, null);
        TextView textView = view.findViewById(R.id.message);
        textView.setText("麦克风和相机没有授权，视频聊天不能正常使用");
        new AlertDialog.Builder(this).setTitle("提示")
                .setView(view)
                .setPositiveButton("去授权", (dialog, which) -> {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (Build.VERSION.SDK_INT >= 9) {
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                    } else if (Build.VERSION.SDK_INT <= 8) {
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                        intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                    }
                    startActivity(intent);
                })
                .setNegativeButton("取消", null).show();
    }

    /**
     * Back in landscape only returns to portrait and clears the selected stream; in portrait it
     * asks first while sharing the screen, otherwise leaves the room and finishes.
     */
    @Override
    public void onBackPressed() {
        if (isLandSpace) {
            setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
            formatePublishId = "-1";
        } else if (isShareScreen) {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.setTitle("提示");
            dialog.setMessage("正在桌面共享，是否退出会议?");
            dialog.setNegativeButton("取消", view -> dialog.dismiss())
                    .setPositiveButton("退出", view -> {
                        if (videoRoomTest != null) {
                            videoRoomTest.closeScreenVideo();
                            videoRoomTest.leaveRoom();
                        }
                        dialog.dismiss();
                        finish();
                    });
            dialog.show();
        } else {
            if (videoRoomTest != null) {
                videoRoomTest.leaveRoom();
            }
            finish();
        }
    }

    /**
     * Called when a remote share's renderer is ready: a landscape PC share reveals its title and
     * bar after 2000 ms and returns early; a portrait phone share shows its title and also
     * schedules a second hide 2000 ms later.
     */
    public void dismissLoading() {
        userPhotoImg.setVisibility(View.GONE);
        voiceGifImg.setVisibility(View.GONE);
        if (shareScreenVideoBean != null) {
            if (isPcShareScreen(shareScreenVideoBean)) {
                // The early return skips the immediate dismiss below, so the dialog stays up for
                // the 2000 ms delay.
                if (isLandSpace) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mLoadingDialog != null) {
                                mLoadingDialog.dismiss();
                                if (isLandSpace) {
                                    noLocalVideoView.setVisibility(View.GONE);
                                    screenShareName.setText(shareScreenVideoBean.getDisplay() + "正在共享桌面");
                                    LogUtils.dTag("dismissLoading", "showOperationBar");
                                    shareScreenTitleRl.setVisibility(View.VISIBLE);
                                    landscapeSwitchLyout.setVisibility(View.VISIBLE);
                                    showOperationBar();
                                } else {
                                    noLocalVideoView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }, 2000);
                    return;
                } else {
                    noLocalVideoView.setVisibility(View.GONE);
                }
            } else {
                // When the phone share view was left already, returning here keeps the dialog and
                // placeholder as they are.
                if (!isShowShareScreen) {
                    return;
                }
                screenShareName.setText(shareScreenVideoBean.getDisplay() + "正在共享桌面");
                shareScreenTitleRl.setVisibility(View.VISIBLE);
                if (hideLocalNoViewHandler == null) {
                    hideLocalNoViewHandler = new Handler();
                }
                if (hideLocalNoViewRunnable == null) {
                    hideLocalNoViewRunnable = () -> {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                            noLocalVideoView.setVisibility(View.GONE);
                            LogUtils.dTag("dismissLoading", "noLocalVideoView gone");
                        }
                    };
                }
                hideLocalNoViewHandler.postDelayed(hideLocalNoViewRunnable, 2000);
            }
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        noLocalVideoView.setVisibility(View.GONE);
    }

    /**
     * Shows the black placeholder with a non-cancelable loading dialog; the dialog is created once
     * and reused, and is not shown while the activity is finishing.
     */
    public void showLoading(String msg) {
        noLocalVideoView.setVisibility(View.VISIBLE);
        voiceGifImg.setVisibility(View.GONE);
        if (mLoadingDialog == null) {
            mLoadingDialog = new VideoLoadingView(this);
        }
        if (!isFinishing()) {
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.setMessage(msg).show();
        }

    }

    /**
     * EventBus delivers this on the main thread: a share hides the reopen button and goes through
     * dismissLoading; a camera stream just closes the dialog and placeholder if the dialog exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadRemoteViewEvent event) {
        if (event.isShareScreen()) {
            imageScreenShare.setVisibility(View.GONE);
            dismissLoading();
        } else {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
                noLocalVideoView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Going to the background only warns when this device is not sharing its screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toBackground(EnterBackgroudEvent event) {
        if (!isShareScreen) {
            ToastUtils.showShort("应用后台运行会造成音视频功能不稳定");
        }

    }

    /**
     * The screen-or-video choice dialog is built once, anchored at the bottom at full width, and
     * reused on later taps.
     */
    private void showBottomDialog() {
        if (dialogVideoAndrScreen == null) {
            dialogVideoAndrScreen = new Dialog(this, R.style.DialogTheme);
            View view = View.inflate(this, R.layout.view_popu_video, null);
            dialogVideoAndrScreen.setContentView(view);
            dialogVideoAndrScreen.setCanceledOnTouchOutside(true);
            Window window = dialogVideoAndrScreen.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.PopupWindow);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setOnPopupViewClick(view);
        }
        dialogVideoAndrScreen.show();

    }

    @Override
    public void onDismiss() {
        setBackgroundAlpha(0.0f);
    }

    /**
     * Sets the whole activity window's alpha, where 0.0 is fully transparent and 1.0 opaque.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * All three rows of the choice dialog route to this activity's onClick.
     */
    private void setOnPopupViewClick(View view) {
        TextView shareScreenTv = view.findViewById(R.id.tv_share_screen);
        TextView openVideoTv = view.findViewById(R.id.tv_video);
        TextView cancelTv = view.findViewById(R.id.tv_cancel);

        shareScreenTv.setOnClickListener(this);
        openVideoTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
    }

    /**
     * Handles the choice dialog for a participant publishing both a screen and a camera, using
     * shareScreenVideoBean set by the list click.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dialogVideoAndrScreen.dismiss();
                break;
            // Screen chosen: current tracks removed, the screen subscribed on a new thread, and
            // the view switched by PC or phone terminal; the loop then records the sharer's id
            // with the screen suffix.
            case R.id.tv_share_screen:
                //删除数据
                if (videoRoomTest != null) {
                    videoRoomTest.removeRemoteVideoTrack();
                    videoRoomTest.removeLocalVideoTrack();
                }
                clearView();
                showLoading("加载中...");
                videoPeopleListAdapter.setNewData(videoBeanList);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        videoRoomTest.setAvailableRemoteRenderers(shareScreenVideoBean, true);
                    }
                }).start();
                if (isPcShareScreen(shareScreenVideoBean)) {
                    JanusActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    isShowShareScreen = true;
                    operationAndroidOrIOSScreenShare(true);
                }
                dialogVideoAndrScreen.dismiss();
                int videoBeanListSize = videoBeanList.size();
                for (int i = 0; i < videoBeanListSize; i++) {
                    VideoBean videoBean = videoBeanList.get(i);
                    if (shareScreenVideoBean.getId() == videoBean.getId()) {
                        formatePublishId = videoBean.getId() + screen;
                    }
                }
                break;
            // Camera chosen: the sharer's entry is marked playing and becomes clickIndex, and
            // formatePublishId gets the video suffix before subscribing on a new thread.
            case R.id.tv_video:
                if (videoRoomTest != null) {
                    videoRoomTest.removeRemoteVideoTrack();
                    videoRoomTest.removeLocalVideoTrack();
                }
                clearView();
                showLoading("加载中...");
                dialogVideoAndrScreen.dismiss();
                int videoBeanListSize1 = videoBeanList.size();

                for (int i = 0; i < videoBeanListSize1; i++) {
                    VideoBean videoBean = videoBeanList.get(i);
                    if (shareScreenVideoBean.getId() == videoBean.getId()) {
                        videoBean.setPaly(true);
                        formatePublishId = videoBean.getId() + video;
                        clickIndex = i;
                    }
                }
                videoPeopleListAdapter.setNewData(videoBeanList);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        videoRoomTest.setAvailableRemoteRenderers(shareScreenVideoBean, false);
                    }
                }).start();
                break;
            default:
                break;
        }
    }

    private void clearView() {

    }

    /**
     * Registers PhoneCallReceiver for PHONE_CALL_ACTION and the connectivity receiver; unReceiver
     * unregisters both in onDestroy.
     */
    private void initReceiver() {
        IntentFilter headsetPlugFilter = new IntentFilter();
        headsetPlugFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        phoneCallReceiver = new PhoneCallReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PHONE_CALL_ACTION);
        registerReceiver(phoneCallReceiver, intentFilter);
        registerNetBroadcastReceiver();
    }

    private void unReceiver() {
        if (phoneCallReceiver != null) {
            unregisterReceiver(phoneCallReceiver);
        }
        if (netBroadcastReceiver != null) {
            unregisterReceiver(netBroadcastReceiver);
        }
    }

    /**
     * startHideTimer runs first because it hides the bar itself before scheduling the 5 s hide;
     * showing the views after it leaves the bar visible with the timer pending.
     */
    private void showOperationBar() {
        if (landscapeSwitchLyout != null) {
            startHideTimer();
            mIsHidden = false;
            landscapeSwitchLyout.setVisibility(View.VISIBLE);
            shareScreenTitleRl.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Cancels any pending auto-hide before hiding, so a later show starts a fresh 5 s period.
     */
    private void hiddenOperationBar() {
        if (landscapeSwitchLyout != null) {
            endHideTimer();
            mIsHidden = true;
            shareScreenTitleRl.setVisibility(View.GONE);
            landscapeSwitchLyout.setVisibility(View.GONE);
        }
    }

    /**
     * Landscape hides the portrait controls and syncs the landscape icons from the shared flags;
     * portrait restores the controls, resets the large view to the own entry and redraws it.
     */
    private void refreshSwitchLayout(boolean isLandscape) {
        if (isLandscape) {
            imgHangUp.setVisibility(View.GONE);
            imgInvitation.setVisibility(View.GONE);
            imgSmall.setVisibility(View.GONE);
            imageScreenShare.setVisibility(View.GONE);
            peopleListRl.setVisibility(View.GONE);
            switchLv.setVisibility(View.GONE);
            meetTips.setVisibility(View.GONE);
            voiceGifImg.setVisibility(View.GONE);
            userPhotoImg.setVisibility(View.GONE);
            fullScreenViewName.setVisibility(View.GONE);
            shareScreenTitleRl.setVisibility(View.VISIBLE);
            landscapeSwitchLyout.setVisibility(View.VISIBLE);
            meetMsgTipRl.setVisibility(View.GONE);
            chatRl.setVisibility(View.GONE);
            screenShareImg.setVisibility(View.GONE);
            showOperationBar();
            // lastAudioType 0 means no headset, so the speaker icon reflects isHandFree; with a
            // headset it shows the disabled icon.
            if (lastAudioType == 0) {//手机
                //判断模式,开启免提
                if (isHandFree) {
                    handFreeImglandSpce.setImageResource(R.mipmap.ic_video_hand_free);
                } else {
                    handFreeImglandSpce.setImageResource(R.mipmap.ic_video_hand_freed);
                }
            } else {
                handFreeImglandSpce.setImageResource(R.mipmap.ic_hand_free_enable);
            }
            if (isMuteAudio) {
                muteImgLandSpace.setImageResource(R.mipmap.ic_video_muted);
            } else {
                muteImgLandSpace.setImageResource(R.mipmap.ic_video_mute);
            }
            if (isMuteVideo) {
                openCameraImgLandSpace.setImageResource(R.mipmap.ic_video_camera_closed);
            } else {
                openCameraImgLandSpace.setImageResource(R.mipmap.ic_video_camera);
            }
            if (isCameraSwitch) {
                switchCameraImgLandSpace.setImageResource(R.mipmap.ic_camera_switched);
            } else {
                switchCameraImgLandSpace.setImageResource(R.mipmap.ic_camera_switch);
            }
        } else {

            // Back in portrait the large view always returns to the own entry, closing any loading
            // dialog left from a share.
            clickIndex = 0;
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
            screenShareImg.setVisibility(View.VISIBLE);
            imgHangUp.setVisibility(View.VISIBLE);
            imgInvitation.setVisibility(View.VISIBLE);
            landspaceListRl.setVisibility(View.GONE);
            if (shareScreenVideoBean != null) {
                imageScreenShare.setVisibility(View.VISIBLE);
            }
            if (isMuteAudio) {
                meetTips.setVisibility(View.VISIBLE);
            }
            fullScreenViewName.setVisibility(View.VISIBLE);
            if (isMuteVideo) {
                if (isMuteAudio) {
                    //隐藏gif
                    voiceGifImg.setVisibility(View.GONE);
                } else {
                    voiceGifImg.setVisibility(View.VISIBLE);
                }
            }
            peopleListRl.setVisibility(View.VISIBLE);
            switchLv.setVisibility(View.VISIBLE);
            shareScreenTitleRl.setVisibility(View.GONE);
            videoPeopleListAdapter.setNewData(videoBeanList);
            landscapeSwitchLyout.setVisibility(View.GONE);
            meetMsgTipRl.setVisibility(View.VISIBLE);
            if (isMuteAudio) {
                muteImg.setImageResource(R.mipmap.ic_video_muted);
                meetTips.setVisibility(View.VISIBLE);
            } else {
                muteImg.setImageResource(R.mipmap.ic_video_mute);
                meetTips.setVisibility(View.GONE);
            }
            if (isMuteVideo) {
                openCameraImg.setImageResource(R.mipmap.ic_video_camera_closed);
            } else {
                openCameraImg.setImageResource(R.mipmap.ic_video_camera);
            }
            if (isCameraSwitch) {
                switchCameraImg.setImageResource(R.mipmap.ic_camera_switched);
            } else {
                switchCameraImg.setImageResource(R.mipmap.ic_camera_switch);
            }
            if (lastAudioType == 0) {
                //判断模式,开启免提
                if (isHandFree) {
                    handFreeImg.setImageResource(R.mipmap.ic_video_hand_free);
                } else {
                    handFreeImg.setImageResource(R.mipmap.ic_video_hand_freed);
                }
            } else {
                handFreeImg.setImageResource(R.mipmap.ic_hand_free_enable);
            }

            //设置黑屏
            noLocalVideoView.setVisibility(View.VISIBLE);
            // Same own-preview logic as handler case 1: unmuted own video is rendered, otherwise
            // the avatar placeholder with name is shown.
            if (!videoBeanList.isEmpty()) {
                if ("video".equals(videoBeanList.get(0).getMediatype()) && !videoBeanList.get(0).isMutevideo()) {
                    noLocalVideoView.setVisibility(View.GONE);
                    userPhotoImg.setVisibility(View.GONE);
                    voiceGifImg.setVisibility(View.GONE);
                    videoRoomTest.addLocalVideo();
                    videoBeanList.get(0).setPaly(true);
                } else {
                    userPhotoImg.setVisibility(View.VISIBLE);
                    if (isMuteVideo) {
                        if (isMuteAudio) {
                            //隐藏gif
                            voiceGifImg.setVisibility(View.GONE);
                        } else {
                            voiceGifImg.setVisibility(View.VISIBLE);
                        }
                    }

                    noLocalVideoView.setVisibility(View.VISIBLE);
                    fullScreenViewName.setText(videoBeanList.get(0).getDisplay());
                    if (!JanusActivity.this.isFinishing()) {
                        AvatarUtils.displayServerAvatar(userPhotoImg, videoBeanList.get(0).getImgurl(), "");
                    }
                }
                videoPeopleListAdapter.setClickPosition(clickIndex);
            }

        }
    }

    /**
     * Status 0 or 1 counts as connected and anything else as disconnected; a change between two
     * connected types, e.g. 0 to 1, reconnects, the same type is ignored, and other cases fall
     * through to the drop or recovery handling below.
     */
    private void registerNetBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        netBroadcastReceiver = new NetBroadcastReceiver();
        registerReceiver(netBroadcastReceiver, intentFilter);
        netBroadcastReceiver.setNetChangeListener(new NetBroadcastReceiver.NetChangeListener() {
            @Override
            public void onChangeListener(int status) {
                if (status >= 0 && netWorkType >= 0) {
                    if (netWorkType != status) {
                        changeNetWorkReConnect();
                        netWorkType = status;
                        return;
                    } else if (netWorkType == status) {
                        return;
                    }
                }
                netWorkType = status;
                // Network down: VideoRoomTest is told, a shown share is left, the room torn down,
                // the bar hidden and the 30 s exit countdown started.
                if (!isNetConnect(status)) {//不可用
                    isNetWorkAvaliable = false;
                    if (videoRoomTest != null) {
                        videoRoomTest.setNetWorkAvaliable(isNetWorkAvaliable);
                        if (mIsScreenShare) {
                            imgScreenBack.performClick();
                        }
                        videoRoomTest.onDestory();
                    }

                    if (!mIsHidden) {
                        hiddenOperationBar();
                    }
                    startCountDownTime();
                } else {
                    //网络切换，调用接口
                    if (videoRoomTest != null) {
                        //连接成功才能调用
                        if (!videoRoomTest.getJoinSuccess()) {
                            return;
                        }
                    }
                    // Only a recovery from a real outage toasts and cancels the countdown; the
                    // first connected status after start skips this.
                    if (!isNetWorkAvaliable) {
                        publishVideoBean = null;
                        ToastUtils.showShort("网络恢复正常");
                        cancelCountDownTime();
                    }
                    isNetWorkAvaliable = true;
                    if (videoRoomTest != null) {
                        videoRoomTest.setNetWorkAvaliable(isNetWorkAvaliable);
                        // The remote share being watched, if any, becomes the stream to restore,
                        // then the room reconnects and a reconnecting dialog is shown on the UI
                        // thread.
                        publishVideoBean = shareScreenVideoBean;
                        videoRoomTest.reconnectRoomServer();
                        JanusActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (videoRoomTest != null) {
                                    videoRoomTest.showRoomServerDialog("网络切换，会议重连中...");
                                }
                            }
                        });

                    }
                }
            }
        });
    }

    /**
     * isPicInPic is set before entering so onConfigurationChanged ignores the size change; the
     * 5:10 ratio asks for a window half as wide as it is tall.
     */
    private void enterPicInPic() {
        JMessageManager.isPicInPic = true;
        PictureInPictureParams.Builder pictureInPicParam = new PictureInPictureParams.Builder();
        pictureInPicParam.setAspectRatio(new Rational(5, 10));//设置面板高宽比
        enterPictureInPictureMode(pictureInPicParam.build());
    }

    /**
     * Hides the portrait controls in the small window and restores them on exit, showing the share
     * button only when a share is known and the screen is portrait.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        if (isInPictureInPictureMode) {
            JMessageManager.isPicInPic = true;
            LogUtils.d("进入画中画模式");
            imgHangUp.setVisibility(View.GONE);
            imgInvitation.setVisibility(View.GONE);
            imgSmall.setVisibility(View.GONE);
            imageScreenShare.setVisibility(View.GONE);
            peopleListRl.setVisibility(View.GONE);
            switchLv.setVisibility(View.GONE);
        } else {
            LogUtils.d("退出画中画模式");
            JMessageManager.isPicInPic = false;
            imgHangUp.setVisibility(View.VISIBLE);
            imgInvitation.setVisibility(View.VISIBLE);
            imgSmall.setVisibility(View.VISIBLE);
            if (shareScreenVideoBean != null && !isLandSpace) {
                imageScreenShare.setVisibility(View.VISIBLE);
            }
            peopleListRl.setVisibility(View.VISIBLE);
            switchLv.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Passed as the focus listener to requestAudioFocus and abandonAudioFocus; focus changes are
     * only logged.
     */
    @Override
    public void onAudioFocusChange(int i) {
        LogUtils.d("focusChange", i);
    }

    /**
     * Volume keys adjust the call volume through VideoRoomTest and return true, so the default
     * volume handling does not run even when VideoRoomTest is null.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (videoRoomTest != null) {
                videoRoomTest.voiceVolumeUp();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (videoRoomTest != null) {
                videoRoomTest.voiceVolumeDown();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Cancels any pending hide, hides the bar, and schedules the next hide AUTO_HIDE_DELAY_MILLIS
     * (5000 ms) later.
     */
    private void startHideTimer() {
        if (mHideHandler != null) {
            mHideHandler.removeCallbacks(hideRunable);
            hiddenOperationBar();
            mHideHandler.postDelayed(hideRunable, AUTO_HIDE_DELAY_MILLIS);
        }
    }

    /**
     * Cancels the pending auto-hide; the bar's current visibility is left as it is.
     */
    private void endHideTimer() {
        if (mHideHandler != null) {
            mHideHandler.removeCallbacks(hideRunable);
        }
    }

    /**
     * Reacts to PHONE_CALL_ACTION broadcasts by reading a TelephonyManager call state from the
     * EXTRA_STATE int extra; a missing extra gives -1, which falls to the default case.
     */
    public class PhoneCallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!PHONE_CALL_ACTION.equals(intent.getAction())) {
                return;
            }
            if (Objects.equals(intent.getAction(), Intent.ACTION_NEW_OUTGOING_CALL)) {
                String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
                LogUtils.d("phone busy: call OUT " + phoneNumber);
            }
            int callState = intent.getIntExtra(TelephonyManager.EXTRA_STATE, -1);
            LogUtils.d("onReceive state", callState);
            switch (callState) {
                //闲置
                case TelephonyManager.CALL_STATE_IDLE:
                    LogUtils.d("phone busy", "not busy");
                    if (!isMuteAudio) {
                        videoRoomTest.requestAudioFocus(JanusActivity.this::onAudioFocusChange);
                        videoRoomTest.muteORUnMuteAudio(false);
                    }
                    if (videoRoomTest != null) {
                        videoRoomTest.setSpeaker(isHandFree);
                    }
                    break;
                //响铃
                case TelephonyManager.CALL_STATE_RINGING:
                    if (videoRoomTest != null) {
                        videoRoomTest.abandonAudioFocus(JanusActivity.this::onAudioFocusChange);
                        videoRoomTest.muteORUnMuteAudio(true);
                    }
                    break;
                //通话中
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (JMessageManager.forwardRongYunMsg.isEmpty()) {
                        SPUtils.putString(JanusActivity.this, "meetRoomId", JMessageManager.roomId);
                        SPUtils.putInt(JanusActivity.this, "meetWsPort", JMessageManager.appointMeetWsport);
                        SPUtils.putInt(JanusActivity.this, "meetHttpPort", JMessageManager.appointMeetHttpPort);
                        SPUtils.putString(JanusActivity.this, "meetServerUrl", JMessageManager.appointMeetServerUrl);
                        SPUtils.putString(JanusActivity.this, "meetIndex", JMessageManager.appointPcHttpUrl);
                        SPUtils.putBoolean(JanusActivity.this, "isAppointment", isAppointment);
                    } else {
                        MessageContent content = JMessageManager.forwardRongYunMsg.get(0).getContent();
                        if (content instanceof JanusCustomMessage) {
                            JanusCustomMessage customMessage = (JanusCustomMessage) content;
                            SPUtils.putString(JanusActivity.this, "meetRoomId", customMessage.getRoom());
                            // Integer.parseInt throws NumberFormatException if a port in the
                            // message is not a number, and nothing here catches it.
                            SPUtils.putInt(JanusActivity.this, "meetWsPort", Integer.parseInt(customMessage.getWsPort()));
                            SPUtils.putInt(JanusActivity.this, "meetHttpPort", Integer.parseInt(customMessage.getHttpPort()));
                            SPUtils.putString(JanusActivity.this, "meetServerUrl", customMessage.getServerUrl());
                            SPUtils.putString(JanusActivity.this, "meetIndex", customMessage.getServer());
                            SPUtils.putBoolean(JanusActivity.this, "isAppointment", isAppointment);
                        }
                    }
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 视频监听
     */
    public class MyInit implements Runnable {

        @Override
        public void run() {
            init();
        }

        private void init() {
            try {
                String roomURI;
                if (!TextUtils.isEmpty(roomid) && !TextUtils.isEmpty(userName)) {
                    //服务器-房间roomID
                    String[] split = roomid.split(":");
                    if (split.length == 2) {
                        //设置ws协议地址
                        if (!TextUtils.isEmpty(serverUrl) && !TextUtils.isEmpty(wsPort)) {
                            roomURI = "ws://" + serverUrl + ":" + wsPort;
                        } else {
                            roomURI = URIARR[Integer.valueOf(split[1])];
                            LogUtils.d("roomURI:" + URIARR[Integer.valueOf(split[1])] + ",roomID:" + Long.valueOf(split[0]));
                        }
                        LogUtils.d("roomURI:" + roomURI + ",roomID:" + Long.valueOf(split[0]));
                        LogUtils.d("roomURI:" + roomURI + ",roomID:" + Long.valueOf(split[0]));
                        //uri初始化WS链接
                        videoRoomTest = new VideoRoomTest(roomURI, JanusActivity.this, vsv);
                        // After a server reconnect the local audio is restored on the UI thread,
                        // while the own-preview flag, video and remote audio and video are
                        // restored on the callback's thread.
                        videoRoomTest.setReconnectRoomSeverListener(new VideoRoomTest.ReconnectRoomSeverListener() {
                            @Override
                            public void reconnectSucceed() {
                                JanusActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //服务器重连成功，还原声音视频
                                        if (!isMuteAudio) {
                                            //音频监听处理
                                            videoRoomTest.localReConnectAudio();
                                        }
                                    }
                                });
                                // When the large view shows the own entry it is marked playing
                                // again, and the camera is republished only if it was on.
                                boolean isFirstClick = clickIndex == 0;
                                if (isFirstClick) {
                                    clearView();
                                    if (videoBeanList.size() > 0) {
                                        videoBeanList.get(0).setPaly(true);
                                    }

                                }
                                if (!isMuteVideo) {
                                    videoRoomTest.muteORUnMuteVideo(isMuteVideo, isFirstClick, isLandSpace);
                                }


                                if (videoRoomTest != null) {
                                    videoRoomTest.remoteReConnectAudio();
                                }

                                if (videoRoomTest != null) {
                                    videoRoomTest.remoteReConnectVideo();
                                }

                            }
                        });

                        // These callbacks only forward work to handler or the UI thread, so list
                        // and view changes happen on the main thread.
                        videoRoomTest.setAttentMeetingMemberChangedListener(new VideoRoomTest.AttendMeetingMemberChanged() {
                            @Override
                            public void memberChanged(List<VideoBean> videoBeans, long myId) {
                                // An empty list is ignored; otherwise the list object is replaced
                                // and handler case 1 reorders and shows it.
                                if (!videoBeans.isEmpty()) {
                                    videoBeanList = videoBeans;
                                    JanusActivity.this.myId = myId;
                                    Message message = handler.obtainMessage();
                                    message.what = 1;
                                    handler.sendMessage(message);
                                    //遍历videoBeans，拿到参与者id
                                    for (VideoBean videoBean : videoBeans) {
                                        //拿到我就停止，"audio"为先订阅音频
                                        if (!isCreateAudioSuccess && myId == videoBean.getId()) {
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    videoRoomTest.listenerAudio(videoBean.getId(), "audio");
                                                }
                                            }).start();
                                            break;
                                        }
                                    }
                                }
                            }

                            @Override
                            public void memberRemoved(long id) {
                                Message message = handler.obtainMessage();
                                message.what = 6;
                                message.obj = id;
                                handler.sendMessage(message);
                            }

                            @Override
                            public void videoUnpulished(long id, boolean isShareScreen) {
                                Message message = handler.obtainMessage();
                                message.what = 4;
                                message.obj = id;
                                message.arg1 = isShareScreen ? 1 : 0;
                                handler.sendMessage(message);
                            }

                            @Override
                            public void closeScreen() {
                                //关闭手机共享功能
                                Message message = handler.obtainMessage();
                                message.what = 8;
                                handler.sendMessage(message);
                            }

                            @Override
                            public void maximumNumber() {
                                JanusActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MaterialDialog dialog = new MaterialDialog(JanusActivity.this);
                                        dialog.setTitle("提示");
                                        dialog.setMessage("入会人数已达到限制值,无法进入会议");
                                        dialog.setPositiveButton("确定", v -> {
                                            dialog.dismiss();
                                            finish();
                                        }).show();
                                    }
                                });

                            }

                            @Override
                            public void shareScreen(VideoBean videoBean) {
                                shareScreenVideoBean = videoBean;
                                Message message = handler.obtainMessage();
                                message.what = 5;
                                handler.sendMessage(message);
                            }
                        });


                        //音频控制（主持人可以关闭音频）
                        videoRoomTest.setOnAllMuteListener(new VideoRoomTest.OnAllMuteListener() {
                            @Override
                            public void allMute() {
                                Message message = handler.obtainMessage();
                                message.what = 2;
                                handler.sendMessage(message);
                            }
                        });

                        //结束会议
                        videoRoomTest.setOnStopMeetingLister(new VideoRoomTest.OnStopMeetingLister() {
                            @Override
                            public void stopMeeting() {
                                Message message = handler.obtainMessage();
                                message.what = 3;
                                handler.sendMessage(message);
                            }
                        });
                        videoRoomTest.setReceivedMeetMsgListener(new VideoRoomTest.ReceivedMeetMsgListener() {
                            @Override
                            public void receiveMsg(long id, String data) {
                                // The lookup runs on the main thread, where videoBeanList is
                                // changed.
                                handler.post(() -> {
                                    if (videoBeanList.size() > 0) {
                                        for (VideoBean videoBean : videoBeanList) {
                                            if (id == videoBean.getId()) {
                                                MeetMsgBean meetMsgBean = new MeetMsgBean();
                                                meetMsgBean.setId(id);
                                                meetMsgBean.setUrl(videoBean.getImgurl());
                                                meetMsgBean.setName(videoBean.getDisplay());
                                                meetMsgBean.setData(data);
                                                meetMsgBean.setType(0);
                                                Message message = handler.obtainMessage();
                                                message.what = 7;
                                                message.obj = meetMsgBean;
                                                handler.sendMessage(message);
                                                break;
                                            }
                                        }
                                    }
                                });
                            }
                        });
                        // The dialog is dismissed by handler case 1 when members arrive or by
                        // onJoinmeetingFail; the cancelable flag is set again on the instance
                        // showLoading created.
                        showLoading("会议加载中...");
                        mLoadingDialog.setCancelable(false);
                        // Room id and user name are set before initializeMediaContext and Start so
                        // the join uses them.
                        videoRoomTest.setRoomId(Long.valueOf(split[0]));
                        videoRoomTest.setUserName(userName);
                        videoRoomTest.initializeMediaContext(MApplication.getInstance(), true, true, false, null);
                        videoRoomTest.Start();
                        //收不到数据包时退出共享屏幕
                        videoRoomTest.setNoPacketsCallback(new VideoRoomTest.noReceivePacketsCallBack() {
                            @Override
                            public void onNoPacketsReceive() {
                                if (mIsScreenShare) {
                                    imgScreenBack.performClick();
                                }
                            }
                        });

                        videoRoomTest.setJoinMeetingListener(new VideoRoomTest.JoinMeetingListener() {
                            @Override
                            public void onJoinmeetingFail() {
                                JanusActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mLoadingDialog != null) {
                                            mLoadingDialog.dismiss();
                                        }
                                    }
                                });

                            }

                        });

                        // Host control toggles the microphone through muteImg.performClick, so
                        // unmuting still goes through the permission check; a request matching the
                        // current state returns without a toast.
                        videoRoomTest.setHostControlAudioListener(new VideoRoomTest.HostControlAudioListener() {
                            @Override
                            public void onControlAudio(boolean onaudio) {
                                JanusActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (onaudio) {
                                            if (!isMuteAudio) {
                                                return;
                                            } else {
                                                ToastUtils.showLong("主持人开启您的语音");
                                            }
                                        } else {
                                            if (isMuteAudio) {
                                                return;
                                            } else {
                                                ToastUtils.showLong("主持人关闭您的语音");
                                            }
                                        }
                                        muteImg.performClick();
                                    }
                                });

                            }

                        });

                        // Tracks this device's own screen share: the button icon and isShareScreen
                        // follow the status reported by VideoRoomTest.
                        videoRoomTest.setPhoneScreenShareStatusListener(new VideoRoomTest.PhoneScreenShareStatusListener() {
                            @Override
                            public void getPhoneScreenShareStatus(boolean status) {
                                if (status) {
                                    screenShareImg.setImageResource(R.mipmap.screen_recording);
                                    isShareScreen = true;
                                } else {
                                    screenShareImg.setImageResource(R.mipmap.screen_record);
                                    isShareScreen = false;
                                }
                            }
                        });
                        if(videoRoomTest!=null){
                            videoRoomTest.requestAudioFocus(JanusActivity.this::onAudioFocusChange);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("computician.janusclient", e.getMessage());
            }
        }
    }


    /**
     * Toasts when the connected Wi-Fi signal level, on a 0 to 4 scale, is below 2, then registers
     * a receiver for signal changes that removeMonitoringSignal unregisters.
     */
    private void initMonitoringSignal() {
        WifiManager wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo.getBSSID() != null) {
            // 获取与AP的连接信号强度
            int signal = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
            LogUtils.d("rssi", signal);
            if (signal < 2) {
                RingToast.show("网络信号不稳定");
            }

        }
        NetUtil.getPhoneState(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        wifiChangeBroadcastReceiver = new WifiChangeBroadcastReceiver();
        registerReceiver(wifiChangeBroadcastReceiver, intentFilter);
    }

    private void removeMonitoringSignal() {
        if (wifiChangeBroadcastReceiver != null) {
            unregisterReceiver(wifiChangeBroadcastReceiver);
        }

    }

    /**
     * WRAP_CONTENT maps to an UNSPECIFIED spec and any other value to EXACTLY with that value's
     * size, so 300 gives EXACTLY 300.
     */
    private int makeDropDownMeasureSpec(int measureSpec) {
        int mode;
        if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mode = View.MeasureSpec.UNSPECIFIED;
        } else {
            mode = View.MeasureSpec.EXACTLY;
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), mode);
    }

    /**
     * A touch-down outside the focused EditText hides the keyboard and chat panel and returns
     * false, so that tap is not delivered to any other view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                chatRl.setVisibility(View.GONE);
                return false;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * True only when the focused view is an EditText and the touch lies outside its window bounds;
     * a touch exactly on an edge counts as outside because the comparisons are strict.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !((event.getX() > left) && (event.getX() < right) && (event.getY() > top) && (event.getY() < bottom));
        }
        return false;
    }

    /**
     * Treats the keyboard as open when more than a quarter of the root height is hidden: root 2000
     * with visible bottom 1200 hides 800, which exceeds 500, so the main layout scrolls up to
     * uncover the chat panel.
     */
    private void addLayoutListener(final View main, final View scroll) {
        main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isOnresume) {
                    isOnresume = false;
                    return;
                }
                Rect rect = new Rect();
                main.getWindowVisibleDisplayFrame(rect);
                int mainInvisibleHeight = main.getRootView().getHeight() - rect.bottom;
                int screenHeight = main.getRootView().getHeight();
                if (mainInvisibleHeight > screenHeight / 4) {
                    int[] location = new int[2];
                    scroll.getLocationInWindow(location);
                    if (srollHeight == 0) {
                        // Computed once: chat panel bottom at 1900 with visible bottom 1200 gives
                        // a 700 px lift; a negative value means the panel already clears the
                        // keyboard or has not laid out yet, so its height is used after 500 ms
                        // instead.
                        srollHeight = (location[1] + scroll.getHeight()) - rect.bottom;
                    }
                    if (srollHeight >= 0) {
                        main.scrollTo(0, srollHeight);
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                srollHeight = chatRl.getHeight();
                                main.scrollTo(0, srollHeight);
                            }
                        }, 500);

                    }
                } else {
                    main.scrollTo(0, 0);
                }
            }
        });
    }

    /**
     * The task runs on the Timer's own thread, at once and then every 1000 ms; exceptions are
     * caught because an uncaught one would end the Timer thread and stop the polling.
     */
    private void initTimer() {
        timer = new Timer();
        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    checkStateOfAudio();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        timer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * Runs on the Timer thread and acts only when the headset status changes; lastAudioType
     * updates even when videoRoomTest is still null, so that change is not retried later. View
     * changes go through runOnUiThread.
     */
    private synchronized void checkStateOfAudio() {
        int headsetStatsu = HeadSetStatusUtils.getheadsetStatsu(this);
        if (lastAudioType == headsetStatsu) {
            return;
        } else {
            lastAudioType = headsetStatsu;
        }
        if (headsetStatsu == 2) {//蓝牙耳机
            if (videoRoomTest != null) {
                runOnUiThread(this::setPhoneReleaseUnable);
                videoRoomTest.audioByBle();
            }
            return;
        }
        if (headsetStatsu == 1) {//有线耳机
            if (videoRoomTest != null) {
                videoRoomTest.audioByEarPhone();
                runOnUiThread(this::setPhoneReleaseUnable);
            }
            return;
        }
        if (headsetStatsu == 0) {//手机
            if (videoRoomTest != null) {
                videoRoomTest.audioByPhone();
                runOnUiThread(this::setPhoneReleaseEnable);

            }
            return;
        }
    }

    /**
     * With a headset connected the speaker buttons show the disabled icon and stop accepting
     * clicks.
     */
    private void setPhoneReleaseUnable() {
        ToastUtils.showShort("耳机已连接");
        isEarphoneIn = true;
        handFreeImg.setImageResource(R.mipmap.ic_hand_free_enable);
        handFreeImg.setClickable(false);
        handFreeImglandSpce.setImageResource(R.mipmap.ic_hand_free_enable);
        handFreeImglandSpce.setClickable(false);
    }

    /**
     * Headset removed: the speaker icons and route return to the isHandFree choice and the buttons
     * become clickable again; the toast shows only if a headset had been connected.
     */
    private void setPhoneReleaseEnable() {
        if (isEarphoneIn) {
            ToastUtils.showShort("耳机断开");
        }
        if (isHandFree) {
            handFreeImg.setImageResource(R.mipmap.ic_video_hand_free);
            handFreeImglandSpce.setImageResource(R.mipmap.ic_video_hand_free);
        } else {
            handFreeImg.setImageResource(R.mipmap.ic_video_hand_freed);
            handFreeImglandSpce.setImageResource(R.mipmap.ic_video_hand_freed);
        }
        LogUtils.d("setPhoneReleaseEnable", isHandFree);
        videoRoomTest.setSpeaker(isHandFree);
        handFreeImg.setClickable(true);
        handFreeImglandSpce.setClickable(true);
        isEarphoneIn = false;
    }

    /**
     * Implements EglBase.Context by returning 0 as the native EGL context handle.
     */
    @Override
    public long getNativeEglContext() {
        return 0;
    }

    /**
     * Only statuses 1 and 0 count as connected; -1 or any other value means no network.
     */
    public boolean isNetConnect(int netType) {
        if (netType == 1) {
            return true;
        } else if (netType == 0) {
            return true;
        }
        return false;
    }

    private void cancelCountDownTime() {
        if (disconnectCountDownTimer != null) {
            disconnectCountDownTimer.cancel();
            disconnectCountDownTimer = null;
        }
    }

    /**
     * Counts 30 s with a "network unavailable" toast about every 3 s, then finishes the activity
     * if the network is still down; calling start on an existing timer restarts its 30 s.
     */
    private void startCountDownTime() {
        if (disconnectCountDownTimer == null) {
            disconnectCountDownTimer = new CountDownTimer(30000, 3000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    JanusActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                ToastUtils.showLong("当前网络不可用");
                            }
                        }
                    });

                }

                @Override
                public void onFinish() {
                    if (!isNetWorkAvaliable) {
                        ToastUtils.showLong("网络不可用超过了半分钟, 自动退会");
                        finish();
                    }
                    disconnectCountDownTimer.cancel();
                    disconnectCountDownTimer = null;
                }
            };
        }
        disconnectCountDownTimer.start();
    }

    /**
     * Network type switch: on the UI thread, leaves any share view, tears down the room,
     * reconnects and shows the reconnecting dialog.
     */
    public void changeNetWorkReConnect() {
        Log.e("showRoomServerDialog", "changeNetWorkReConnect 123");
        JanusActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoRoomTest != null) {
                    if (mIsScreenShare) {
                        imgScreenBack.performClick();
                    }
                    videoRoomTest.onDestory();
                    videoRoomTest.reconnectRoomServer();
                    if (videoRoomTest != null) {
                        videoRoomTest.showRoomServerDialog("网络切换，会议重连中...");
                    }
                }
            }
        });
    }

    /**
     * Request code 100 is matched in onActivityResult; screen capture is only offered from Android
     * 5.0 on.
     */
    private void openScreenShare() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mMediaProjectionManager == null) {
                mMediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            }
            startActivityForResult(mMediaProjectionManager.createScreenCaptureIntent(), 100);
        } else {
            ToastUtils.showShort("手机系统版本不支持桌面共享");
        }
    }

    /**
     * A granted capture intent goes to VideoRoomTest to start sharing; a cancel resets the share
     * button icon.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            if (videoRoomTest != null) {
                videoRoomTest.controlScreen(data);
            }

        } else if (requestCode == 100 && resultCode == RESULT_CANCELED && data == null) {
            screenShareImg.setImageResource(R.mipmap.screen_record);
        }
    }

    /**
     * A terminal of "android" or "ios" in any case counts as a phone share, everything else as PC;
     * getTerminal must not return null.
     */
    private boolean isPcShareScreen(VideoBean videoBean) {
        if ("android".equals(videoBean.getTerminal().toLowerCase())
                || "ios".equals(videoBean.getTerminal().toLowerCase())) {
            LogUtils.d("mobile desktop share");
            return false;
        } else {
            return true;
        }
    }

    /**
     * true hides the portrait controls and placeholder so a phone share fills the view; false
     * shows them again. The chat panel is hidden either way.
     */
    private void operationAndroidOrIOSScreenShare(boolean isVisiable) {
        imgHangUp.setVisibility(isVisiable ? View.GONE : View.VISIBLE);
        imgInvitation.setVisibility(isVisiable ? View.GONE : View.VISIBLE);
        imageScreenShare.setVisibility(isVisiable ? View.GONE : View.VISIBLE);
        peopleListRl.setVisibility(isVisiable ? View.GONE : View.VISIBLE);
        switchLv.setVisibility(isVisiable ? View.GONE : View.VISIBLE);
        meetTips.setVisibility(isVisiable ? View.GONE : View.VISIBLE);
        voiceGifImg.setVisibility(isVisiable ? View.GONE : View.VISIBLE);
        userPhotoImg.setVisibility(isVisiable ? View.GONE : View.VISIBLE);
        fullScreenViewName.setVisibility(isVisiable ? View.GONE : View.VISIBLE);
        meetMsgTipRl.setVisibility(isVisiable ? View.GONE : View.VISIBLE);
        chatRl.setVisibility(View.GONE);
        screenShareImg.setVisibility(isVisiable ? View.GONE : View.VISIBLE);
        noLocalVideoView.setVisibility(isVisiable ? View.GONE : View.VISIBLE);
    }

}
