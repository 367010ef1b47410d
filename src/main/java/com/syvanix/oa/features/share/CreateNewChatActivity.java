/*
 * Lets the user pick one or more contacts and then shares content to them over the RongIM SDK: a
 * text or link, a compressed image, a business card, a forwarded message, or one of two custom
 * share kinds. The intent's "type", "message", "userInfo" and "isForward" extras fix the path, and
 * the picker's static callback starts it through pickResult and doShare. A confirm dialog follows,
 * and its send button either sends straight to a private conversation or asks for a group to be
 * made first. The message fields are filled just before one of the send helpers reads them, and
 * those helpers send the main message first and the optional typed text second.
 */
package com.syvanix.oa.features.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ljy.devring.util.RxLifecycleUtil;
import com.syvanix.oa.R;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.bean.IMShareBean;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.bean.request.RongyunIMCreateGroupRequest;
import com.syvanix.oa.bean.response.RongyunGroupCreateResponse;
import com.syvanix.oa.bean.response.RongyunIMGroupResponse;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.features.addressbook.CompanyStructureSelectActivity;
import com.syvanix.oa.features.im.dialog.SendBusinessCardEditDialog;
import com.syvanix.oa.features.main.MainActivity;
import com.syvanix.oa.features.rongyunim.custommessage.BusinessCardCustomMessage;
import com.syvanix.oa.features.rongyunim.custommessage.JanusCustomMessage;
import com.syvanix.oa.features.rongyunim.custommessage.ShareCustomMessage;
import com.syvanix.oa.features.rongyunim.dialog.RongyunDialogCreator;
import com.syvanix.oa.features.share.presenter.CreateNewChatPresenter;
import com.syvanix.oa.lite_app.member.fragment.CreateTeamActivity;
import com.syvanix.oa.utils.BarUtils;
import com.syvanix.oa.utils.DBUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 分享到：（单聊/群聊）
 */
public class CreateNewChatActivity extends CreateTeamActivity<CreateNewChatPresenter> {

    /**
     * Contacts returned by the picker, replaced as a whole by pickResult. A size of 1 means a
     * private conversation and more than 1 means a new group, and each send path reads it at click
     * time.
     */
    private List<StaffBean> staffBeanList = new ArrayList<>();
    /**
     * Card being shared. When it is non-null, doShare takes the business-card path, whatever the
     * share type is.
     */
    private StaffBean userInfo ;
    /**
     * Built just before startRongYunShareConverSation runs, and read by that method; it is nulled
     * first so that an earlier share's message is not sent again.
     */
    private ShareCustomMessage shareCustomMessage; //自定义分享消息
    /**
     * Optional text the user typed in a dialog. The send callbacks read it after the main message
     * succeeds, so it goes second and only when it is non-null.
     */
    private TextMessage editContentMessage; //编辑的分享的内容信息
    /**
     * Image message read by startRongYunConverSation; when it is null that method only ends the
     * loading state.
     */
    private ImageMessage imageMessage;

    /**
     * Set only for the two custom share types. In createGroupSucceed a non-null provider wins over
     * the forward, link and image paths.
     */
    private IMShareContentProvider shareContentProvider;
    /**
     * Replaced in initData by the "type" extra; the switch and the equals checks below match on
     * it.
     */
    private String shareType = "";
    /**
     * For text shares this is the shared text, for image shares it is a file path.
     */
    private String shareMessage = "";

