/*
 * Runs one participant's side of a Janus VideoRoom meeting over a WebSocket gateway connection.
 * After Start connects, JanusGlobalCallbacks attaches four publisher handles: a control handle
 * that creates and joins the room and handles chat, leave and room events, and separate handles
 * that publish the microphone, the camera and the screen. Room events on the control handle update
 * the shared videoBeanList member list, which is handed to the AttendMeetingMemberChanged listener
 * after each change. Remote media comes through two subscriber handles, one for a single audio
 * feed and one for a single video or screen feed. A single renderer shows either the local camera
 * or the remote feed. The expected call order is constructor, initializeMediaContext, then Start;
 * reconnectRoomServer reconnects with fresh publisher handles, and onDestory releases every
 * handle.
 */
package com.syvanix.oa.features.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.opengl.EGLContext;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.bean.VideoBean;
import com.syvanix.oa.features.video.util.HeadSetStatusUtils;

import computician.janusclientapi.IJanusGatewayCallbacks;
import computician.janusclientapi.IJanusPluginCallbacks;
import computician.janusclientapi.IPluginHandleWebRTCCallbacks;
import computician.janusclientapi.JanusMediaConstraints;
import computician.janusclientapi.JanusPluginHandle;
import computician.janusclientapi.JanusServer;
import computician.janusclientapi.JanusSupportedPluginPackages;
import computician.janusclientapi.PluginHandleSendMessageCallbacks;
import computician.janusclientapi.PluginHandleWebRTCCallbacks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/**
 * 会议类
 * 1.房间服务初始化，
 * 2.connect房间，连接成功后 create room，再 join room
 */
public class VideoRoomTest {
    /**
     * Gateway connection whose callbacks are JanusGlobalCallbacks; it is built in the constructor
     * with a new EglBase, and the renderer is initialised with that same EGL context so it can
     * draw frames produced by this server's tracks.
     */
    private JanusServer janusServer;
    /**
     * Replaced by the constructor argument and handed to the gateway through
     * JanusGlobalCallbacks.getServerUri on every connect, including reconnects.
     */
    private String JANUS_URI = "ws://203.0.113.10:8188";
    /**
     * Activity used to post work to the UI thread, to build the reconnect dialog, to check
     * isFinishing and to close the meeting screen with finish.
     */
    private Activity context;
    /**
     * Control handle of the room, stored when JanusPublisherPluginCallbacks.success runs; create,
     * join, leave, chat and timer receipts go through it, and each of those methods does nothing
     * while it is null.
     */
    private JanusPluginHandle handle = null;
    /**
     * Publishes the microphone only; set by JanusPublisherPluginAudioCallbacks.success and cleared
     * by reconnectRoomServer, so muteORUnMuteAudio and localReConnectAudio do nothing until the
     * handle is attached again.
     */
    private JanusPluginHandle handleAudio = null;
    /**
     * Publishes the camera only; the same handle object is reused after muteORUnMuteVideo hangs it
     * up, and publish then starts a new offer on it.
     */
    private JanusPluginHandle handleVideo = null;
    /**
     * Publishes the screen; set by JanusPublisherPluginScreenShareCallbacks.success and used by
     * OpenScreenVideo and closeScreenVideo.
     */
    private JanusPluginHandle handleScreenShare = null;
    /**
     * The one renderer shown on screen; the local camera track and the remote track take turns as
     * its sink, so every code path that attaches one track first removes the other.
     */
    private SurfaceViewRenderer localVideoRenderer;//本地的渲染
    private VideoTrack localVideoTrack;//本地视频数据
    private VideoTrack screenTrack;//本地的
    /**
     * First video track of the stream reported by the screen-share handle's onLocalStream.
     */
    private VideoTrack localScreenTrack;//本地的
    private AudioTrack localAudioTrack;//本地音频数据
    /**
     * Track of the most recent remote video or screen subscription; it replaces the previous one
     * in ListenerAttachCallbacks.onRemoteStream and is detached from the renderer whenever the
     * local preview takes over.
     */
    private VideoTrack remoteVideoTrack;//远端视频数据
    /**
     * Current remote video or screen subscriber; newRemoteFeed hangs it up before attaching a
     * replacement, so only one such subscription is active at a time.
     */
    private JanusPluginHandle listenerHandle = null;//远端的渲染
    /**
     * Current remote audio subscriber; listenerAudio hangs it up before attaching a replacement,
     * and remoteReConnectAudio only resubscribes when it is non-null.
     */
    private JanusPluginHandle listenerAudioHandle = null;//远端的渲染
    /**
     * Sent as the display name in the join request; setUserName must run before Start for a
     * different name to be used.
     */
    private String user_name = "android23";
    /**
     * Room number used by create, join, leave and every subscriber's join and start request.
     */
    private long roomid = 1234;
    /**
     * Runs the delayed finish after a connection abort; onDestory sets it to null so that branch
     * schedules nothing once the screen is being torn down.
     */
    private Handler mCloseMeetingHandler;//会议结束延时Handler
    private AudioManager audioManager = null;
    /**
     * Remembered from the last muteORUnMuteVideo call; while true the camera's onLocalStream does
     * not attach the local track to the renderer and unmuting does not enable the preview.
     */
    private boolean isLandspace = false;
    /**
     * Member list shared with the listener: the joined message rebuilds it, publisher and joining
     * events add to it or update entries in it, and memberChanged always receives this same list
     * object.
     */
    private List<VideoBean> videoBeanList = new ArrayList<>();//视频数据
    /**
     * Id of the member currently sharing a screen, or 0 when none; any value above 0 makes
     * controlScreen refuse to start a local share.
     */
    private long mRemoteScreenUserId;//当前分享屏幕的userId

    public static final String MESSAGE = "message";
    public static final String REQUEST = "request";
    public static final String LIST = "list";
    public static final String PUBLISHERS = "publishers";
    private AttendMeetingMemberChanged attendMeetingMemberChanged;
    /**
     * True once an audio offer has been requested on handleAudio, so later unmute calls only send
     * unmuteAudio instead of creating a second offer; it is cleared on reconnect, on local audio
     * reconnect and when the no-packets-sent error forces a new offer.
     */
    private boolean isCreateAudioOffer = false;
    /**
     * This participant's id taken from the joined message; it is used to find the own entry in
     * videoBeanList, to build the screen receipt id and to check turn_audio commands.
     */
    private long myid;
    private VideoSource videoSource;
    private OnAllMuteListener onAllMuteListener;
    private ReceivedMeetMsgListener receivedMeetMsgListener;
    private Camera camera;
    private OnStopMeetingLister onStopMeetingLister;
    private int cameraPosition = 0;
    /**
     * At most one dialog is kept here; showRoomServerDialog dismisses any earlier one, and it is
     * dismissed when remote audio arrives again or in onDestory.
     */
    private AlertDialog reconnectDialog;//重连的
    /**
     * Set by reconnectRoomServer; the next joined message uses it to call reconnectSucceed and
     * restore audio routing, then clears it.
     */
    private boolean isReconnect = false;//是否是重连
    private ReconnectRoomSeverListener reconnectRoomSeverListener;
    /**
     * Both this and room stay at -1 until a screen publisher message carries timer_id and room;
     * sendShareScreenReceipt sends nothing while either is -1.
     */
    private long timerId = -1;
    private long room = -1;
    private noReceivePacketsCallBack packetsCallBack;
    /**
     * Remembered by setSpeaker so that a successful reconnect can switch the speaker back on after
     * audio routing is reset.
     */
    private boolean isHandFree;//是否免提，断线重连后恢复
    /**
     * Set true on the first joined message and never cleared in this class, so it tells whether
     * the room was joined at any time.
     */
    private boolean joinSuccess = false;//是否已经加入成功过
    private HostControlAudioListener controlAudioListener;//主持人让某个人开启音频监听
    /**
     * True after leaveRoom or setHangUp(true); while true, the gateway's server-closed error does
     * not show a toast and finish the activity.
     */
    private boolean handHandUp = false;  //自己主动挂断
    private JoinMeetingListener joinMeetingListener;//进入会议
    /**
     * 0 means no subscription yet. remoteReConnectVideo needs videoHandleId above 0 before it
     * resubscribes.
     */
    private long handleId = 0; //音频订阅的用户ID
    /**
     * Feed id of the current remote video or screen subscription; remoteReConnectVideo
     * resubscribes to it.
     */
    private long videoHandleId = 0; //视频订阅的用户ID
    /**
     * Whether the current remote video subscription is a screen share; it chooses the media type
     * on resubscribe and is a condition for the packet loss handling in
     * ListenerAudioAttachCallbacks.
     */
    private boolean isScreen = false; //判断当前是否是屏幕共享控制
    /**
     * Counts loss reports above 20 percent while a screen is watched; the loss handler resets it
     * to 0 when a report falls outside the warning ranges.
     */
    private long closeScreenNum = 0; //如果丢包，10次后直接关闭
    /**
     * Read by the delayed finish after a connection abort; when it is false at that time, the
     * meeting screen stays open.
     */
    private boolean isNetWorkAvaliable = true;

    private PhoneScreenShareStatusListener phoneScreenShareStatusListener;

    private final String VIDEO_TRACK_ID = "1929283"; //本地视频流ID


    /**
     * Chooses the audio route before the gateway is created: a headset status of 2 takes the
     * Bluetooth path, 1 the wired headset path, and any other value the phone earpiece. The
     * renderer is then initialised with the gateway's EGL context, fills its view while keeping
     * aspect ratio, and has hardware scaling turned off.
     */
    public VideoRoomTest(String JANUS_URI, Activity context, DefaultGLSurfaceView localVideoRenderer) {
        this.JANUS_URI = JANUS_URI;
        this.context = context;
        mCloseMeetingHandler = new Handler();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int type = HeadSetStatusUtils.getheadsetStatsu(context);
        if (type == 2) {
            audioByBle();
        } else if (type == 1) {
            audioByEarPhone();
        } else {
            audioByPhone(); //默认使用手机听筒
        }
        this.janusServer = new JanusServer(new JanusGlobalCallbacks(), EglBase.create());
        this.localVideoRenderer = localVideoRenderer;
        this.localVideoRenderer.init(janusServer.getEglBase().getEglBaseContext(), new RendererCommon.RendererEvents() {
            @Override
            public void onFirstFrameRendered() {

            }

            @Override
            public void onFrameResolutionChanged(int i, int i1, int i2) {

            }
        });
        this.localVideoRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        this.localVideoRenderer.setEnableHardwareScaler(false);
    }


