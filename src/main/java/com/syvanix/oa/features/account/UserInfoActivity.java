/*
 * Shows one staff member's profile and offers ways to reach them. initData takes either a
 * StaffBean or a user id from the intent, settles on one id in mId, and asks the presenter for
 * work status and profile data; loadUserInfo then replaces mUserInfo and fills the text views.
 * Every click goes through onClick, which ignores taps until mUserInfo is set and then chooses IM
 * chat, phone, mail, contacts or avatar actions by view id. For audio and video calls,
 * showChatDialog records chatType and asks the presenter to create a meeting.
 * createAdvanceConfereeSucceed then sends a meeting message to mId and opens the meeting screen
 * once the send succeeds.
 */
package com.syvanix.oa.features.account;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.bean.ListWorkStatusBean;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.bean.response.LiteFastAddMeetingResponse;
import com.syvanix.oa.features.account.dialog.HeadImageDialog;
import com.syvanix.oa.features.account.presenter.UserInfoPresenter;
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.features.main.MainActivity;
import com.syvanix.oa.features.rongyunim.RongyunIMManager;
import com.syvanix.oa.features.rongyunim.custommessage.JanusCustomMessage;
import com.syvanix.oa.features.share.ShareFriendListActivity;
import com.syvanix.oa.features.video.activity.VideoMeetingActivity;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.view.CircleImageView;
import com.syvanix.oa.view.OAToolBar;
import com.syvanix.oa.view.dialog.ShareBottomMenuDialog;
import com.syvanix.oa.view.dialog.UserInfoChatDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * @description:个人信息
 */

public class UserInfoActivity extends BaseActivity<UserInfoPresenter> implements View.OnClickListener {

    /**
     * Intent extra keys. A caller must supply at least one of them, or initData closes the page.
     */
    public static final String USERINFO = "info";//StaffBean类型
    public static final String ID = "id";//userId类型

    @BindView(R.id.toolbarLayout)
    LinearLayout toolbarLayout;
    @BindView(R.id.toolbar)
    OAToolBar toolbar;
    @BindView(R.id.headImage)
    CircleImageView headImage;
    @BindView(R.id.userName)
    TextView userName;
    @BindView(R.id.company)
    TextView company;
    @BindView(R.id.tv_phone_call)//直接呼叫
    ImageView ivPhoneCall;
    @BindView(R.id.ll_call)//直接呼叫
    LinearLayout llCall;
    @BindView(R.id.callChat)
    LinearLayout callChatLv;
    @BindView(R.id.callMail)
    LinearLayout callMailLv;
    @BindView(R.id.staff_company)
    TextView staffCompany;
    @BindView(R.id.phon_rl)
    RelativeLayout rlPhone;
    @BindView(R.id.staff_post)
    TextView staffPost;
    @BindView(R.id.staff_desc)
    TextView staffDesc;
    @BindView(R.id.staff_phone)
    TextView staffPhone;
    @BindView(R.id.staff_email)
    TextView staffEmail;
    /**
     * Null until the intent or loadUserInfo supplies it; onClick returns early while it is null.
     */
    private StaffBean mUserInfo;
    private String mId;
    private ShareBottomMenuDialog mDialog;
    private UserInfoChatDialog userInfoChatDialog;
    /**
     * 1 means audio and 2 means video. It is stored here because the presenter call carries no
     * type, and createAdvanceConfereeSucceed reads it afterwards; any value other than 2 is sent
     * as "audio".
     */
    private int chatType = 1;

    @Override
    public UserInfoPresenter newP() {
        return new UserInfoPresenter();
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_userinfo;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        MApplication.setStatuBarIsLight(this, true);
        //进入该页面,收起键盘
        new Handler().postDelayed(new Runnable() {
            public void run() {
                //隐藏输入法
                InputMethodManager imm = (InputMethodManager) getWindow().getDecorView().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

                }
            }

        }, 100);