    @Override
    protected int contentLayout() {
        return R.layout.activity_createteam;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The parent's setup runs first, and only then are the extras read.
        super.initData(savedInstanceState);
        Intent intent = getIntent();
        shareType = intent.getStringExtra("type");
        shareMessage = intent.getStringExtra("message");
        userInfo = (StaffBean) getIntent().getSerializableExtra("userInfo");

        // extra_msg_data comes as a serialized IMShareBean here, but as a JSON string for the
        // business-card type below. Each case therefore reads it its own way.
        if (StringUtils.equals(shareType, "teamlink_im/js_im_share")) {
            IMShareBean imShareBean = (IMShareBean) getIntent().getSerializableExtra("extra_msg_data");
            shareContentProvider = new JSIMShareContentProvider(imShareBean);
        }

        if (StringUtils.equals(shareType, "teamlink_im/business_card_share")) {
            // fastjson parses the string extra into a StaffBean.
            StaffBean staffBean = JSON.parseObject(getIntent().getStringExtra("extra_msg_data"), StaffBean.class);
            shareContentProvider = new BusinessCardShareContentProvider(staffBean);
        }

        // The picker calls this static hook with its result. It is cleared in onDestroy so the
        // static field does not keep a finished activity reachable.
        CompanyStructureSelectActivity.pickResultAction = staffBeanList -> pickResult(staffBeanList);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Pushes the toolbar down by the status bar height so that it does not sit under the
        // immersive status bar.
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.toolbar));
    }

    /**
     * Receives a new group's id and sends the pending share into it. type 1 builds a share link
     * message and type 2 an image message, matching the first argument this class passes to
     * createRongYunIMGroup. temp is the compressed image file and is used only for type 2.
     */
    public void createGroupSucceed(int type, String namegroup, String groupId, String editShare, File temp) {

        // Custom share kinds hand sending to their provider with GROUP as the conversation type,
        // and nothing below runs for them.
        if (shareContentProvider != null) {
            shareContentProvider.sendMsg(this, groupId, Conversation.ConversationType.GROUP, editShare);
            return;
        }
        if (getIntent().getBooleanExtra("isForward", false)) {
            // When the shared forward list is empty, a video-meeting custom message is queued
            // first. It is built from JMessageManager's meeting fields, with the port numbers
            // turned into strings by concatenation with "", and it is addressed to the first pick
            // as a private message.
            if (JMessageManager.forwardRongYunMsg.isEmpty()) {
                JanusCustomMessage customMessage = JanusCustomMessage.obtain(JMessageManager.roomId,JMessageManager.appointPcHttpUrl,""+JMessageManager.appointMeetWsport,
                        JMessageManager.appointMeetServerUrl,""+JMessageManager.appointMeetHttpPort,"video");
                Message message = Message.obtain(staffBeanList.get(0).getUserId(), Conversation.ConversationType.PRIVATE, customMessage);
                JMessageManager.forwardRongYunMsg.add(message);
            }
            // Opens the forward dialog aimed at the new group, using its id and name.
            RongyunDialogCreator.createForwardMsg(ActivityUtils.getTopActivity(), ScreenUtils.getScreenWidth(),
                    groupId, namegroup, Conversation.ConversationType.GROUP);
        } else {
            //type==1 分享链接，type==2 发送图片
            if (type == 1) {
                // Both fields are cleared so a message left over from an earlier share cannot go
                // out with this one.
                shareCustomMessage = null;
                editContentMessage = null;

                //判断分享内容是否包含http，截取http之后的链接
                String mMessageShare = "";
                if (shareMessage.contains("http")) {
                    int index = shareMessage.lastIndexOf("http"); //截取的参数
                    int length = shareMessage.length();
                    mMessageShare = shareMessage.substring(index, length);
                    //组装消息
                    shareCustomMessage = new ShareCustomMessage(namegroup, mMessageShare, "分享消息", "Android端");
                } else {
                    // Text without "http" is sent whole as the share content.
                    mMessageShare = shareMessage;
                    shareCustomMessage = new ShareCustomMessage(namegroup, mMessageShare, "分享消息", "Android端");
                }

                //组装编辑内容消息
                if (!TextUtils.isEmpty(editShare)) {
                    // An empty typed text leaves editContentMessage null, so only the share
                    // message is sent.
                    editContentMessage = TextMessage.obtain(editShare);
                }
                startRongYunShareConverSation(groupId, Conversation.ConversationType.GROUP);
            }

            if (type == 2) {
                imageMessage = null;
                editContentMessage = null;

                // The image message is built only when groupId is non-empty. Otherwise
                // imageMessage stays null, and startRongYunConverSation just ends the loading
                // state.
                if (!TextUtils.isEmpty(groupId)) {
                    // The same file URI is used for both the local image and its thumbnail.
                    imageMessage = ImageMessage.obtain(Uri.parse("file://" + temp.getAbsolutePath()),
                            Uri.parse("file://" + temp.getAbsolutePath()));
                }
                if (!TextUtils.isEmpty(editShare)) {
                    editContentMessage = TextMessage.obtain(editShare);
                }

                startRongYunConverSation(groupId, Conversation.ConversationType.GROUP);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static callback set in initData.
        CompanyStructureSelectActivity.pickResultAction = null;
    }

    @Override
    public void pickResult(List<StaffBean> staffBeanList) {
        this.staffBeanList = staffBeanList;
        // A single pick is shown by that person's own name.
        if (this.staffBeanList.size() == 1) {
            doShare(this.staffBeanList.get(0).getName());
        } else if (this.staffBeanList.size() > 1) {
            StringBuilder groupName = new StringBuilder();
            int size = this.staffBeanList.size();
            // The user's own name comes first only when there are exactly 2 picks. For picks A and
            // B the name is "Me,A,B".
            if (size < 3) {
                groupName.append(DataManager.getName()).append(",");
            }
            for (int i = 0; i < size; i++) {
                // Only three names are listed. For picks A, B, C, D the name becomes "A,B,C,等",
                // because D's turn at i = 3 appends "等" and stops the loop.
                if (i >= 3) {
                    groupName.append("等");
                    break;
                }
                if (i == size - 1) {
                    groupName.append(staffBeanList.get(i).getName());
                } else {
                    groupName.append(staffBeanList.get(i).getName());
                    groupName.append(",");
                }
            }
            doShare(groupName.toString());
        }
    }

    /**
     * Used for the two custom share types. One pick sends through the provider to a private
     * conversation. Several picks are checked for IM ids, turned into a member list with the user
     * first, and passed to the presenter to create a group with type 1 and no title or file.
     */
    private void createConversation(String editShare) {

        //群聊则创建群
        if (this.staffBeanList.size() == 1) {
            // A pick with no IM user id cannot receive the message, so the share stops with a
            // toast.
            if (TextUtils.isEmpty(staffBeanList.get(0).getUserId())) {
                ToastUtils.showShort("没有IM账号，无法分享");
                return;
            }
            String rongyunTargetId = staffBeanList.get(0).getUserId();
            shareContentProvider.sendMsg(this, rongyunTargetId, Conversation.ConversationType.PRIVATE, editShare);
        } else if (staffBeanList.size() > 1) {
            StringBuilder groupName = new StringBuilder();
            int len = staffBeanList.size();
            for (int i = 0; i < len; i++) {
                // The first pick without an IM id stops the whole share, and the toast names that
                // person.
                if (TextUtils.isEmpty(staffBeanList.get(i).getUserId())) {
                    ToastUtils.showShort(staffBeanList.get(i).getName() + "没有IM账号不能分享");
                    return;
                }
            }
            //创建和我自己的关联
            String imUserId = DataManager.getIMUserId();
            String myName = DataManager.getName();
            // The user is added as the first member so that the new group includes them.
            List<RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean> imGroupMemberDtoList = new ArrayList<>();
            RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean imGroupMemberDtoListBean = new RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean();
            imGroupMemberDtoListBean.setUserName(myName);
            imGroupMemberDtoListBean.setUserId(imUserId);
            imGroupMemberDtoList.add(imGroupMemberDtoListBean);

            // The group name here never includes the user's own name, even with two picks, unlike
            // the label built in pickResult. Picks A, B, C, D give "A,B,C,等".
            for (int i = 0; i < len; i++) {
                if (i >= 3) {
                    groupName.append("等");
                    break;
                }
                if (i == len - 1) {
                    groupName.append(staffBeanList.get(i).getName());
                } else {
                    groupName.append(staffBeanList.get(i).getName());
                    groupName.append(",");
                }
            }
            // Each pick is added as it is, after the user's own entry.
            for (StaffBean staffBean : staffBeanList) {
                RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean imGroupMemberDtoListBean2 = new RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean();
                imGroupMemberDtoListBean2.setUserName(staffBean.getName());
                imGroupMemberDtoListBean2.setUserId(staffBean.getUserId());
                imGroupMemberDtoList.add(imGroupMemberDtoListBean2);
            }
            // Arguments are: type 1, no title, the group name, the members, the typed text, and no
            // file.
            getP().createRongYunIMGroup(1,null, groupName.toString(), imGroupMemberDtoList, editShare, null);
        }
    }

    /**
     * Branches three ways. A non-null userInfo shares a business card, the isForward extra
     * forwards, and otherwise shareType or the provider decides what the dialog shows.
     * shareUserName is used only as the dialog's recipient label.
     */
    private void doShare(String shareUserName) {
        // 名片
        if (userInfo != null) {
            // A null list ends the card path without any message.
            if (staffBeanList == null) {
                return;
            }
            // One pick goes straight to the card dialog with that pick's id as a private target;
            // no IM id check is made on this path.
            if (staffBeanList.size() == 1) {
                String userId = staffBeanList.get(0).getUserId();
                shareBusinessCard(userId, Conversation.ConversationType.PRIVATE);
            }
            if (staffBeanList.size() > 1) {
                //创建和我自己的关联
                String imUserId = DataManager.getIMUserId();
                String myName = DataManager.getName();
                // The name starts with the user's own name, and picks with that same name are
                // skipped. For the user "Me" and picks Me, A, B, C, the name comes out as
                // "Me,A,B,等".
                StringBuilder groupName = new StringBuilder(myName);
                groupName.append(",");

                int len = staffBeanList.size();
                for (int i = 0; i < len; i++) {
                    if (i >= 3) {
                        groupName.append("等");
                        break;
                    }
                    if (i == len - 1) {
                        if (!myName.equals(staffBeanList.get(i).getName())) {
                            groupName.append(staffBeanList.get(i).getName());
                        }
                    } else {
                        if (!myName.equals(staffBeanList.get(i).getName())) {
                            groupName.append(staffBeanList.get(i).getName());
                            groupName.append(",");
                        }
                    }
                }
                List<RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean> imGroupMemberDtoList = new ArrayList<>();
                RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean imGroupMemberDtoListBean = new RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean();
                imGroupMemberDtoListBean.setUserName(myName);
                imGroupMemberDtoListBean.setUserId(imUserId);
                imGroupMemberDtoList.add(imGroupMemberDtoListBean);
                // Picks whose IM id equals the user's own are left out, so the user, already added
                // first, appears once.
                for (StaffBean staffBean : staffBeanList) {
                    if (!imUserId.equals(staffBean.getUserId())) {
                        RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean imGroupMemberDtoListBean2 = new RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean();
                        imGroupMemberDtoListBean2.setUserName(staffBean.getName());
                        imGroupMemberDtoListBean2.setUserId(staffBean.getUserId());
                        imGroupMemberDtoList.add(imGroupMemberDtoListBean2);
                    }
                }

                RongyunIMCreateGroupRequest request = new RongyunIMCreateGroupRequest();
                request.setGroupName(groupName.toString());
                request.setImGroupMemberDtoList(imGroupMemberDtoList);
                // This path calls the API directly rather than going through the presenter. The
                // observer is bound with bindUntilDestroy, so its result is not delivered once the
                // activity is destroyed.
                DevRing.httpManager()
                        .commonRequest(DevRing.httpManager().getService(ApiService.class)
                                        .createRongyunIMGroup(request),
                                new AuthObserver<BaseResponse<RongyunGroupCreateResponse>>() {
                                    @Override
                                    public void onResult(BaseResponse<RongyunGroupCreateResponse> response) {
                                        super.onResult(response);
                                        // The code is compared as the string "200". Any other code
                                        // shows a retry toast, and the card dialog does not open.
                                        if (response.getCode().equals("200")) {
                                            //保存群组到数据库
                                            RongyunIMGroupResponse rongyunIMGroupResponse = new RongyunIMGroupResponse();
                                            // The new group is stored locally with the user as
                                            // owner before the card dialog opens for it.
                                            String groupId = response.getData().getGroupId();
                                            String groupName = response.getData().getGroupName();
                                            rongyunIMGroupResponse.setGroupId(groupId);
                                            rongyunIMGroupResponse.setGroupName(groupName);
                                            rongyunIMGroupResponse.setGroupOwner(imUserId);
                                            rongyunIMGroupResponse.setGroupMark(response.getData().getGroupMark());
                                            rongyunIMGroupResponse.setGroupPortrait(response.getData().getGroupPortrait());
                                            DBUtils.saveGroup(rongyunIMGroupResponse);
                                            //向新群分享名片
                                            shareBusinessCard(rongyunIMGroupResponse.getGroupId(), Conversation.ConversationType.GROUP);
                                        } else {
                                            ToastUtils.showShort("群组创建失败，请重试");
                                        }
                                    }

                                    // Passes straight to the parent observer; no toast is shown
                                    // here.
                                    @Override
                                    public void onError(String msg) {
                                        super.onError(msg);
                                    }

                                    // Passes straight to the parent observer.
                                    @Override
                                    public void onComplete() {
                                        super.onComplete();
                                    }
                                },
                                RxLifecycleUtil.bindUntilDestroy(context));
            }
        } else {
            if (getIntent().getBooleanExtra("isForward", false)) {
                // The whole pick list goes to the forward dialog, which handles one or many
                // targets itself.
                if (staffBeanList != null) {
                    RongyunDialogCreator.createForwardMsgByNewChat(ActivityUtils.getTopActivity(),
                            ScreenUtils.getScreenWidth(), staffBeanList);
                }
            } else {
                if ("text/plain".equals(shareType)) {
                    //判断是否包含http或者https 包含的加载url
                    if (shareMessage.contains("http") || shareMessage.contains("https")) {
                        int index = 0;
                        if (shareMessage.indexOf("https") == -1) {
                            index = shareMessage.indexOf("http");
                        } else {
                            index = shareMessage.indexOf("https");
                        }
                        if (index == -1) {
                            ToastUtils.showShort("该链接无法分享");
                            return;
                        }
                        int length = shareMessage.length();
                        // The page title and first image are fetched before the dialog appears,
                        // and the link runs to the end of the text.
                        loadUrl(shareMessage.substring(index, length), shareUserName);
                    } else {
                        //不包含http或者https 则直接分享文字
                        showShareSingleDialog(shareMessage, "", "", null, shareUserName);
                    }
                }
                // The three image types share this path, and shareMessage holds the image's file
                // path.
                if ("image/*".equals(shareType) || "image/jpeg".equals(shareType) || "image/png".equals(shareType)) {
                    if (TextUtils.isEmpty(shareMessage)) {
                        ToastUtils.showShort("不支持分享");
                        return;
                    }
                    // The file is made from the path as given.
                    File uriFile = new File(shareMessage);
                    // The loading state stays up through the dialog. A failed compression, a send
                    // result, or the dialog's cancel button ends it.
                    showLoading("正在分享...");
                    // Luban compresses on its own, and ignoreBy(100) sets the size threshold below
                    // which the file is left uncompressed.
                    Luban.with(ActivityUtils.getTopActivity())
                            .load(uriFile)
                            .ignoreBy(100)
                            .setCompressListener(new OnCompressListener() { //设置回调
                                @Override
                                public void onStart() {
                                    Log.d("luban", "onStart");
                                }

                                @Override
                                public void onSuccess(File file) {
                                    // The compressed file is carried into the dialog, and from
                                    // there into the image message or the group-creation call.
                                    showShareSingleDialog("", "", "", file, shareUserName);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // A failed compression ends the loading state and shows a
                                    // failure toast, and no dialog opens.
                                    dismissLoading();
                                    ToastUtils.showShort("分享失败");
                                    Log.d("luban", e.toString());
                                }
                            }).launch();
                }
                // These checks run apart from the shareType checks above. The provider is set only
                // for the two custom types, so the branches do not overlap.
                if (shareContentProvider instanceof JSIMShareContentProvider) {
                    IMShareBean imShareBean = ((JSIMShareContentProvider) shareContentProvider).getBean();
                    showShareSingleDialog(imShareBean.getTitle(), imShareBean.getUrl(), imShareBean.getThumbimageUrl(), null, shareUserName);
                }
                if (shareContentProvider instanceof BusinessCardShareContentProvider) {
                    BusinessCardShareContentProvider businessCardShareContentProvider = (BusinessCardShareContentProvider) shareContentProvider;
                    // Card shares show a "[名片分享]" label plus the card owner's name, with no link,
                    // image or file.
                    showShareSingleDialog("[名片分享]" + businessCardShareContentProvider.getBean().getName(), null, null, null, shareUserName);
                }
            }
        }

    }

    /**
     * Fetches the page on an io thread with Jsoup and a 5000 ms timeout, and emits a map whose
     * "code" is "1" with title, url and img, or "0" on failure. The map is handled on the main
     * thread, which opens the dialog or shows a toast.
     */
    private void loadUrl(String mText, String shareUserName) {
        Observable.create(new ObservableOnSubscribe<Map>() {
            @Override
            public void subscribe(ObservableEmitter<Map> e) {
                try {
                    // A malformed link also lands in the catch block, because
                    // MalformedURLException is an IOException.
                    Document doc = Jsoup.parse(new URL(mText), 5000);
                    // The text of the head's title tags, which is an empty string when the page
                    // has none.
                    String title = doc.head().getElementsByTag("title").text();
                    Elements images = doc.getElementsByTag("img");
                    String imgUrl = "";
                    if (images.size() > 0) {
                        Element ele = images.get(0);
                        // "abs:src" turns a relative src into an absolute URL against the page.
                        // imgUrl stays "" when the page has no img tags.
                        imgUrl = ele.attr("abs:src");
                    }
                    Map shareMap = new HashMap();
                    shareMap.put("code", "1");
                    shareMap.put("title", title);
                    shareMap.put("url", mText);
                    shareMap.put("img", imgUrl);
                    e.onNext(shareMap);
                } catch (IOException ex) {
                    // The failure map carries only "code", so the consumer must check it before
                    // reading the other keys.
                    Map shareMap = new HashMap();
                    shareMap.put("code", "0");
                    e.onNext(shareMap);
                    ex.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map>() {
                    @Override
                    public void accept(Map shareMap) {
                        // The code is a String, so it is compared with equals rather than as a
                        // number.
                        if (shareMap.get("code").equals("1")) {
                            showShareSingleDialog(shareMap.get("title").toString(), shareMap.get("url").toString(),
                                    shareMap.get("img").toString(), null, shareUserName);
                        } else {
                            dismissLoading();
                            ToastUtils.showShort("解析网址失败,请检查是否包含http://");
                        }
                    }
                });

    }

    /**
     * Shows the centred confirm dialog with a preview of the content. Its send button dispatches
     * on shareType using title, file and the current staffBeanList.
     */
    private void showShareSingleDialog(String title, String shareUrl, String shareImgUrl, File file, String shareUserName) {
        ShareContent shareContent = new ShareContent(title, shareUrl, shareImgUrl, file);
        CommomShareToDialog dialog = new CommomShareToDialog.Builder(ActivityUtils.getTopActivity())
                .setTitle("发送给：")
                .setShareContent(shareContent)
                .setShareUserName(shareUserName)
                .setOnSendClickListener(new CommomShareToDialog.Builder.OnSendClickListener() {
                    @Override
                    public void onSendClick(CommomShareToDialog customDialog, String editShare) {
                        // Each share type picks its own send path; any other value just closes the
                        // dialog.
                        switch (shareType) {
                            case "text/plain":
                                //群聊则创建群
                                if (staffBeanList.size() == 1) {
                                    // A single pick without an IM id stops here with a toast, and
                                    // the dialog stays open because the dismiss at the end is
                                    // skipped.
                                    if (TextUtils.isEmpty(staffBeanList.get(0).getUserId())) {
                                        ToastUtils.showShort("没有IM账号，无法分享");
                                        return;
                                    }

                                    // Forward mode queues the video-meeting message only when the
                                    // shared forward list is empty, then opens the forward dialog
                                    // aimed at the single pick.
                                    if (getIntent().getBooleanExtra("isForward", false)) {
                                        if (JMessageManager.forwardRongYunMsg.isEmpty()) {
                                            JanusCustomMessage customMessage = JanusCustomMessage.obtain(JMessageManager.roomId,JMessageManager.appointPcHttpUrl,""+JMessageManager.appointMeetWsport,
                                                    JMessageManager.appointMeetServerUrl,""+JMessageManager.appointMeetHttpPort,"video");
                                            Message message = Message.obtain(staffBeanList.get(0).getUserId(), Conversation.ConversationType.PRIVATE, customMessage);
                                            JMessageManager.forwardRongYunMsg.add(message);
                                        }

                                        RongyunDialogCreator.createForwardMsg(ActivityUtils.getTopActivity(), ScreenUtils.getScreenWidth(),
                                                staffBeanList.get(0).getUserId(), staffBeanList.get(0).getName(), Conversation.ConversationType.PRIVATE);
                                    } else {
                                        // Both fields are cleared so that stale messages from an
                                        // earlier share are not sent.
                                        shareCustomMessage = null;
                                        editContentMessage = null;

                                        String rongyunTargetId = staffBeanList.get(0).getUserId();
                                        //判断分享内容是否包含http，截取http之后的链接
                                        if (shareMessage.contains("http")) {
                                            int index = shareMessage.lastIndexOf("http");
                                            int length = shareMessage.length();
                                            shareCustomMessage = new ShareCustomMessage(title, shareMessage.substring(index, length), "分享消息", "Android端");
                                        } else {
                                            shareCustomMessage = new ShareCustomMessage(title, shareMessage, "分享消息", "Android端");
                                        }
                                        // An empty typed text means only the share message is
                                        // sent.
                                        if (!TextUtils.isEmpty(editShare)) {
                                            editContentMessage = TextMessage.obtain(editShare);
                                        }

                                        startRongYunShareConverSation(rongyunTargetId, Conversation.ConversationType.PRIVATE);
                                    }
                                } else if (staffBeanList.size() > 1) {
                                    StringBuilder groupName = new StringBuilder();
                                    int len = staffBeanList.size();
                                    for (int i = 0; i < len; i++) {
                                        // One pick without an IM id stops the share, and the
                                        // dialog stays open.
                                        if (TextUtils.isEmpty(staffBeanList.get(i).getUserId())) {
                                            ToastUtils.showShort(staffBeanList.get(i).getName() + "没有IM账号不能分享");
                                            return;
                                        }
                                    }
                                    //创建和我自己的关联
                                    String imUserId = DataManager.getIMUserId();
                                    String myName = DataManager.getName();
                                    List<RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean> imGroupMemberDtoList = new ArrayList<>();
                                    RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean imGroupMemberDtoListBean = new RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean();
                                    imGroupMemberDtoListBean.setUserName(myName);
                                    imGroupMemberDtoListBean.setUserId(imUserId);
                                    imGroupMemberDtoList.add(imGroupMemberDtoListBean);

                                    // Picks A, B, C, D give "A,B,C,等"; the user's own name is not
                                    // added here.
                                    for (int i = 0; i < len; i++) {
                                        if (i >= 3) {
                                            groupName.append("等");
                                            break;
                                        }
                                        if (i == len - 1) {
                                            groupName.append(staffBeanList.get(i).getName());
                                        } else {
                                            groupName.append(staffBeanList.get(i).getName());
                                            groupName.append(",");
                                        }
                                    }
                                    for (StaffBean staffBean : staffBeanList) {
                                        RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean imGroupMemberDtoListBean2 = new RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean();
                                        imGroupMemberDtoListBean2.setUserName(staffBean.getName());
                                        imGroupMemberDtoListBean2.setUserId(staffBean.getUserId());
                                        imGroupMemberDtoList.add(imGroupMemberDtoListBean2);
                                    }
                                    // Type 1 makes createGroupSucceed build a share link message;
                                    // the preview title and file go along with it.
                                    getP().createRongYunIMGroup(1, title,groupName.toString(), imGroupMemberDtoList, editShare, file);
                                }
                                break;
                            // Both custom types go through createConversation, which sends through
                            // the provider.
                            case "teamlink_im/js_im_share":
                                createConversation(editShare);
                                break;
                            case "teamlink_im/business_card_share":
                                createConversation(editShare);
                                break;
                            case "image/*":
                            case "image/jpeg":
                            case "image/png":
                                // Any exception on the image path ends the loading state and is
                                // only logged, and the dialog is then dismissed.
                                try {
                                    //群聊则创建群
                                    if (staffBeanList.size() == 1) {
                                        if (TextUtils.isEmpty(staffBeanList.get(0).getUserId())) {
                                            ToastUtils.showShort("没有IM账号，无法分享");
                                            return;
                                        }

                                        // Forward mode is the same as on the text path, aimed at
                                        // the single pick as a private target.
                                        if (getIntent().getBooleanExtra("isForward", false)) {
                                            if (JMessageManager.forwardRongYunMsg.isEmpty()) {
                                                JanusCustomMessage customMessage = JanusCustomMessage.obtain(JMessageManager.roomId,JMessageManager.appointPcHttpUrl,""+JMessageManager.appointMeetWsport,
                                                        JMessageManager.appointMeetServerUrl,""+JMessageManager.appointMeetHttpPort,"video");
                                                Message message = Message.obtain(staffBeanList.get(0).getUserId(), Conversation.ConversationType.PRIVATE, customMessage);
                                                JMessageManager.forwardRongYunMsg.add(message);
                                            }

                                            RongyunDialogCreator.createForwardMsg(ActivityUtils.getTopActivity(), ScreenUtils.getScreenWidth(),
                                                    staffBeanList.get(0).getUserId(), staffBeanList.get(0).getName(), Conversation.ConversationType.PRIVATE);
                                        } else {
                                            imageMessage = null;
                                            editContentMessage = null;

                                            String rongyunTargetId = staffBeanList.get(0).getUserId();
                                            // The target id was already checked above, so the
                                            // image message is built here from the compressed
                                            // file.
                                            if (!TextUtils.isEmpty(rongyunTargetId)) {
                                                imageMessage = ImageMessage.obtain(Uri.parse("file://" + file.getAbsolutePath()),
                                                        Uri.parse("file://" + file.getAbsolutePath()));
                                            }
                                            if (!TextUtils.isEmpty(editShare)) {
                                                editContentMessage = TextMessage.obtain(editShare);
                                            }

                                            // Sends the image first and then the typed text, if
                                            // there is any.
                                            startRongYunConverSation(rongyunTargetId, Conversation.ConversationType.PRIVATE);
                                        }
                                    } else if (staffBeanList.size() > 1) {
                                        StringBuilder groupName = new StringBuilder();
                                        int len = staffBeanList.size();
                                        for (int i = 0; i < len; i++) {
                                            if (TextUtils.isEmpty(staffBeanList.get(i).getUserId())) {
                                                ToastUtils.showShort(staffBeanList.get(i).getName() + "没有IM账号不能分享");
                                                return;
                                            }
                                        }
                                        //创建和我自己的关联
                                        String imUserId = DataManager.getIMUserId();
                                        String myName = DataManager.getName();
                                        List<RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean> imGroupMemberDtoList = new ArrayList<>();
                                        RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean imGroupMemberDtoListBean = new RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean();
                                        imGroupMemberDtoListBean.setUserName(myName);
                                        imGroupMemberDtoListBean.setUserId(imUserId);
                                        imGroupMemberDtoList.add(imGroupMemberDtoListBean);

                                        for (int i = 0; i < len; i++) {
                                            if (i >= 3) {
                                                groupName.append("等");
                                                break;
                                            }
                                            if (i == len - 1) {
                                                groupName.append(staffBeanList.get(i).getName());
                                            } else {
                                                groupName.append(staffBeanList.get(i).getName());
                                                groupName.append(",");
                                            }
                                        }
                                        for (StaffBean staffBean : staffBeanList) {
                                            RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean imGroupMemberDtoListBean2 = new RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean();
                                            imGroupMemberDtoListBean2.setUserName(staffBean.getName());
                                            imGroupMemberDtoListBean2.setUserId(staffBean.getUserId());
                                            imGroupMemberDtoList.add(imGroupMemberDtoListBean2);
                                        }
                                        // Type 2 makes createGroupSucceed build an image message
                                        // from the compressed file.
                                        getP().createRongYunIMGroup(2, title,groupName.toString(), imGroupMemberDtoList, editShare, file);
                                    }
                                } catch (Exception e) {
                                    dismissLoading();
                                    Log.d("Jmessage", e.toString());
                                }
                                break;
                            default:
                                break;
                        }
                        // Reached after every branch except the early returns on a missing IM id,
                        // so those leave the dialog open for another try.
                        customDialog.dismiss();
                    }
                })
                .setOnContentClickListener(new CommomShareToDialog.Builder.OnContentClickListener() {
                    // Clicking the content preview does nothing.
                    @Override
                    public void OnContentClick(CommomShareToDialog customDialog) {
                    }
                })
                .setOnCancleClickListener(customDialog -> {
                    // Cancelling also ends the loading state that the image path started before
                    // the dialog.
                    dismissLoading();
                    customDialog.dismiss();
                })
                .create();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog is 75% of the screen width; for a 1080 px wide screen that gives 810 px, with
        // the height wrapping its content.
        lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.75);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // The dialog can only be closed with its buttons, so the loading state is always ended
        // along with it.
        dialog.setCanceledOnTouchOutside(false);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }


    @Override
    public CreateNewChatPresenter newP() {
        return new CreateNewChatPresenter();
    }

    /**
     * Sends imageMessage and then, on success, editContentMessage, so the typed text shows after
     * the image. On the last success it goes to the conversation list; an error at either step
     * ends loading and shows a toast with the SDK's error message.
     */
    private void startRongYunConverSation(String targetId, Conversation.ConversationType conversationType) {
        // A null image message means there is nothing to send, so only the loading state is ended.
        if (imageMessage == null) {
            dismissLoading();
            return;
        }
        RongIM.getInstance().sendImageMessage(conversationType, targetId, imageMessage,
                null, null,
                new RongIMClient.SendImageMessageCallback() {
                    @Override
                    public void onAttached(Message arg0) {
                    }

                    @Override
                    public void onError(Message message,
                                        RongIMClient.ErrorCode errorCode) {
                        dismissLoading();
                        LogUtils.d("分享失败" + errorCode.getMessage());
                        ToastUtils.showShort("分享失败" + errorCode.getMessage());
                    }

                    @Override
                    public void onProgress(Message arg0, int arg1) {
                    }

                    @Override
                    public void onSuccess(Message arg0) {
                        // The field is read when the callback runs, not when the send started.
                        if (editContentMessage == null) {
                            dismissLoading();
                            ToastUtils.showShort("分享成功");
                            toConversationList();
                        } else {
                            // The typed text itself is used as the push content for this message.
                            RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, editContentMessage),
                                    editContentMessage.getContent(),
                                    null,
                                    new IRongCallback.ISendMessageCallback() {
                                        @Override
                                        public void onAttached(Message message) {

                                        }

                                        @Override
                                        public void onSuccess(Message message) {
                                            dismissLoading();
                                            ToastUtils.showShort("分享成功");
                                            toConversationList();
                                        }

                                        @Override
                                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                            dismissLoading();
                                            LogUtils.d("分享失败" + errorCode.getMessage());
                                            ToastUtils.showShort("分享失败" + errorCode.getMessage());
                                        }
                                    });
                        }

                    }
                });
    }

    /**
     * Same two-step send as the image version, but for shareCustomMessage, with "分享消息" as the push
     * content.
     */
    private void startRongYunShareConverSation(String targetId, Conversation.ConversationType conversationType) {
        // A null share message ends loading and sends nothing.
        if (shareCustomMessage == null) {
            dismissLoading();
            return;
        }
        RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, shareCustomMessage),
                "分享消息",
                null,
                new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message arg0) {
                    }

                    @Override
                    public void onError(Message message,
                                        RongIMClient.ErrorCode errorCode) {
                        dismissLoading();
                        LogUtils.d("分享失败" + errorCode.getMessage());
                        ToastUtils.showShort("分享失败" + errorCode.getMessage());
                    }

                    @Override
                    public void onSuccess(Message arg0) {
                        // Without typed text, the first success completes the share.
                        if (editContentMessage == null) {
                            dismissLoading();
                            ToastUtils.showShort("分享成功");
                            toConversationList();
                        } else {
                            // The typed text goes as a second message into the same conversation.
                            RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, editContentMessage),
                                    editContentMessage.getContent(),
                                    null,
                                    new IRongCallback.ISendMessageCallback() {
                                        @Override
                                        public void onAttached(Message message) {

                                        }

                                        @Override
                                        public void onSuccess(Message message) {
                                            dismissLoading();
                                            ToastUtils.showShort("分享成功");
                                            toConversationList();
                                        }

                                        @Override
                                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                            LogUtils.d("分享失败" + errorCode.getMessage());
                                            ToastUtils.showShort("分享失败" + errorCode.getMessage());
                                        }
                                    });
                        }

                    }
                });
    }

    /**
     * Returns to the main screen with the "from" extra set to "share", then finishes this
     * activity.
     */
    private void toConversationList() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP removes the screens above an existing MainActivity in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from", "share");
        startActivity(intent);
        finish();
    }

    /**
     * Used after a card share to go back to the user info screen and finish this one.
     */
    private void toUserInfo() {
        Intent intent = new Intent(this, UserInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Shows the card confirm dialog. On confirm it sends a card message built from userInfo and
     * then the optional typed text. Errors on the first send only show a toast, while the second
     * send moves to the user info screen on both success and error.
     */
    private void shareBusinessCard(String targetId, Conversation.ConversationType conversationType) {
        SendBusinessCardEditDialog.Builder builder = new SendBusinessCardEditDialog.Builder(this);
        builder.setName(userInfo.getName());
        builder.setLeftButton("取消", new SendBusinessCardEditDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(SendBusinessCardEditDialog dialog, String mess) {
                dialog.cancel();
            }
        });
        builder.setRightButton("确定", new SendBusinessCardEditDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(SendBusinessCardEditDialog dialog, String editShare) {
                // The dialog closes before sending, so the callbacks below report only through
                // toasts and navigation.
                dialog.cancel();
                // The card carries userInfo's fields, not those of the pick receiving it.
                BusinessCardCustomMessage customMessage = new BusinessCardCustomMessage(
                        userInfo.getName(), userInfo.getEmployeeNo(), userInfo.getDeptName(),
                        userInfo.getMobile(), userInfo.getEmail(), userInfo.getSex(),
                        userInfo.getPortraitUrl(), "名片分享消息", "Android端");
                if (!TextUtils.isEmpty(editShare)) {
                    // Set only when text was typed; an empty input leaves any earlier value in
                    // place.
                    editContentMessage = new TextMessage(editShare);
                }
                RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, customMessage),
                        "分享消息",
                        null,
                        new IRongCallback.ISendMessageCallback() {
                            @Override
                            public void onAttached(Message message) {

                            }

                            // When the card arrives with no typed text, the share is complete and
                            // the screen moves on.
                            @Override
                            public void onSuccess(Message message) {
                                if (editContentMessage == null) {
                                    ToastUtils.showShort("分享成功");
                                    toUserInfo();
                                } else {
                                    Message sendMessage = Message.obtain(targetId, conversationType, editContentMessage);
                                    // The field is cleared before the second send so that a later
                                    // card share cannot send this text again.
                                    editContentMessage = null;
                                    // The message content's toString is used as the push content.
                                    RongIM.getInstance().sendMessage(sendMessage,
                                            sendMessage.getContent().toString(), null, new IRongCallback.ISendMessageCallback() {
                                                @Override
                                                public void onAttached(Message message) {

                                                }

                                                @Override
                                                public void onSuccess(Message message) {
                                                    ToastUtils.showShort("分享成功");
                                                    toUserInfo();

                                                }

                                                // Even when the text fails, the card was already
                                                // sent, so the user is still taken to the user info
                                                // screen.
                                                @Override
                                                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                                    ToastUtils.showShort("分享失败" + errorCode.getMessage());
                                                    toUserInfo();
                                                }
                                            });
                                }

                            }

                            // A failed card send shows a toast and logs, and the activity stays
                            // open.
                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                ToastUtils.showShort("分享失败" + errorCode.getMessage());
                                Log.d("TAG", "--onSuccess  message onError" + errorCode.getMessage());
                            }
                        });
            }
        });

        SendBusinessCardEditDialog dialog = builder.create();
        // Touching outside does not close the dialog; only its buttons do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

}