    /**
     * 进入会议是否成功过
     *
     * @return
     */
    public boolean getJoinSuccess() {
        return joinSuccess;
    }

    /**
     * 进入会议是否失败
     *
     * @param joinMeetingListener
     */
    public void setJoinMeetingListener(JoinMeetingListener joinMeetingListener) {
        this.joinMeetingListener = joinMeetingListener;
    }

    /**
     * 设置主持人控制人开播与关闭的监听
     *
     * @param controlAudioListener
     */
    public void setHostControlAudioListener(HostControlAudioListener controlAudioListener) {
        this.controlAudioListener = controlAudioListener;
    }

    /**
     * 设置手机的桌面共享回调
     *
     * @param phoneScreenShareStatusListener
     */
    public void setPhoneScreenShareStatusListener(PhoneScreenShareStatusListener phoneScreenShareStatusListener) {
        this.phoneScreenShareStatusListener = phoneScreenShareStatusListener;
    }

    /**
     * 设置是否是主动挂断
     *
     * @param handHandUp
     */
    public void setHangUp(boolean handHandUp) {
        this.handHandUp = handHandUp;
    }

    /**
     * 设置网络是否可用
     *
     * @param netWorkAvaliable
     */
    public void setNetWorkAvaliable(boolean netWorkAvaliable) {
        isNetWorkAvaliable = netWorkAvaliable;
    }

    /**
     * 丢包回调
     *
     * @param packetsCallBack
     */
    public void setNoPacketsCallback(noReceivePacketsCallBack packetsCallBack) {
        this.packetsCallBack = packetsCallBack;
    }

    /**
     * 绑定会议成员列表发生变化是否监听
     *
     * @param attendMeetingMemberChanged
     */
    public void setAttentMeetingMemberChangedListener(AttendMeetingMemberChanged attendMeetingMemberChanged) {
        this.attendMeetingMemberChanged = attendMeetingMemberChanged;

    }

    /**
     * 远端图像数据可用，
     *
     * @param videoBean
     */
    public void setAvailableRemoteRenderers(VideoBean videoBean, boolean isScreenShare) {
        // Subscribes the shared renderer to one member's feed. A screen share is shown unmirrored
        // and subscribed with the member's screen media type; a camera feed is shown mirrored and
        // is only subscribed when the member's media type is exactly "video", otherwise nothing
        // changes. videoHandleId and isScreen are stored first so remoteReConnectVideo can later
        // repeat the same subscription.
        if (isScreenShare) {
            this.localVideoRenderer.setMirror(false);
            this.videoHandleId = videoBean.getId();
            this.isScreen = true;
            newRemoteFeed(videoBean.getId(), videoBean.getScreenMediatype());
        } else {
            if ("video".equals(videoBean.getMediatype())) {
                this.localVideoRenderer.setMirror(true);
                this.videoHandleId = videoBean.getId();
                this.isScreen = false;
                newRemoteFeed(videoBean.getId(), videoBean.getMediatype());
            }
        }
    }


    /**
     * 视频掉线，重新开启视频
     */
    public void remoteReConnectVideo() {
        // Resubscribes only when a video subscriber handle already exists and a feed was chosen;
        // the media type is rebuilt from isScreen rather than from the member entry.
        if (listenerHandle != null && videoHandleId > 0) {
            if (isScreen) {
                newRemoteFeed(videoHandleId, "screen");
            } else {
                newRemoteFeed(videoHandleId, "video");
            }
        }
    }

    /**
     * 音频掉线，重新开启音频
     */
    public void remoteReConnectAudio() {
        // Reuses the feed id that listenerAudio stored in handleId, so this only makes sense after
        // at least one listenerAudio call.
        if (listenerAudioHandle != null) {
            listenerAudio(this.handleId, "audio");
        }
    }