        // Top padding equal to the status bar height keeps the toolbar content from sitting under
        // the status bar.
        toolbarLayout.setPadding(0, (int) MApplication.getStatusBarHeight(this), 0, 0);
        toolbar.isShowLine(false).setLeftImg(R.mipmap.ic_back).setTitle("个人信息").setOnLeftListener(this::finish);
        // A value of -1 hides the entry rows; the staff_email branch in onClick also returns on a
        // mail index of -1, so mail cannot be reached another way.
        if (MApplication.mailCurrIndex == -1) {
            callMailLv.setVisibility(View.GONE);
        }
        if (MApplication.messageCurrIndex == -1) {
            callChatLv.setVisibility(View.GONE);
        }
    }

    /**
     * 分享弹窗
     */
    private void showShareDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = new ShareBottomMenuDialog(context);
        mDialog.setConfirmListener((View v) -> {
            //微信
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            toWechat();
        });
        mDialog.setMiddleListener((View v) -> {
            //邀请好友
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            Intent intent = new Intent(this, ShareFriendListActivity.class);
            intent.putExtra("userInfo", mUserInfo);
            startActivity(intent);
        });

        mDialog.show();
    }
    /**
     * Recreated on every call. A dialog that is still showing is dismissed first, so only one is
     * ever visible.
     */
    private void showChatDialog() {
        if (userInfoChatDialog != null && userInfoChatDialog.isShowing()) {
            userInfoChatDialog.dismiss();
        }
        userInfoChatDialog = new UserInfoChatDialog(context);
        userInfoChatDialog.setAudioChatListener((View v) -> {
            //音频通话
            if (userInfoChatDialog != null && userInfoChatDialog.isShowing()) {
                userInfoChatDialog.dismiss();
            }
            // Set before the presenter call so the success callback knows which meeting type to
            // announce.
            chatType = 1;
            getP().createAdvanceConferee();

        });
        userInfoChatDialog.setVideoChatListener((View v) -> {
            if (userInfoChatDialog != null && userInfoChatDialog.isShowing()) {
                userInfoChatDialog.dismiss();
            }
            chatType = 2;
            getP().createAdvanceConferee();
        });
        userInfoChatDialog.setPhoneChatListener((View v) -> {
            if (userInfoChatDialog != null && userInfoChatDialog.isShowing()) {
                userInfoChatDialog.dismiss();
            }
            // Checks the bean's mobile but dials the text of staffPhone, which loadUserInfo fills
            // from that same mobile.
            if (TextUtils.isEmpty(mUserInfo.getMobile())) {
                ToastUtils.showShort("该员工未设置手机号码");
                return;
            }
            // ACTION_VIEW with a tel: URI opens the dialer with the number filled in rather than
            // placing the call.
            Intent phone = new Intent(Intent.ACTION_VIEW);
            phone.setData(Uri.parse("tel:" + staffPhone.getText().toString()));
            startActivity(phone);

        });
        userInfoChatDialog.show();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Resolves mId in this order. With the bean present, mId becomes the bean's userId and any
        // ID extra is ignored. With only id "u1", mId is "u1". With neither, a toast shows and the
        // activity finishes before any request is made.
        mUserInfo = (StaffBean) getIntent().getSerializableExtra(USERINFO);
        mId = getIntent().getStringExtra(ID);
        DataManager.getToken();
        if (mUserInfo == null) {
            if (TextUtils.isEmpty(mId)) {
                ToastUtils.showShort("参数错误");
                finish();
                return;
            }
        } else {
            mId = mUserInfo.getUserId();
        }
        //判断是否为本人
        if (isCurrentUser()) {
            llCall.setVisibility(View.GONE);
            ivPhoneCall.setImageResource(R.mipmap.ic_arrow_right);
            findViewById(R.id.iv_mail_hint).setVisibility(View.GONE);
        }
        HashMap<String, String[]> workStatusparams = new HashMap<>();
        // The work status request takes an "ids" array, here holding a single id.
        workStatusparams.put("ids", new String[]{mId});
        getP().getUserWorkStatus(workStatusparams);
        getP().getUserInfo(mId);
    }

    /**
     * 判断是否为本人
     */
    private boolean isCurrentUser() {
        // Needs a non-null mId. initData guarantees that before the first call, because it
        // finishes the activity when no id can be found.
        return mId.equals(DataManager.getUserId());
    }

    @Override
    protected void initEvent() {
        // Every listener is this activity, so the id switch in onClick decides the action.
        findViewById(R.id.callTel).setOnClickListener(this);
        headImage.setOnClickListener(this);
        callChatLv.setOnClickListener(this);
        callMailLv.setOnClickListener(this);
        rlPhone.setOnClickListener(this);
        findViewById(R.id.callAddressBook).setOnClickListener(this);
        findViewById(R.id.staff_email).setOnClickListener(this);//发送邮件
        findViewById(R.id.staff_phone).setOnClickListener(this);//拨打电话
        findViewById(R.id.tv_phone_call).setOnClickListener(this);//拨打电话

    }

    /**
     * Replaces the intent's bean with the fetched one, so later clicks use the fetched data.
     * Missing fields show "暂无", except the header company line, which is left blank.
     */
    public void loadUserInfo(StaffBean userInfo) {
        mUserInfo = userInfo;
        AvatarUtils.displayRongYunServerAvatar(headImage, mUserInfo.getPortraitUrl(), mUserInfo.getSex());
        userName.setText(mUserInfo.getName() == null ? "暂无" : mUserInfo.getName());
        staffDesc.setText(mUserInfo.getDeptName() == null ? "暂无" : mUserInfo.getDeptName());
        staffPhone.setText(mUserInfo.getMobile() == null ? "暂无" : mUserInfo.getMobile());
        staffEmail.setText(mUserInfo.getEmail() == null ? "暂无" : mUserInfo.getEmail());
        company.setText(mUserInfo.getCompanyName() == null ? "" : mUserInfo.getCompanyName());
        staffCompany.setText(mUserInfo.getCompanyName() == null ? "暂无" : mUserInfo.getCompanyName());
        staffPost.setText(mUserInfo.getPost() == null ? "暂无" : mUserInfo.getPost());

    }

    @Override
    public void onClick(View v) {
        // Every action below reads mUserInfo, so all taps are ignored until a profile is known.
        if (mUserInfo == null) return;
        switch (v.getId()) {
            case R.id.callTel://通话方式选择
                showChatDialog();
                break;
            case R.id.callChat:
                // TextUtils.equals treats two nulls as equal. Chatting with oneself is refused,
                // and an empty userId means the person has no IM account.
                if (!TextUtils.equals(mUserInfo.getUserId(), DataManager.getUserId())) {
                    if (!TextUtils.isEmpty(mUserInfo.getUserId())) {
                        RongyunIMManager.getInstance().startConversation(UserInfoActivity.this, mUserInfo.getUserId(), mUserInfo.getName(), Conversation.ConversationType.PRIVATE);
                    } else {
                        ToastUtils.showShort("当前用户暂未开通即时通讯服务");
                    }
                } else {
                    ToastUtils.showShort("暂不支持和自己聊天");
                }
                break;
            case R.id.callAddressBook:
                // The mobile number is passed as both the primary and the secondary phone. The
                // company is left empty, the job title comes from getDeptPostName, and the postal
                // field comes from getOfficeArea.
                if (TextUtils.isEmpty(mUserInfo.getMobile())) {
                    ToastUtils.showShort("该员工未设置手机号码");
                    return;
                }
                //添加到通讯录
                addContact(this, mUserInfo.getName(), mUserInfo.getMobile(),
                        mUserInfo.getMobile(), "", mUserInfo.getDeptPostName(), mUserInfo.getEmail(),
                        mUserInfo.getOfficeArea());
                break;
            case R.id.callMail:
                if (TextUtils.isEmpty(mUserInfo.getEmail())) {
                    ToastUtils.showShort("该员工未设置邮箱");
                    return;
                }
                // Unlike the staff_email branch, this branch also checks the address format before
                // opening mail.
                if (!RegexUtils.isEmail(mUserInfo.getEmail())) {
                    ToastUtils.showShort("该员工的邮箱格式有误");
                    return;
                }
                MailUtils.sendMailByAddress(this, mUserInfo.getEmail());
                break;
            case R.id.headImage:
                //头像
                HeadImageDialog headImageDialog = new HeadImageDialog(this);
                headImageDialog.setUser(mUserInfo.getPortraitUrl(), mUserInfo.getSex());
                headImageDialog.show();
                break;
            case R.id.phon_rl:
                //本人点击手机号
                if (isCurrentUser()) {
                    startActivity(new Intent(UserInfoActivity.this, UserInfoPhoneActivity.class));
                }
                break;
            case R.id.staff_phone://拨打电话
                if (TextUtils.isEmpty(mUserInfo.getMobile())) {
                    ToastUtils.showShort("该员工未设置手机号码");
                    return;
                }
                Intent phone = new Intent(Intent.ACTION_VIEW);
                phone.setData(Uri.parse("tel:" + staffPhone.getText().toString()));
                startActivity(phone);
                break;
            case R.id.staff_email://发送邮件
                // Matches the hidden mail row in initView: when the mail module index is -1,
                // tapping the address does nothing.
                if (MApplication.mailCurrIndex == -1) return;
                if (TextUtils.isEmpty(mUserInfo.getEmail())) {
                    ToastUtils.showShort("该员工未设置邮箱");
                    return;
                }
                MailUtils.sendMailByAddress(this, mUserInfo.getEmail());
                break;
            case R.id.tv_phone_call://直接拨打电话
                //判断是否为本人
                if (isCurrentUser()) {
                    startActivity(new Intent(UserInfoActivity.this, UserInfoPhoneActivity.class));
                } else {
                    if (TextUtils.isEmpty(mUserInfo.getMobile())) {
                        ToastUtils.showShort("该员工未设置手机号码");
                        return;
                    }
                    Intent call = new Intent(Intent.ACTION_VIEW);
                    call.setData(Uri.parse("tel:" + staffPhone.getText().toString()));
                    startActivity(call);
                }
                break;
        }
    }

    /**
     * 把数据插入通信录
     *
     * @param ctx
     * @param name
     * @param phone
     * @param secondaryPhone
     * @param companyName
     * @param jobTitle
     * @param email
     * @param postal
     */
    public void addContact(Context ctx, String name, String phone, String secondaryPhone, String companyName, String jobTitle, String email, String postal) {
        // ACTION_INSERT on the contacts URI opens the contacts app's insert screen with these
        // fields filled in. Nothing is saved until the user confirms there.
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, secondaryPhone);
        // The secondary number is labeled as a work phone.
        intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, companyName);
        intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, jobTitle);
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
        intent.putExtra(ContactsContract.Intents.Insert.POSTAL, postal);
        ctx.startActivity(intent);

    }


    /**
     * 用户工作状态
     *
     * @param bean
     */
    public void getWorkStatusSucceed(ListWorkStatusBean bean) {
        if (bean != null && bean.getWorkerstatus() != null) {
            bean.getWorkerstatus().isEmpty();
        }
    }

    /**
     * 微信分享
     */
    private void toWechat() {
        PackageManager packageManager = getPackageManager();
        // 获取指定包名的程序的启动程序Intent
        Intent intent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
        if (intent == null) {
            // 启动失败
            showToast("启动微信失败");
        } else {
            startActivity(intent);
        }
        IWXAPI mIWxApi = MainActivity.wxAPI;
        String shareUrl = JMessageManager.BASE_URL + "/#/mobile/shareCard?id=" + mUserInfo.getEmployeeNo();
        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = shareUrl;
        LogUtils.d("wxWebpageObject.webpageUrl", wxWebpageObject.webpageUrl);
        WXMediaMessage msgObject = new WXMediaMessage();
        msgObject.mediaObject = wxWebpageObject;
        msgObject.title = mUserInfo.getDeptName() + "-" + mUserInfo.getName();
        //设置图片
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 20;
        CustomTarget target = new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                msgObject.thumbData = bmpToByteArray(((BitmapDrawable) resource).getBitmap(), true);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        };
        String picUrl = mUserInfo.getPortraitUrl() == null ? "" : mUserInfo.getPortraitUrl();
        if (!picUrl.startsWith("http")) {
            picUrl = JMessageManager.BASE_URL + picUrl;
        }
        Glide.with(this).load(picUrl).into(target);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msgObject;
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.scene = SendMessageToWX.Req.WXSceneSession;//分享到好友；  朋友圈是WXSceneTimeline：
        mIWxApi.sendReq(req);

    }

    /**
     * bitmap转字节数组
     *
     * @param bitmap      bitmap
     * @param needRecycle 转换后是否回收bitmap
     * @return 压缩后的图片
     */
    private byte[] bmpToByteArray(final Bitmap bitmap, final boolean needRecycle) {
        // Compresses to JPEG at quality 100. When needRecycle is true the bitmap is recycled right
        // after compressing, so the caller must not use it again.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        if (needRecycle) {
            bitmap.recycle();
        }

        byte[] result = baos.toByteArray();
        try {
            // Closing a ByteArrayOutputStream releases nothing; the try block is there because
            // close declares IOException.
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 创建预约会议成功
     */
    public void createAdvanceConfereeSucceed(LiteFastAddMeetingResponse liteFastAddMeetingResponse) {
        // A null response is ignored, so no message is sent and no screen opens. With chatType 2
        // the type is "video"; otherwise it is "audio".
        if (liteFastAddMeetingResponse != null) {
            String type = chatType == 2 ? "video" : "audio";
            // Numeric fields become strings through concatenation, so a null address would be sent
            // as the text "null".
            JanusCustomMessage customMessage = JanusCustomMessage.obtain(String.valueOf(liteFastAddMeetingResponse.getRoomId()), "" + liteFastAddMeetingResponse.getAddress(), "" + liteFastAddMeetingResponse.getWsPort(), liteFastAddMeetingResponse.getUrl(), "" + liteFastAddMeetingResponse.getHttpPort(), type);

            // Sent as a private message to the profile's user, with "音视频会议消息" as the push text.
            RongIM.getInstance().sendMessage(Message.obtain(mId, Conversation.ConversationType.PRIVATE, customMessage), "音视频会议消息", null, new IRongCallback.ISendMessageCallback() {
                @Override
                public void onAttached(Message message) {
                }

                @Override
                public void onSuccess(Message message) {
                    // The sent message is stored on JMessageManager before the meeting screen
                    // starts. The screen opens only after a successful send; onError only logs.
                    JMessageManager.videoMessage = message;
                    Log.d("TAG", "--onSuccess  message" + message.getSenderUserId());
                    Intent intent = new Intent(UserInfoActivity.this, VideoMeetingActivity.class);
                    intent.putExtra("isSelf", true);
                    intent.putExtra("group", false);
                    intent.putExtra("userId", mId);
                    startActivity(intent);
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    Log.d("TAG", "--onSuccess  message onError" + errorCode.getMessage());
                }
            });
        }
    }

    /**
     * 用户工作状态
     */
    public void noWorkStatus() {

    }
}