    /**
     * 掉线重新开麦
     */
    public void localReConnectAudio() {
        // Republishes the microphone from scratch: unpublish, drop the track reference, hang up,
        // then clear isCreateAudioOffer so the final muteORUnMuteAudio(false) creates a new offer
        // and leaves the microphone unmuted.
        if (handleAudio != null) {
            JSONObject msg = null;
            try {
                msg = new JSONObject();
                JSONObject message = new JSONObject();
                message.put(REQUEST, "unpublish");
                msg.put(MESSAGE, message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PluginHandleSendMessageCallbacks send = new PluginHandleSendMessageCallbacks(msg);
            handleAudio.sendMessage(send);
            localAudioTrack = null;
            this.handleAudio.hangUp();
            isCreateAudioOffer = false;
            muteORUnMuteAudio(false);
        }
    }

    /**
     * 会议各参与者有音频掉线，且本地是开播状态，重新开启音频
     */
    public void reConnectAudio() {
        // The microphone is only republished when a local track exists and is enabled, that is
        // when this participant was unmuted; the remote audio subscription is always retried,
        // subject to its own handle check.
        if (localAudioTrack != null && localAudioTrack.enabled()) {
            localReConnectAudio();
        }
        remoteReConnectAudio();
    }

    /**
     * The old subscriber is hung up before the new attach, and the new handle replaces
     * listenerHandle only when ListenerAttachCallbacks.success runs.
     */
    private void newRemoteFeed(long id, String mediatype) {
        if (listenerHandle != null) {
            LogUtils.d("meetingLog", "断开远端流");
            this.listenerHandle.hangUp();
        }
        janusServer.Attach(new ListenerAttachCallbacks(id, mediatype));
    }

    /**
     * Records the feed id first so remoteReConnectAudio can resubscribe to the same member later,
     * then swaps the audio subscriber the same way newRemoteFeed swaps the video one.
     */
    public void listenerAudio(long id, String mediatype) {
        this.handleId = id;
        if (listenerAudioHandle != null) {
            listenerAudioHandle.hangUp();
        }
        janusServer.Attach(new ListenerAudioAttachCallbacks(id, mediatype));
    }

    /**
     * 增加音量
     */
    public void voiceVolumeUp() {
        try {
            // Asks the system to raise the stream it picks for volume keys; any exception is only
            // logged.
            audioManager.adjustSuggestedStreamVolume(AudioManager.ADJUST_RAISE, AudioManager.USE_DEFAULT_STREAM_TYPE, 5);
        } catch (Exception e) {
            Log.e("TAG", "Error dispatching volume up in dispatchTvAudioEvent.", e);
        }
    }

    /**
     * 减小音量
     */
    public void voiceVolumeDown() {
        try {
            audioManager.adjustSuggestedStreamVolume((AudioManager.ADJUST_LOWER), AudioManager.USE_DEFAULT_STREAM_TYPE, 5);
        } catch (Exception e) {
            Log.e("TAG", "Error dispatching volume up in dispatchTvAudioEvent.", e);
        }
    }

    /**
     * 更新音量大小
     */
    public void updateStreamVolue() {
        // Writes the current music stream volume back unchanged with FLAG_SHOW_UI, so the level
        // stays the same and only the system volume panel is shown.
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        LogUtils.d("currentVolume", "音量：" + currentVolume);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_SHOW_UI);
    }

    /**
     * 设置扬声器/免提模式
     *
     * @param isHandFree
     */
    public void setSpeaker(boolean isHandFree) {
        // The flag is stored before switching so a reconnect can reopen the speaker; each helper
        // only changes the speakerphone state when it differs.
        this.isHandFree = isHandFree;
        if (isHandFree) {
            openSpeaker();
        } else {
            closeSpeaker();
        }

    }

    /**
     * 是否关闭视频
     * 1.关闭视频
     * 2.打开视频
     *
     * @param videoMuteFlag 是否关闭视频
     *                      ture: 关闭视频功能
     *                      false：开启视频功能
     * @param isPreviewVisible 开启视频时，本地预览是否可见
     *                      ture:预览可见
     *                      false：预览不可见
     * @param isLandspace   整个页面是否处于横屏模式
     *                      ture：横屏模式
     *                      false:非横屏模式
     */
    public void muteORUnMuteVideo(boolean videoMuteFlag, boolean isPreviewVisible, boolean isLandspace) {
        // isLandspace is stored even when there is no video handle yet, so a later onLocalStream
        // follows the latest orientation. Any exception in either branch is printed and swallowed,
        // leaving the member list possibly updated while the server request was not sent.
        this.isLandspace = isLandspace;
        if (handleVideo != null) {
            try {
                if (videoMuteFlag) {
                    /**
                     * 关闭视频：
                     * 1.把本地视频流直接关闭
                     * 2.发送unpublish
                     */
                    if (videoBeanList.size() > 0) {
                        // The own entry is marked with an empty media type and as muted before the
                        // server is told, so the listener can hide the tile right away; the loop
                        // stops at the first entry whose id equals myid.
                        Iterator<VideoBean> iterator = videoBeanList.iterator();
                        while (iterator.hasNext()) {
                            VideoBean next = iterator.next();
                            if (myid == next.getId()) {
                                next.setMediatype("");
                                if (localVideoTrack != null) {
                                    localVideoTrack.setEnabled(false);
                                }
                                next.setMutevideo(true);
                                break;
                            }
                        }
                        if (attendMeetingMemberChanged != null) {
                            attendMeetingMemberChanged.memberChanged(videoBeanList, myid);
                        }
                    }
                    //关闭现在当前的handleVideo
                    JSONObject msg = new JSONObject();
                    JSONObject message = new JSONObject();
                    message.put(REQUEST, "unpublish");
                    msg.put(MESSAGE, message);
                    PluginHandleSendMessageCallbacks send = new PluginHandleSendMessageCallbacks(msg);
                    handleVideo.sendMessage(send);
                    handleVideo.hangUp();
                } else {
                    if (handleVideo != null) {
                        JSONObject msg = new JSONObject();
                        JSONObject message = new JSONObject();
                        // Sends publish first, then creates an offer; the offer's answer arrives
                        // later as a jsep in JanusPublisherPluginVideoCallbacks.onMessage.
                        message.put(REQUEST, "publish");
                        msg.put(MESSAGE, message);
                        PluginHandleSendMessageCallbacks send = new PluginHandleSendMessageCallbacks(msg);
                        handleVideo.sendMessage(send);
                        handleVideo.createOffer(new IPluginHandleWebRTCCallbacks() {
                            @Override
                            public void onSuccess(JSONObject jsep) {
                                try {
                                    JSONObject msg = new JSONObject();
                                    JSONObject message = new JSONObject();
                                    // Configures this handle as video only, carrying the local
                                    // offer so the server can answer it.
                                    message.put(REQUEST, "configure");
                                    message.put("audio", false);//发布频道
                                    message.put("video", true);
                                    message.put("screen", false);
                                    msg.put(MESSAGE, message);
                                    msg.put("jsep", jsep);
                                    PluginHandleSendMessageCallbacks send = new PluginHandleSendMessageCallbacks(msg);
                                    handleVideo.sendMessage(send);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            @Override
                            public JanusMediaConstraints getMedia() {
                                // Receives nothing and sends no audio; video is left at the
                                // constraint object's defaults so the camera is published.
                                JanusMediaConstraints constraints = new JanusMediaConstraints();
                                constraints.setRecvAudio(false);
                                constraints.setRecvVideo(false);
                                constraints.setSendAudio(false);
                                return constraints;
                            }

                            @Override
                            public Boolean getTrickle() {
                                return true;
                            }

                            @Override
                            public void onCallbackError(String error) {
                                Log.e("janus", error);
                            }

                            @Override
                            public JSONObject getJsep() {
                                return null;
                            }
                        });
                    }
                    // Only the own entry is updated; the listener is told about the change even
                    // when the preview stays hidden.
                    if (videoBeanList.size() > 0) {
                        Iterator<VideoBean> iterator = videoBeanList.iterator();
                        while (iterator.hasNext()) {
                            VideoBean next = iterator.next();
                            if (myid == next.getId()) {
                                //这里只对自己本地进行视频刷新
                                next.setMediatype("video");
                                next.setMutevideo(false);
                                // The own preview is enabled only when requested and the page is
                                // in portrait. With isPreviewVisible false the entry is marked as not
                                // playing.
                                if (isPreviewVisible) {
                                    if (!isLandspace) {
                                        next.setPaly(true);
                                        LogUtils.d("localVideoTrack", "localVideoTrack.addRenderer(videoRenderer)");
                                        localVideoTrack.setEnabled(true);
                                    }
                                } else {
                                    next.setPaly(false);
                                }
                                break;
                            }
                        }
                        if (attendMeetingMemberChanged != null) {
                            attendMeetingMemberChanged.memberChanged(videoBeanList, myid);
                        }
                    }


                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 断开房间关闭会议
     */
    public void leaveRoom() {
        // Sends leave for roomid on the control handle and marks the hang-up as self-initiated
        // only after the request was built, so the later server-closed error does not show the
        // forced-exit toast.
        if (handle != null) {
            JSONObject body = new JSONObject();
            JSONObject msg = new JSONObject();
            try {
                //发送消息关闭会议
                body.put(REQUEST, "leave");
                body.put("room", roomid);
                msg.put(MESSAGE, body);
                PluginHandleSendMessageCallbacks send = new PluginHandleSendMessageCallbacks(msg);
                handle.sendMessage(send);
                handHandUp = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 切换摄像头
     *
     * @param stateHandler
     */
    public void switchCamera(CameraVideoCapturer.CameraSwitchHandler stateHandler) {
        // Delegates to the camera handle; with no handle the state handler is never called.
        if (handleVideo != null) {
            handleVideo.switchCamera(stateHandler);
        }
    }

    /**
     * 设置会议全部静音事件
     *
     * @param onAllMuteListener
     */
    public void setOnAllMuteListener(OnAllMuteListener onAllMuteListener) {
        this.onAllMuteListener = onAllMuteListener;
    }

    /**
     * 关闭会议
     *
     * @param onStopMeetingLister
     */
    public void setOnStopMeetingLister(OnStopMeetingLister onStopMeetingLister) {
        this.onStopMeetingLister = onStopMeetingLister;
    }

    /**
     * 会议消息的监听
     *
     * @param receivedMeetMsgListener
     */
    public void setReceivedMeetMsgListener(ReceivedMeetMsgListener receivedMeetMsgListener) {
        this.receivedMeetMsgListener = receivedMeetMsgListener;
    }

    /**
     * 添加本地的视频
     */
    public void addLocalVideo() {
        // The renderer shows a single source, so the remote track is detached before the local
        // track is enabled and attached.
        if (remoteVideoTrack != null && localVideoRenderer != null) {
            remoteVideoTrack.removeSink(localVideoRenderer);
        }
        if (localVideoTrack != null && localVideoRenderer != null) {
            localVideoTrack.setEnabled(true);
            localVideoTrack.addSink(localVideoRenderer);
        }
    }

    //设为有线耳机
    public void audioByEarPhone() {
        // Communication mode with Bluetooth SCO stopped and the speaker off sends sound to the
        // wired headset.
        try {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.stopBluetoothSco();
            audioManager.setBluetoothScoOn(false);
            audioManager.setSpeakerphoneOn(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //设为蓝牙听筒
    public void audioByBle() {
        // Communication mode with Bluetooth SCO started and the speaker off sends sound to the
        // Bluetooth headset.
        try {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
            audioManager.setSpeakerphoneOn(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当前焦点丢失，交给其他程序处理
     *
     * @param listener
     */
    public void abandonAudioFocus(AudioManager.OnAudioFocusChangeListener listener) {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(listener);
        }
    }

    /**
     * 请求音频焦点
     *
     * @param listener
     */
    public void requestAudioFocus(AudioManager.OnAudioFocusChangeListener listener) {
        // Requests full, non-transient focus on the music stream for the given listener.
        if (audioManager != null) {
            audioManager.requestAudioFocus(listener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    public void setReconnectRoomSeverListener(ReconnectRoomSeverListener reconnectRoomSeverListener) {
        this.reconnectRoomSeverListener = reconnectRoomSeverListener;
    }

    /**
     * 进行断线重新连接
     */
    public void reconnectRoomServer() {
        // Clears all four publisher handles so the success callbacks after Connect fill them again
        // and no method sends on a handle from the lost session. Subscriber handles are kept.
        // isReconnect makes the next joined message restore audio, and clearing isCreateAudioOffer
        // lets the new audio handle get a fresh offer.
        LogUtils.d("reconnectRoomServer", "断线重新连接");
        isReconnect = true;
        isCreateAudioOffer = false;
        handle = null;
        handleAudio = null;
        handleVideo = null;
        handleScreenShare = null;
        janusServer.Connect();
    }

    /**
     * Releases the resources of every publisher and subscriber handle that is set, and drops the
     * close handler so the delayed finish after a connection abort is not scheduled afterwards.
     */
    public void onDestory() {
        if (reconnectDialog != null && reconnectDialog.isShowing()) {
            reconnectDialog.dismiss();
            reconnectDialog = null;
        }
        if (this.handle != null) {
            this.handle.releaseResources();
        }
        if (this.handleAudio != null) {
            this.handleAudio.releaseResources();
        }
        if (this.handleVideo != null) {
            this.handleVideo.releaseResources();
        }
        if (this.handleScreenShare != null) {
            this.handleScreenShare.releaseResources();
        }
        if (this.listenerHandle != null) {
            this.listenerHandle.releaseResources();
        }
        if (listenerAudioHandle != null) {
            listenerAudioHandle.releaseResources();
        }
        if (mCloseMeetingHandler != null) {
            mCloseMeetingHandler = null;
        }

    }

    /**
     * Forwards to the gateway, but hardware acceleration is always passed as false whatever
     * enableHardwareAcceleration says; the result tells whether the media context was set up.
     */
    public boolean initializeMediaContext(Context applicationContext, boolean enableAudioTrack,
                                          boolean enableVideoTrack,
                                          boolean enableHardwareAcceleration, EGLContext renderEGLContext) {
        return this.janusServer.initializeMediaContext(applicationContext, enableAudioTrack, enableVideoTrack, false, renderEGLContext);
    }

    /**
     * Starts the connection; on success JanusGlobalCallbacks attaches the publisher handles and
     * the control handle then creates and joins the room.
     */
    public void Start() {
        this.janusServer.Connect();

    }

    /**
     * Must be set before Start, because createRoom, registerUsername and the subscriber joins all
     * read roomid when they run.
     */
    public void setRoomId(long id) {
        this.roomid = id;
        LogUtils.d("roomId", id);
    }

    public void setUserName(String name) {
        this.user_name = name;
    }

    /**
     * 主持人设置开麦，静音
     *
     * @param isMute true表示静音，false为开麦
     */
    public void muteORUnMuteAudio(boolean isMute) {
        // Muting disables the track and sends muteAudio. Unmuting creates the audio offer only on
        // the first call, enables the track and sends unmuteAudio. Example: the audio handle's
        // success calls this with true, so no offer exists yet; the first later call with false
        // creates the offer, sets the flag and sends unmuteAudio; a second call with false only
        // sends unmuteAudio.
        if (handleAudio != null) {
            JSONObject msg = new JSONObject();
            JSONObject message = new JSONObject();
            try {
                if (isMute) {
                    if (localAudioTrack != null) {
                        localAudioTrack.setEnabled(false);
                    }
                    message.put(REQUEST, "muteAudio");
                } else {
                    // The flag is set right after the offer is requested, not when it succeeds, so
                    // a quick second unmute does not start a second offer.
                    if (!isCreateAudioOffer) {
                        if (handleAudio != null) {
                            handleAudio.createOffer(new IPluginHandleWebRTCCallbacks() {
                                @Override
                                public void onSuccess(JSONObject jsep) {
                                    try {
                                        JSONObject msg = new JSONObject();
                                        JSONObject message = new JSONObject();
                                        message.put(REQUEST, "configure");
                                        message.put("audio", true);//发布频道
                                        message.put("video", false);
                                        message.put("screen", false);
                                        msg.put(MESSAGE, message);
                                        msg.put("jsep", jsep);
                                        PluginHandleSendMessageCallbacks send = new PluginHandleSendMessageCallbacks(msg);
                                        handleAudio.sendMessage(send);
                                    } catch (Exception ex) {
                                    }
                                }

                                @Override
                                public JanusMediaConstraints getMedia() {
                                    // Sends audio only and receives nothing; video is turned off
                                    // entirely with a null video constraint.
                                    JanusMediaConstraints constraints = new JanusMediaConstraints();
                                    constraints.setRecvAudio(false);
                                    constraints.setRecvVideo(false);
                                    constraints.setSendAudio(true);
                                    constraints.setVideo(null);
                                    return constraints;
                                }

                                @Override
                                public Boolean getTrickle() {
                                    return true;
                                }

                                @Override
                                public void onCallbackError(String error) {
                                    LogUtils.d("muteORUnMuteAudio onCallbackError", error);
                                    // Any offer error shows a toast on the UI thread. Only the
                                    // no-packets-sent error, and only after an offer was started,
                                    // clears the flag, hangs up and calls this method again with
                                    // false, which builds a new offer on the same handle.
                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.showLong("没有发送数据包,进行发送重连");
                                            if (error.equals("没有发送数据包")) {
                                                if (isCreateAudioOffer) {
                                                    isCreateAudioOffer = false;
                                                    handleAudio.hangUp();
                                                    muteORUnMuteAudio(false);
                                                }
                                            }
                                        }
                                    });

                                }

                                @Override
                                public JSONObject getJsep() {
                                    return null;
                                }
                            });
                        }
                        isCreateAudioOffer = true;
                    }
                    // The null check covers the time before onLocalStream of the audio handle has
                    // stored a track.
                    if (localAudioTrack != null) {
                        localAudioTrack.setEnabled(true);
                    }
                    message.put(REQUEST, "unmuteAudio");

                }
                msg.put(MESSAGE, message);
            } catch (Exception e) {
                LogUtils.d("muteORUnMuteAudio + Exception:" + e.getMessage());
            }
            // Sent for both branches; if building the message failed, whatever was put into msg is
            // still sent.
            PluginHandleSendMessageCallbacks send = new PluginHandleSendMessageCallbacks(msg);
            handleAudio.sendMessage(send);
        }
    }

    /**
     * 发送会议消息
     *
     * @param toAll
     * @param msg
     */
    public void sendMeetMsg(boolean toAll, String msg) {
        // The text goes to everyone when toAll is true and only to the host otherwise; nothing is
        // sent while the control handle is missing.
        if (handle != null) {
            JSONObject body = new JSONObject();
            JSONObject message = new JSONObject();
            try {
                body.put(REQUEST, "chat");
                body.put("data", msg);
                body.put("to", toAll ? "all" : "host");
                message.put(MESSAGE, body);
                PluginHandleSendMessageCallbacks send = new PluginHandleSendMessageCallbacks(message);
                handle.sendMessage(send);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送屏幕共享回执
     */
    public void sendShareScreenReceipt() {
        // Acknowledges a screen-share timer from the server. The id is myid with the digit 1
        // appended as a string: with myid 42 it sends "421", matching the device id form whose
        // last digit is dropped in the turn_audio check.
        if (handle != null) {
            if (timerId != -1 && room != -1) {
                JSONObject body = new JSONObject();
                JSONObject message = new JSONObject();
                try {
                    body.put(REQUEST, "timers");
                    body.put("room", room);
                    body.put("timer_id", timerId);
                    body.put("id", myid + "" + 1);
                    message.put(MESSAGE, body);
                    LogUtils.d("janus", "发送桌面共享回执");
                    PluginHandleSendMessageCallbacks send = new PluginHandleSendMessageCallbacks(message);
                    handle.sendMessage(send);
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.d("janus", "发送桌面共享回执" + e.toString());
                }
            }
        }
    }

    /**
     * 关闭扬声器
     */
    private void closeSpeaker() {
        // Only turns the speaker off when it is on; exceptions are printed and ignored.
        try {
            if (audioManager != null) {
                if (audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启扬声器
     */
    private void openSpeaker() {
        // Only turns the speaker on when it is off; exceptions are printed and ignored.
        try {
            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //设为手机听筒
    public void audioByPhone() {
        // Normal mode with the speaker off plays through the earpiece, and the activity's volume
        // keys then control the voice call stream.
        try {
            if (audioManager != null) {
                audioManager.setSpeakerphoneOn(false);
                audioManager.setMode(AudioManager.MODE_NORMAL);
                context.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a dialog that cannot be dismissed by touch or back; its only button finishes the
     * activity. The dialog is not shown if the activity is already finishing, and it is later
     * closed when a remote audio stream arrives.
     */
    public void showRoomServerDialog(String message) {
        if (reconnectDialog != null) {
            reconnectDialog.dismiss();
            reconnectDialog = null;
        }
        Log.e("showRoomServerDialog", "showRoomServerDialog 123");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setNegativeButton("退出会议", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (context != null) {
                    context.finish();
                }
            }
        });
        reconnectDialog = builder.create();
        reconnectDialog.setCanceledOnTouchOutside(false);
        reconnectDialog.setCancelable(false);
        if (!context.isFinishing()) {
            reconnectDialog.show();
        }
    }

    /**
     * 删除远端的视频流
     */
    public void removeRemoteVideoTrack() {
        // Detaches the remote track and clears the last frame so no stale image stays on the
        // shared renderer.
        if (remoteVideoTrack != null) {
            remoteVideoTrack.removeSink(localVideoRenderer);
            localVideoRenderer.clearImage();
        }
    }

    /**
     * 删除本地视频流
     */
    public void removeLocalVideoTrack() {
        // Same as removeRemoteVideoTrack but for the local camera track.
        if (localVideoTrack != null) {
            localVideoTrack.removeSink(localVideoRenderer);
            localVideoRenderer.clearImage();
        }
    }

    /**
     * A local share is refused while mRemoteScreenUserId shows another member sharing; the intent
     * is handed to the screen handle as its capturer parameter.
     */
    public void controlScreen(Intent intent) {
        if (mRemoteScreenUserId > 0) {
            ToastUtils.showShort("当前已有用户在共享屏幕，您无法发起共享");
        } else {
            OpenScreenVideo(intent);
        }
    }

    /**
     * Stops the capturer, unpublishes and hangs up the screen handle. Every exception is
     * swallowed, so with no screen handle the call simply does nothing.
     */
    public void closeScreenVideo() {
        try {
            JSONObject msg = new JSONObject();
            JSONObject message = new JSONObject();
            message.put(REQUEST, "unpublish");
            msg.put(MESSAGE, message);
            handleScreenShare.cloaseScreenCapturer();
            PluginHandleSendMessageCallbacks send = new PluginHandleSendMessageCallbacks(msg);
            handleScreenShare.sendMessage(send);
            handleScreenShare.hangUp();
        } catch (Exception ex) {

        }
    }

    /**
     * Same publish, offer and configure sequence as the camera, but the constraints ask to send
     * the screen and the configure sets both video and screen. The UI learns of success from the
     * answer jsep handled in JanusPublisherPluginScreenShareCallbacks.onMessage.
     */
    private void OpenScreenVideo(Intent intent) {
        try {
            if (handleScreenShare != null) {
                handleScreenShare.setScreenVideoCapturerParam(intent);
                JSONObject msg = new JSONObject();
                JSONObject message = new JSONObject();
                message.put(REQUEST, "publish");
                msg.put(MESSAGE, message);
                PluginHandleSendMessageCallbacks send = new PluginHandleSendMessageCallbacks(msg);
                handleScreenShare.sendMessage(send);
                handleScreenShare.createOffer(new IPluginHandleWebRTCCallbacks() {
                    @Override
                    public void onSuccess(JSONObject jsep) {
                        try {
                            JSONObject msg = new JSONObject();
                            JSONObject message = new JSONObject();
                            message.put(REQUEST, "configure");
                            message.put("audio", false);//发布频道
                            message.put("video", true);
                            message.put("screen", true);
                            msg.put(MESSAGE, message);
                            msg.put("jsep", jsep);
                            PluginHandleSendMessageCallbacks send = new PluginHandleSendMessageCallbacks(msg);
                            handleScreenShare.sendMessage(send);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public JanusMediaConstraints getMedia() {
                        JanusMediaConstraints constraints = new JanusMediaConstraints();
                        constraints.setRecvAudio(false);
                        constraints.setRecvVideo(false);
                        constraints.setSendAudio(false);
                        constraints.setSendScreen(true);
                        constraints.setVideo(null);
                        return constraints;
                    }

                    @Override
                    public Boolean getTrickle() {
                        return true;
                    }

                    @Override
                    public void onCallbackError(String error) {
                        Log.e("janus", error);
                    }

                    @Override
                    public JSONObject getJsep() {
                        return null;
                    }
                });
            }
        } catch (Exception e) {
            LogUtils.d("exception", e.toString());
        }

    }

    /**
     * Listener for member list and screen share changes; memberChanged always receives the live
     * videoBeanList, not a copy.
     */
    public interface AttendMeetingMemberChanged {

        void memberChanged(List<VideoBean> memberBean, long myId);

        /**
         * 参会成员已经已经被移除
         *
         * @param id
         */
        void memberRemoved(long id);

        /**
         * 当前有人屏幕分享
         */
        void shareScreen(VideoBean shareScreenBean);

        /**
         * 视频流被移除
         *
         * @param id
         * @param isScreen 判断当前关闭的是screen还是视频
         */
        void videoUnpulished(long id, boolean isScreen);

        /**
         * 屏幕被关闭
         */
        void closeScreen();

        /*
        参会人数达到上限
         */
        void maximumNumber();
    }

    /**
     * Called when the control handle receives an allmute event.
     */
    public interface OnAllMuteListener {
        void allMute();
    }

    /**
     * Receives chat text with the sender id from a chat configure event.
     */
    public interface ReceivedMeetMsgListener {
        void receiveMsg(long id, String datas);
    }

    /**
     * Called when the room reports that it was destroyed.
     */
    public interface OnStopMeetingLister {
        void stopMeeting();
    }

    /**
     * Called on the first joined message after reconnectRoomServer.
     */
    public interface ReconnectRoomSeverListener {
        void reconnectSucceed();
    }

    /**
     * Called when the remote audio subscriber reports no received packets, or when screen-share
     * loss stays above 20 percent for too long.
     */
    public interface noReceivePacketsCallBack {
        void onNoPacketsReceive();
    }

    /**
     * Receives the host's audio on or off command when it is addressed to this participant.
     */
    public interface HostControlAudioListener {
        void onControlAudio(boolean audio);
    }

    /**
     * Called when the gateway connection fails with a null exception, just before the activity
     * finishes.
     */
    public interface JoinMeetingListener {
        void onJoinmeetingFail();
    }

    /**
     * Receives true when the local screen share is answered and false when it is unpublished.
     */
    public interface PhoneScreenShareStatusListener {
        void getPhoneScreenShareStatus(boolean shareStatus);
    }

    //-------------------------------------------------GlobalCallBack---------------------------------------------------------
    //-------------------------------------------------GlobalCallBack---------------------------------------------------------
    public class JanusGlobalCallbacks implements IJanusGatewayCallbacks {

        /**
         * Each attach is answered by its callback's success, which stores the handle; only the
         * control handle's success goes on to create and join the room.
         */
        @Override
        public void onSuccess() {
            LogUtils.d("JanusGlobalCallbacks onSuccess");
            janusServer.Attach(new JanusPublisherPluginCallbacks());
            janusServer.Attach(new JanusPublisherPluginAudioCallbacks());
            janusServer.Attach(new JanusPublisherPluginVideoCallbacks());
            janusServer.Attach(new JanusPublisherPluginScreenShareCallbacks());
        }

        @Override
        public void onDestroy() {
            LogUtils.d("JanusGlobalCallbacks onDestroy");
        }

        @Override
        public String getServerUri() {
            return JANUS_URI;
        }

        @Override
        public List<PeerConnection.IceServer> getIceServers() {
            // No ICE servers are configured, so only candidates gathered without STUN or TURN
            // servers are used.
            return new ArrayList<PeerConnection.IceServer>();
        }

        @Override
        public Boolean getIpv6Support() {
            return false;
        }

        @Override
        public Integer getMaxPollEvents() {
            return 0;
        }

        /**
         * Reacts to gateway errors by substring, testing each case in order so the first match
         * wins. Example: an error containing "server connect timeout" immediately starts
         * reconnectRoomServer and then shows the reconnect dialog on the UI thread, while errors
         * for slow links, error 11 or failed unprotect only show a poor network toast.
         */
        @Override
        public void onCallbackError(String error) {
            LogUtils.d("JanusGlobalCallbacks onCallbackError" + error);
            if (!TextUtils.isEmpty(error) && error.contains("server connect timeout")) {
                reconnectRoomServer();
                if (context != null) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("showRoomServerDialog", "server connect timeout 123");
                            showRoomServerDialog("连接超时，会议重连中");
                        }
                    });
                }
            } else if (!TextUtils.isEmpty(error) && error.contains("network is slowlink")) {
                if (context != null) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showLong("当前你的通话网络不佳");
                        }
                    });
                }
            } else if (!TextUtils.isEmpty(error) && error.contains("Error connected to Janus gateway. Exception: null")) {
                if (context != null) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showLong("连接不到会议服务器，直接退会");
                            if (joinMeetingListener != null) {
                                joinMeetingListener.onJoinmeetingFail();
                            }
                            if (context != null) {
                                context.finish();
                            }
                        }
                    });
                }
            } else if (!TextUtils.isEmpty(error) && error.contains("bytes failed with error 11")) {
                if (context != null) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showLong("当前你的通话网络不佳");
                        }
                    });
                }
            } else if (!TextUtils.isEmpty(error) && error.contains("Failed to unprotect")) {
                if (context != null) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showLong("当前你的通话网络不佳");
                        }
                    });
                }
            } else if (!TextUtils.isEmpty(error) && error.contains("media audio true")) {
                if (context != null) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            } else if (!TextUtils.isEmpty(error) && error.contains("janus server is closed") && !handHandUp) {
                if (context != null) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (context.isFinishing()) {
                                return;
                            }
                            handHandUp = false;
                            ToastUtils.showLong("连接不到会议服务器，直接退会");
                            context.finish();
                        }
                    });
                }
            } else if (!TextUtils.isEmpty(error) && error.contains("Exception: Software caused connection abort")) {
                if (mCloseMeetingHandler != null) {
                    mCloseMeetingHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!context.isFinishing()) {
                                if (isNetWorkAvaliable) {
                                    handHandUp = false;
                                    ToastUtils.showLong("连接不到会议服务器，直接退会");
                                    context.finish();
                                }
                            }
                        }
                    }, 3000);
                }
            } else if (!TextUtils.isEmpty(error) && error.contains("connected to Janus gateway. Exception: Connection refused")) {
                if (context != null) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showLong("服务器拒绝，直接退会");
                            if (context != null) {
                                context.finish();
                            }
                        }
                    });
                }
            } else if (!TextUtils.isEmpty(error) && error.contains("pong server")) {

            }
        }
    }

    //-------------------------------------------------PublisherAudioCallBack---------------------------------------------------------
    //-------------------------------------------------PublisherAudioCallBack---------------------------------------------------------
    public class JanusPublisherPluginAudioCallbacks implements IJanusPluginCallbacks {

        @Override
        public void success(JanusPluginHandle pluginHandle) {
            LogUtils.d("JanusPublisherPluginAudioCallbacks success");
            // The audio handle starts muted: muteORUnMuteAudio(true) disables any track and sends
            // muteAudio without creating an offer, so nothing is published until the first unmute.
            handleAudio = pluginHandle;
            muteORUnMuteAudio(true);//新进入会议声音状态
        }

        @Override
        public void onMessage(JSONObject msg, JSONObject jsepLocal) {
            LogUtils.d("handleAudioMsg", msg.toString());
            // Applies the server's answer to the audio offer; messages without a jsep are only
            // logged.
            if (jsepLocal != null) {
                handleAudio.handleRemoteJsep(new PluginHandleWebRTCCallbacks(null, jsepLocal, false));

            }
        }

        @Override
        public void onLocalStream(MediaStream stream) {
            // Takes the first audio track and assumes the stream has one; this track is what mute
            // and unmute enable or disable.
            localAudioTrack = stream.audioTracks.get(0);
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

        @Override
        public JanusSupportedPluginPackages getPlugin() {
            return JanusSupportedPluginPackages.JANUS_VIDEO_ROOM;
        }

        @Override
        public void onCallbackError(String error) {
            LogUtils.d("JanusPublisherPluginAudioCallbacks onCallbackError5555" + error);
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Republishes only for the no-packets-sent error and only when an offer was
                    // already started, by clearing the flag, hanging up and unmuting again.
                    if (error.equals("没有发送数据包")) {
                        if (isCreateAudioOffer) {
                            isCreateAudioOffer = false;
                            handleAudio.hangUp();
                            muteORUnMuteAudio(false);
                        }
                    }
                }
            });
        }

        /**
         * Creates an audio-only offer on handleAudio and configures it once the offer succeeds;
         * errors follow the same retry rule as the one in muteORUnMuteAudio.
         */
        private void publishOwnFeedAudio() {
            if (handleAudio != null) {
                //创建发布流
                handleAudio.createOffer(new IPluginHandleWebRTCCallbacks() {
                    @Override
                    public void onSuccess(JSONObject jsep) {
                        try {
                            JSONObject msg = new JSONObject();
                            JSONObject message = new JSONObject();
                            message.put(REQUEST, "configure");
                            message.put("audio", true);//发布频道
                            message.put("video", false);
                            message.put("screen", false);
                            msg.put(MESSAGE, message);
                            msg.put("jsep", jsep);

                            PluginHandleSendMessageCallbacks send = new PluginHandleSendMessageCallbacks(msg);
                            handleAudio.sendMessage(send);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public JanusMediaConstraints getMedia() {
                        JanusMediaConstraints constraints = new JanusMediaConstraints();
                        constraints.setRecvAudio(false);
                        constraints.setRecvVideo(false);
                        constraints.setSendAudio(true);
                        constraints.setVideo(null);
                        return constraints;
                    }

                    @Override
                    public Boolean getTrickle() {
                        return true;
                    }

                    @Override
                    public void onCallbackError(String s) {
                        LogUtils.d("muteORUnMuteAudio onCallbackError", s);
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showLong("没有发送数据包,进行发送重连");
                                if (s.equals("没有发送数据包")) {
                                    if (isCreateAudioOffer) {
                                        isCreateAudioOffer = false;
                                        handleAudio.hangUp();
                                        muteORUnMuteAudio(false);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public JSONObject getJsep() {
                        return null;
                    }
                });

            }
        }
    }

    //-------------------------------------------------PublisherVideoCallBack---------------------------------------------------------
    //-------------------------------------------------PublisherVideoCallBack---------------------------------------------------------
    public class JanusPublisherPluginVideoCallbacks implements IJanusPluginCallbacks {

        @Override
        public void success(JanusPluginHandle pluginHandle) {
            // Only stores the handle; the camera is not published until muteORUnMuteVideo(false,
            // ...) sends publish on it.
            handleVideo = pluginHandle;
        }


        @Override
        public void onMessage(JSONObject msg, JSONObject jsepLocal) {
            // Applies the server's answer to the camera offer.
            if (jsepLocal != null) {
                handleVideo.handleRemoteJsep(new PluginHandleWebRTCCallbacks(null, jsepLocal, false));
            }
        }

        @Override
        public void onLocalStream(MediaStream stream) {
            // Streams without video are ignored. In portrait the local track takes the renderer
            // from the remote track; in landscape it is stored but not shown. The own entry is
            // marked as publishing video, and every entry with this participant's id is updated
            // because the loop does not stop at the first match.
            if (stream.videoTracks.size() == 0) {
                return;
            }
            localVideoTrack = stream.videoTracks.get(0);
            if (!isLandspace) {
                if (remoteVideoTrack != null) {
                    remoteVideoTrack.removeSink(localVideoRenderer);
                }
                localVideoTrack.addSink(localVideoRenderer);
            }
            LogUtils.d("video", "onLocalStream handleVideo" + stream.videoTracks.size());
            if (videoBeanList.size() > 0) {
                Iterator<VideoBean> iterator = videoBeanList.iterator();
                while (iterator.hasNext()) {
                    VideoBean next = iterator.next();
                    if (myid == next.getId()) {
                        next.setMediatype("video");
                        next.setMutevideo(false);
                    }
                }
                if (attendMeetingMemberChanged != null) {
                    attendMeetingMemberChanged.memberChanged(videoBeanList, myid);
                }
            }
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
            LogUtils.d("JanusPublisherPluginVideoCallbacks onCleanup");
        }

        @Override
        public void onDetached() {
        }

        @Override
        public JanusSupportedPluginPackages getPlugin() {
            return JanusSupportedPluginPackages.JANUS_VIDEO_ROOM;
        }

        @Override
        public void onCallbackError(String error) {
            LogUtils.d("JanusPublisherPluginVideoCallbacks onCallbackError99999" + error);
        }

        /**
         * Creates a camera offer with no audio and no receiving, and sends a video-only configure
         * with the offer once it succeeds.
         */
        private void publishOwnFeedVideo() {
            if (handleVideo != null) {
                //创建发布流
                handleVideo.createOffer(new IPluginHandleWebRTCCallbacks() {
                    @Override
                    public void onSuccess(JSONObject jsep) {
                        try {
                            JSONObject msg = new JSONObject();
                            JSONObject message = new JSONObject();
                            message.put(REQUEST, "configure");
                            message.put("audio", false);//发布频道
                            message.put("video", true);
                            message.put("screen", false);
                            msg.put(MESSAGE, message);
                            msg.put("jsep", jsep);
                            PluginHandleSendMessageCallbacks send = new PluginHandleSendMessageCallbacks(msg);
                            handleVideo.sendMessage(send);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }

                    @Override
                    public JanusMediaConstraints getMedia() {
                        JanusMediaConstraints constraints = new JanusMediaConstraints();
                        constraints.setRecvAudio(false);
                        constraints.setRecvVideo(false);
                        constraints.setSendAudio(false);
                        return constraints;
                    }

                    @Override
                    public Boolean getTrickle() {
                        return true;
                    }

                    @Override
                    public void onCallbackError(String s) {
                        LogUtils.d("JanusPublisherPluginVideoCallbacks onCallbackError8888" + s);
                    }

                    @Override
                    public JSONObject getJsep() {
                        return null;
                    }
                });

            }
        }


    }

    //-------------------------------------------------PublisherScreenShareCallBack---------------------------------------------------------
    //-------------------------------------------------PublisherScreenShareCallBack---------------------------------------------------------
    public class JanusPublisherPluginScreenShareCallbacks implements IJanusPluginCallbacks {
        @Override
        public JanusSupportedPluginPackages getPlugin() {
            return JanusSupportedPluginPackages.JANUS_VIDEO_ROOM;
        }

        @Override
        public void onCallbackError(String error) {
            LogUtils.d("JanusPublisherPluginVideoCallbacks onCallbackError99999" + error);
        }

        @Override
        public void success(JanusPluginHandle pluginHandle) {
            handleScreenShare = pluginHandle;
        }

        @Override
        public void onMessage(JSONObject msg, JSONObject jsepLocal) {
            // An answer jsep means the local screen share was accepted, and an unpublished value
            // of ok means it ended; each tells the status listener and shows a toast. A failure
            // while reading these fields is only logged, and the jsep is applied either way.
            LogUtils.d("handleVideoMsg", msg.toString());
            try {
                if (jsepLocal != null) {
                    if (jsepLocal.has("type")) {
                        if ("answer".equals(jsepLocal.getString("type"))) {
                            if (phoneScreenShareStatusListener != null) {
                                phoneScreenShareStatusListener.getPhoneScreenShareStatus(true);
                            }
                            ToastUtils.showLong("开启桌面共享");
                        }
                    }
                }
                if (msg != null) {
                    if (msg.has("unpublished")) {
                        if ("ok".equals(msg.getString("unpublished"))) {
                            if (phoneScreenShareStatusListener != null) {
                                phoneScreenShareStatusListener.getPhoneScreenShareStatus(false);
                            }
                            ToastUtils.showLong("关闭桌面共享");
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.d("handleVideoMsg exception", e.toString());
            }

            if (jsepLocal != null) {
                handleScreenShare.handleRemoteJsep(new PluginHandleWebRTCCallbacks(null, jsepLocal, false));
            }
        }

        @Override
        public void onLocalStream(MediaStream stream) {
            // Takes the first video track of the screen stream; the stream is expected to contain
            // one.
            localScreenTrack = stream.videoTracks.get(0);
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
            LogUtils.d("JanusPublisherPluginVideoCallbacks onCleanup");
        }

        @Override
        public void onDetached() {

        }

    }

    //-------------------------------------------------PublisherCallBack---------------------------------------------------------
    //-------------------------------------------------PublisherCallBack---------------------------------------------------------
    public class JanusPublisherPluginCallbacks implements IJanusPluginCallbacks {
        @Override
        public void success(JanusPluginHandle pluginHandle) {
            // Sends create and then join back to back without waiting for the create reply; the
            // replies and all later room events arrive in onMessage.
            LogUtils.d("JanusPublisherPluginCallbacks ex", pluginHandle.toString());
            handle = pluginHandle;
            createRoom();
            registerUsername();

        }

        /**
         * Dispatches the control handle's messages on the videoroom value. A 432 error code first
         * reports that the room is full. If videoroom is missing, getString throws, the outer
         * catch logs it, and the rest, including the jsep step, is skipped.
         */
        public void onMessage(JSONObject msg, JSONObject jsepLocal) {
            LogUtils.d("JanusPublisherPluginCallbacks meesage", msg.toString());
            try {
                if (msg.has("error_code") && "432".equals(msg.getString("error_code"))) {
                    if (attendMeetingMemberChanged != null) {
                        attendMeetingMemberChanged.maximumNumber();
                    }
                }
                String result = msg.getString("videoroom");
                if (result.equals("destroyed")) {
                    if (onStopMeetingLister != null) {
                        onStopMeetingLister.stopMeeting();
                    }
                }
                if (result.equals("joined")) {
                    LogUtils.d("video", "joined");
                    // Join bookkeeping happens before the member list is read. Audio routing is
                    // restored only when a reconnect listener is registered, and the speaker is
                    // reopened only if hands-free was on; isReconnect is cleared either way.
                    joinSuccess = true;
                    if (isReconnect) {
                        if (reconnectRoomSeverListener != null) {
                            LogUtils.d("reconnectSucceed", "reconnectSucceed");
                            reconnectRoomSeverListener.reconnectSucceed();
                            int type = HeadSetStatusUtils.getheadsetStatsu(context);
                            if (type == 2) {
                                audioByBle();
                            } else if (type == 1) {
                                audioByEarPhone();
                            } else {
                                audioByPhone(); //默认使用手机听筒
                            }
                            if (isHandFree) {
                                openSpeaker();//需要打开扬声器
                            }
                        }
                        isReconnect = false;
                    }
                    myid = msg.getLong("id");
                    // The list is replaced only when the message has a non-empty list, so an empty
                    // or missing list keeps the earlier members. Each new entry starts with video
                    // muted until a publisher entry says otherwise.
                    if (msg.has(LIST)) {
                        JSONArray listMenber = msg.getJSONArray(LIST);
                        if (listMenber.length() > 0) {
                            int length = listMenber.length();
                            videoBeanList = new ArrayList<>();
                            for (int i = 0; i < length; i++) {
                                JSONObject jsonObject = listMenber.getJSONObject(i);
                                VideoBean videoBean = new VideoBean();
                                videoBean.setDisplay(jsonObject.getString("display"));
                                videoBean.setId(jsonObject.getLong("id"));
                                if (jsonObject.has("imgurl")) {
                                    videoBean.setImgurl(jsonObject.getString("imgurl"));
                                }
                                if (jsonObject.has("terminal")) {
                                    videoBean.setTerminal(jsonObject.getString("terminal"));
                                }
                                videoBean.setMutevideo(true);
                                videoBeanList.add(videoBean);
                            }
                        }
                    }
                    if (msg.has(PUBLISHERS)) {
                        JSONArray jsonArray = msg.getJSONArray(PUBLISHERS);
                        long id;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String mediatype = jsonObject.getString("mediatype");
                            id = jsonObject.getLong("id");
                            // The combined key joins the number and the type as text: id 42 with
                            // "video" gives "42video". Publishers that are not in the member list
                            // are skipped in a joined message.
                            String newId = id + mediatype;//拼接id
                            if (!videoBeanList.isEmpty()) {
                                Iterator<VideoBean> iterator = videoBeanList.iterator();
                                while (iterator.hasNext()) {
                                    VideoBean videoBean = iterator.next();
                                    if (id == videoBean.getId()) {
                                        if ("screen".equals(mediatype)) {
                                            mRemoteScreenUserId = id;
                                            videoBean.setScreenMediatype(mediatype);
                                            if (attendMeetingMemberChanged != null) {
                                                attendMeetingMemberChanged.shareScreen(videoBean);
                                                // The timer_id and room are read from the top level
                                                // of the message, not from the publisher entry, and
                                                // the receipt is sent only when a member-change
                                                // listener is registered.
                                                if (msg.has("timer_id") && msg.has("room")) {
                                                    timerId = msg.getLong("timer_id");
                                                    room = msg.getLong("room");
                                                    sendShareScreenReceipt();
                                                }
                                            }
                                        }
                                        if ("video".equals(mediatype)) {
                                            videoBean.setMediatype(mediatype);
                                            videoBean.setMutevideo(false);
                                        }
                                        videoBean.setIdAndMediatype(newId);
                                    }
                                }
                            }

                        }
                        // The listener is told once after all publishers are processed, and only
                        // when the message had a publishers array.
                        if (attendMeetingMemberChanged != null) {
                            attendMeetingMemberChanged.memberChanged(videoBeanList, myid);
                        }
                    }
                } else if (result.equals("participants")) {
                } else if (result.equals("destroyed")) {
                    LogUtils.d("meetingLog", "destroyed");
                } else if (result.equals("event")) {
                    // Each publisher either updates the first member with its id or becomes a new
                    // member entry with its display, picture, terminal and media state. For a
                    // known member, a screen publisher also records the sharer, and shareScreen
                    // plus the receipt only happen when the listener exists and the message has
                    // timer_id and room.
                    if (msg.has(PUBLISHERS)) {
                        JSONArray publishList = msg.getJSONArray(PUBLISHERS);
                        if (publishList != null && publishList.length() > 0) {
                            int length = publishList.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject jsonObject = publishList.getJSONObject(i);
                                final long id = jsonObject.getLong("id");
                                final String display = jsonObject.getString("display");
                                final String mediatype = jsonObject.getString("mediatype");
                                final String newId = id + mediatype;
                                // isFound marks that a matching member was found. An unknown
                                // publisher is added below as a new entry with its media state
                                // already set.
                                boolean isFound = false;
                                Iterator<VideoBean> iterator = videoBeanList.iterator();
                                while (iterator.hasNext()) {
                                    VideoBean videoBean = iterator.next();
                                    if (id == videoBean.getId()) {
                                        if ("screen".equals(mediatype)) {
                                            videoBean.setScreenMediatype(mediatype);
                                            mRemoteScreenUserId = id;
                                            if (attendMeetingMemberChanged != null && msg.has("timer_id") && msg.has("room")) {
                                                LogUtils.d("meetingLog收到桌面共享");
                                                attendMeetingMemberChanged.shareScreen(videoBean);
                                                timerId = msg.getLong("timer_id");
                                                room = msg.getLong("room");
                                                sendShareScreenReceipt();
                                            }
                                        }
                                        if ("video".equals(mediatype)) {
                                            videoBean.setMediatype(mediatype);
                                            videoBean.setMutevideo(false);
                                        }
                                        videoBean.setIdAndMediatype(newId);
                                        isFound = true;
                                        break;
                                    }
                                }
                                if (!isFound) {
                                    VideoBean videoBean = new VideoBean();
                                    videoBean.setId(id);
                                    videoBean.setDisplay(display);
                                    if (jsonObject.has("imgurl")) {
                                        videoBean.setImgurl(jsonObject.getString("imgurl"));
                                    }
                                    if (jsonObject.has("terminal")) {
                                        videoBean.setTerminal(jsonObject.getString("terminal"));
                                    }
                                    if ("screen".equals(mediatype)) {
                                        videoBean.setScreenMediatype(mediatype);
                                    }
                                    if ("video".equals(mediatype)) {
                                        videoBean.setMediatype(mediatype);
                                        videoBean.setMutevideo(false);
                                    }
                                    videoBean.setIdAndMediatype(newId);
                                    videoBeanList.add(videoBean);
                                }
                            }
                            if (videoBeanList.size() > 0) {
                                if (attendMeetingMemberChanged != null) {
                                    attendMeetingMemberChanged.memberChanged(videoBeanList, myid);
                                }
                            }
                        }
                    } else if (msg.has("leaving")) {
                        // Only the listener is told; the entry stays in videoBeanList here.
                        long id = msg.getLong("leaving");
                        LogUtils.d("meetingLog", "leaving" + id);
                        if (attendMeetingMemberChanged != null) {
                            attendMeetingMemberChanged.memberRemoved(id);
                        }
                    } else if (msg.has("unpublished")) {
                        // Both "screenvideo" and "screen" count as a screen being withdrawn and
                        // clear the current sharer so a local share can start; any other media
                        // type is reported as a camera feed.
                        long unpublished = msg.getLong("unpublished");
                        boolean isSceen = false;
                        String mediatype = msg.getString("mediatype");
                        if ("screenvideo".equals(mediatype)) {
                            isSceen = true;
                            mRemoteScreenUserId = 0;
                        } else if ("screen".equals(mediatype)) {
                            isSceen = true;
                            mRemoteScreenUserId = 0;
                        }
                        LogUtils.d("meetingLog", "unpublished" + unpublished);
                        if (attendMeetingMemberChanged != null) {
                            attendMeetingMemberChanged.videoUnpulished(unpublished, isSceen);
                        }
                    } else if (msg.has("configure")) {
                        String configure = msg.getString("configure");
                        // A screen turned off by the server clears the sharer and tells the
                        // listener to close the screen view; a screen turned on changes nothing
                        // here.
                        if ("trun_screen".equals(configure)) {
                            if (msg.has("on")) {
                                if (!(msg.getBoolean("on"))) {
                                    mRemoteScreenUserId = 0;
                                    if (attendMeetingMemberChanged != null) {
                                        attendMeetingMemberChanged.closeScreen();
                                    }
                                }
                            }
                        }
                        if ("chat".equals(configure)) {
                            String data = msg.getString("data");
                            long id = msg.getLong("id");
                            if (receivedMeetMsgListener != null) {
                                LogUtils.d("meesage", data);
                                LogUtils.d("meesage", id);
                                receivedMeetMsgListener.receiveMsg(id, data);
                            }
                        }
                        if ("turn_audio".equals(configure)) {
                            // The command carries a device id whose last digit is dropped to get
                            // the user id: with id 421 and myid 42 the check passes. For another
                            // user the method returns early, which also skips applying any jsep
                            // below.
                            final Boolean audioon = msg.getBoolean("on");
                            long id = msg.getLong("id");//设备ID
                            //设备ID去掉最后一位为用户ID
                            if (id / 10 != myid) {
                                return;
                            }
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (controlAudioListener != null) {
                                        controlAudioListener.onControlAudio(audioon);
                                    }
                                }
                            });
                        }
                    } else if (msg.has("joining")) {
                        LogUtils.d("meetingLog", "joining");
                        // Adds the joining member with video muted unless an entry with that id
                        // already exists; the listener is told in both cases.
                        JSONObject joining = msg.getJSONObject("joining");
                        long id = joining.getLong("id");
                        String display = joining.getString("display");
                        boolean isFound = false;
                        Iterator<VideoBean> iterator = videoBeanList.iterator();
                        while (iterator.hasNext()) {
                            VideoBean videoBean = iterator.next();
                            if (id == videoBean.getId()) {
                                isFound = true;
                                break;
                            }
                        }
                        if (!isFound) {
                            VideoBean videoBean = new VideoBean();
                            videoBean.setId(id);
                            videoBean.setDisplay(display);
                            if (joining.has("imgurl")) {
                                videoBean.setImgurl(joining.getString("imgurl"));
                            }
                            if (joining.has("terminal")) {
                                videoBean.setTerminal(joining.getString("terminal"));
                            }
                            videoBean.setMutevideo(true);
                            videoBeanList.add(videoBean);
                        }
                        if (attendMeetingMemberChanged != null) {
                            attendMeetingMemberChanged.memberChanged(videoBeanList, myid);
                        }
                    } else if (msg.has("allmute")) {//会议全体静音
                        if (onAllMuteListener != null) {
                            onAllMuteListener.allMute();
                        }
                    } else if (msg.has("unmuteAudio")) {
                    }
                }
                // Any jsep carried by a control-handle message is applied as the remote
                // description.
                if (jsepLocal != null) {
                    handle.handleRemoteJsep(new PluginHandleWebRTCCallbacks(null, jsepLocal, false));
                }
            } catch (Exception ex) {
                LogUtils.d("meetingLog", ex.toString());
                ex.printStackTrace();
            }
        }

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

        @Override
        public JanusSupportedPluginPackages getPlugin() {
            return JanusSupportedPluginPackages.JANUS_VIDEO_ROOM;
        }

        @Override
        public void onCallbackError(String error) {
            LogUtils.d("JanusPublisherPluginCallbacks onCallbackError3333" + error);
        }

        /**
         * Creates the room with a 128000 bit rate cap, room for 50 publishers and join
         * notifications turned on, which produce the joining events handled in onMessage. If
         * building the message fails, the partly built message is still sent.
         */
        private void createRoom() {
            if (handle != null) {
                JSONObject msg = new JSONObject();
                JSONObject message = new JSONObject();
                try {
                    message.put(REQUEST, "create");
                    message.put("room", roomid);
                    message.put("description", "uWorker meeting");
                    message.put("bitrate", 128000);
                    message.put("ptype", "publisher");
                    message.put("bitrate_cap", true);
                    message.put("publishers", 50);
                    message.put("notify_joining", true);
                    msg.put(MESSAGE, message);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                PluginHandleSendMessageCallbacks send = new PluginHandleSendMessageCallbacks(msg);
                handle.sendMessage(send);
            }
        }

        /*
          Registers the user with the server and joins the room
         */
        private void registerUsername() {
            if (handle != null) {
                JSONObject msg = new JSONObject();
                JSONObject message = new JSONObject();
                try {
                    message.put(REQUEST, "join");
                    message.put("room", roomid);
                    message.put("ptype", "publisher");
                    message.put("display", user_name);
                    // A picture path that starts with http is sent as it is; any other non-empty
                    // path is prefixed with JMessageManager.BASE_URL, and a missing picture is
                    // sent as an empty string.
                    if (DataManager.getHeadImg() != null && !DataManager.getHeadImg().isEmpty()) {
                        if (DataManager.getHeadImg().startsWith("http")) {
                            message.put("imgurl", DataManager.getHeadImg());
                        } else {
                            message.put("imgurl", JMessageManager.BASE_URL + DataManager.getHeadImg());
                        }
                    } else {
                        message.put("imgurl", "");
                    }
                    // A user id that cannot be parsed as a number is sent as 0 instead of failing
                    // the join.
                    try {
                        message.put("id", Long.valueOf(DataManager.getUserId()));
                    } catch (NumberFormatException e) {
                        message.put("id", 0);
                    }
                    message.put("terminal", "android");
                    message.put("version", 1);
                    msg.put(MESSAGE, message);
                } catch (JSONException e) {
                    LogUtils.d("registerUsername Exception error" + e.getMessage());
                    e.printStackTrace();
                }
                PluginHandleSendMessageCallbacks send = new PluginHandleSendMessageCallbacks(msg);
                handle.sendMessage(send);
            }
        }
    }


    //-------------------------------------------------ReceiveRemoteAudioCallBack---------------------------------------------------------
    //-------------------------------------------------ReceiveRemoteAudioCallBack---------------------------------------------------------
    class ListenerAudioAttachCallbacks implements IJanusPluginCallbacks {
        /**
         * The handle is kept locally as well as in listenerAudioHandle so the answer step still
         * uses this subscription's handle after a newer subscription replaces the shared field.
         */
        private JanusPluginHandle listener_handle = null;
        private final long feedid;
        private String mediatype;

        public ListenerAudioAttachCallbacks(long feedid, String mediatype) {
            this.feedid = feedid;
            this.mediatype = mediatype;
            LogUtils.d("ListenerAudioAttachCallbacks", "mediatype=" + mediatype);
        }

        @Override
        public void success(JanusPluginHandle pluginHandle) {
            // Joins as a listener of the given feed, using the feed id as private_id too, and
            // sends the same profile fields as the publisher join.
            listener_handle = pluginHandle;
            listenerAudioHandle = listener_handle;
            try {
                JSONObject msg = new JSONObject();
                JSONObject message = new JSONObject();
                message.put(REQUEST, "join");
                message.put("room", roomid);
                message.put("ptype", "listener"); //以订阅者身份加入
                message.put("feed", feedid);
                message.put("private_id", feedid);
                message.put("mediatype", mediatype);
                if (DataManager.getHeadImg() != null && !DataManager.getHeadImg().isEmpty()) {
                    if (DataManager.getHeadImg().startsWith("http")) {
                        message.put("imgurl", DataManager.getHeadImg());
                    } else {
                        message.put("imgurl", JMessageManager.BASE_URL + DataManager.getHeadImg());
                    }
                } else {
                    message.put("imgurl", "");
                }
                try {
                    message.put("id", Long.valueOf(DataManager.getUserId()));
                } catch (NumberFormatException e) {
                    message.put("id", 0);
                }
                message.put("terminal", "android");
                message.put("version", 1);
                msg.put(MESSAGE, message);
                PluginHandleSendMessageCallbacks send = new PluginHandleSendMessageCallbacks(msg);
                listener_handle.sendMessage(send);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onMessage(JSONObject msg, JSONObject jsep) {
            try {
                // Only an attached reply that carries the server's offer starts the answer; other
                // subscriber messages are ignored. A missing videoroom field throws and is logged.
                if (msg.getString("videoroom").equals("attached") && jsep != null) {
                    LogUtils.d("ListenerAudioAttachCallbacks createAnswer start");
                    listener_handle.createAnswer(new IPluginHandleWebRTCCallbacks() {

                        @Override
                        public void onSuccess(JSONObject jsep) {
                            LogUtils.d("ListenerAudioAttachCallbacks createAnswer onSuccess");
                            try {
                                JSONObject msg = new JSONObject();
                                JSONObject message = new JSONObject();
                                message.put(REQUEST, "start");
                                message.put("room", roomid);
                                msg.put(MESSAGE, message);
                                msg.put("jsep", jsep);
                                PluginHandleSendMessageCallbacks send = new PluginHandleSendMessageCallbacks(msg);
                                listener_handle.sendMessage(send);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public JanusMediaConstraints getMedia() {
                            // Receives audio only and sends nothing, with video turned off.
                            JanusMediaConstraints constraints = new JanusMediaConstraints();
                            constraints.setVideo(null);
                            constraints.setRecvAudio(true);
                            constraints.setRecvVideo(false);
                            constraints.setSendAudio(false);
                            LogUtils.d("ListenerAttachCallbacks createAnswer getMedia\n" + constraints.getSendVideo() + "\n" + constraints.getSendAudio() + "\n" + constraints.getRecvVideo() + "\n" + constraints.getRecvAudio());
                            return constraints;
                        }

                        @Override
                        public Boolean getTrickle() {
                            return true;
                        }

                        @Override
                        public void onCallbackError(String s) {
                            LogUtils.d("ListenerAudioAttachCallbacks createAnswer error" + s);
                        }

                        // Returns the server's offer captured from onMessage; the jsep inside
                        // onSuccess is a different value, the local answer sent with start.
                        @Override
                        public JSONObject getJsep() {
                            LogUtils.d("createAnswer jsep" + jsep);
                            return jsep;
                        }
                    });

                }
            } catch (Exception ex) {
                ex.printStackTrace();
                LogUtils.d("ListenerAudioAttachCallbacks Exception error" + ex.getMessage());
            }
        }

        @Override
        public void onLocalStream(MediaStream stream) {
        }

        @Override
        public void onRemoteStream(MediaStream stream) {
            // A remote audio stream counts as proof that audio works again, so the shared flag is
            // set and any reconnect dialog is dismissed.
            JanusActivity.isCreateAudioSuccess = true;
            LogUtils.d("MediaStream", "onRemoteStream:" + stream.toString());
            if (reconnectDialog != null) {
                reconnectDialog.dismiss();
            }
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

        @Override
        public JanusSupportedPluginPackages getPlugin() {
            return JanusSupportedPluginPackages.JANUS_VIDEO_ROOM;
        }

        @Override
        public void onCallbackError(String error) {
            // Runs on the UI thread. A loss report is parsed from the text after the full-width
            // colon. Between 15 and 20 percent while watching a screen, a poor network toast is
            // shown. Above 20 percent while watching a screen, the counter rises and the listener
            // is called once it is already above 9, so from the 11th such report in a row. Any
            // other value, including exactly 20 or no screen being watched, resets the counter and
            // shows nothing.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String errorTxt = error;
                    //丢包率超过15%时提示网络不佳
                    if (errorTxt.contains("当前你的丢包率")) {
                        float loss = Float.valueOf(errorTxt.substring(errorTxt.indexOf("：") + 1));
                        if (loss > 15 && loss < 20 && isScreen) {
                            errorTxt = "当前通话网络不佳";
                        } else if (loss > 20 && isScreen) {
                            if (closeScreenNum > 9) {
                                if (packetsCallBack != null) {
                                    packetsCallBack.onNoPacketsReceive();
                                }
                            }
                            closeScreenNum++;//累计丢包次数
                            errorTxt = "当前通话网络不佳";
                        } else {
                            closeScreenNum = 0;
                            return;
                        }
                    }
                    // When no packets are received, the audio subscription is rebuilt, the
                    // no-packets listener is told, and a poor network toast replaces the raw error
                    // text.
                    if (error.equals("没有收到数据包")) {
                        remoteReConnectAudio();
                        if (packetsCallBack != null) {
                            packetsCallBack.onNoPacketsReceive();
                        }
                        errorTxt = "当前通话网络不佳";
                    }
                    ToastUtils.showLong(errorTxt);
                }
            });
        }
    }

    //-------------------------------------------------ReceiveRemoteVideoCallBack---------------------------------------------------------
    //-------------------------------------------------ReceiveRemoteVideoCallBack---------------------------------------------------------
    class ListenerAttachCallbacks implements IJanusPluginCallbacks {
        /**
         * Keeps its own handle so the answer goes to this subscription even after newRemoteFeed
         * has replaced listenerHandle.
         */
        private JanusPluginHandle listener_handle = null;
        private final long feedid;
        private String mediatype;

        public ListenerAttachCallbacks(long feedid, String mediatype) {
            this.feedid = feedid;
            this.mediatype = mediatype;
        }

        @Override
        public void success(JanusPluginHandle pluginHandle) {
            listener_handle = pluginHandle;
            listenerHandle = listener_handle;
            // Installs an ICE disconnect listener that does nothing, then joins as a listener of
            // the feed in the same way as the audio subscriber.
            listenerHandle.setOnIceDisConnectListener(new JanusPluginHandle.IceDisConnectListener() {
                @Override
                public void onIceDiscConnect() {
                }
            });
            try {
                JSONObject msg = new JSONObject();
                JSONObject message = new JSONObject();
                message.put(REQUEST, "join");
                message.put("room", roomid);
                message.put("ptype", "listener"); //以订阅者身份加入
                message.put("feed", feedid);
                message.put("private_id", feedid);
                message.put("mediatype", mediatype);
                if (DataManager.getHeadImg() != null && !DataManager.getHeadImg().isEmpty()) {
                    if (DataManager.getHeadImg().startsWith("http")) {
                        message.put("imgurl", DataManager.getHeadImg());
                    } else {
                        message.put("imgurl", JMessageManager.BASE_URL + DataManager.getHeadImg());
                    }
                } else {
                    message.put("imgurl", "");
                }
                try {
                    message.put("id", Long.valueOf(DataManager.getUserId()));
                } catch (NumberFormatException e) {
                    message.put("id", 0);
                }
                message.put("terminal", "android");
                message.put("version", 1);
                msg.put(MESSAGE, message);
                PluginHandleSendMessageCallbacks send = new PluginHandleSendMessageCallbacks(msg);
                listener_handle.sendMessage(send);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }


        }

        @Override
        public void onMessage(JSONObject msg, JSONObject jsep) {
            try {
                // An attached reply with the server's offer starts the answer, which receives
                // video only and is then sent with a start request.
                if (msg.getString("videoroom").equals("attached") && jsep != null) {
                    LogUtils.d("ListenerAttachCallbacks createAnswer start");
                    listener_handle.createAnswer(new IPluginHandleWebRTCCallbacks() {

                        @Override
                        public void onSuccess(JSONObject jsep) {
                            LogUtils.d("ListenerAttachCallbacks createAnswer onSuccess");
                            try {
                                JSONObject msg = new JSONObject();
                                JSONObject message = new JSONObject();
                                message.put(REQUEST, "start");
                                message.put("room", roomid);
                                msg.put(MESSAGE, message);
                                msg.put("jsep", jsep);
                                PluginHandleSendMessageCallbacks send = new PluginHandleSendMessageCallbacks(msg);
                                listener_handle.sendMessage(send);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }


                        @Override
                        public JanusMediaConstraints getMedia() {
                            JanusMediaConstraints constraints = new JanusMediaConstraints();
                            constraints.setVideo(null);
                            constraints.setRecvAudio(false);
                            constraints.setRecvVideo(true);
                            constraints.setSendAudio(false);
                            LogUtils.d("ListenerAttachCallbacks createAnswer getMedia\n" + constraints.getSendVideo() + "\n" + constraints.getSendAudio() + "\n" + constraints.getRecvVideo() + "\n" + constraints.getRecvAudio());
                            return constraints;
                        }

                        @Override
                        public Boolean getTrickle() {
                            return true;
                        }

                        @Override
                        public void onCallbackError(String s) {
                            LogUtils.d("listener_handle createAnswer error" + s);
                        }

                        @Override
                        public JSONObject getJsep() {
                            LogUtils.d("createAnswer jsep" + jsep);
                            return jsep;
                        }
                    });

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }


        @Override
        public void onLocalStream(MediaStream stream) {
            LogUtils.d("onLocalStream MediaStream");
        }

        @Override
        public void onRemoteStream(MediaStream stream) {
            LogUtils.d("MediaStream", "onRemoteStream:" + stream.toString());
            LogUtils.d("MediaStream threadId", "id:" + android.os.Process.myTid());
            // Only video and screen subscriptions take over the renderer: the local and previous
            // remote tracks are detached, the stream's first video track is attached, and a
            // LoadRemoteViewEvent says whether it is a screen. Both media types attach the track
            // in the same way.
            if ("video".equals(mediatype) || "screen".equals(mediatype)) {
                if (localVideoTrack != null) {
                    localVideoTrack.removeSink(localVideoRenderer);
                }
                if (remoteVideoTrack != null) {
                    remoteVideoTrack.removeSink(localVideoRenderer);
                }
                if ("screen".equals(mediatype)) {
                    LogUtils.d("screen", "桌面共享");
                    remoteVideoTrack = stream.videoTracks.get(0);
                    remoteVideoTrack.addSink(localVideoRenderer);
                } else {
                    remoteVideoTrack = stream.videoTracks.get(0);
                    remoteVideoTrack.addSink(localVideoRenderer);
                }
                EventBus.getDefault().post(new LoadRemoteViewEvent("screen".equals(mediatype)));
            }
        }

        @Override
        public void onData(Object data) {
            LogUtils.d("MediaStream", "onRemoteStream:onData");
        }

        @Override
        public void onDataOpen(Object data) {
            LogUtils.d("MediaStream", "onRemoteStream:onDataOpen");
        }

        @Override
        public void onCleanup() {
        }

        @Override
        public void onDetached() {
            LogUtils.d("onDetached");
        }

        @Override
        public JanusSupportedPluginPackages getPlugin() {
            return JanusSupportedPluginPackages.JANUS_VIDEO_ROOM;
        }

        @Override
        public void onCallbackError(String error) {
            LogUtils.d("ListenerAttachCallbacks onCallbackError  error" + error);
        }
    }

}
