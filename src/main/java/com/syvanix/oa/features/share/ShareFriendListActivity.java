/*
 * Lets the user pick one of their existing IM conversations and send it content shared from
 * another app or from elsewhere in this app: text or links, images, a forwarded meeting invite, a
 * business card, or content wrapped by an IMShareContentProvider. getSendMessage reads the current
 * intent into the shared fields type, textMessage, filePath and shareContentProvider. refreshData
 * loads conversations from RongIMClient into jImConversationList, and filterConversation or the
 * search box fills conversationList, which backs the adapter. An item click reads those fields to
 * choose a send path. Each path goes through RongIM, optionally followed by a typed note, and then
 * opens MainActivity or UserInfoActivity.
 */
package com.syvanix.oa.features.share;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.bean.IMShareBean;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.bean.response.RongyunIMGroupResponse;
import com.syvanix.oa.features.SplashActivity;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.features.im.dialog.SendBusinessCardEditDialog;
import com.syvanix.oa.features.main.LoginActivity;
import com.syvanix.oa.features.main.MainActivity;
import com.syvanix.oa.features.rongyunim.custommessage.BusinessCardCustomMessage;
import com.syvanix.oa.features.rongyunim.custommessage.JanusCustomMessage;
import com.syvanix.oa.features.rongyunim.custommessage.ShareCustomMessage;
import com.syvanix.oa.features.rongyunim.dialog.RongyunDialogCreator;
import com.syvanix.oa.features.rongyunim.rongyunutil.RongYunInfoUtils;
import com.syvanix.oa.features.share.presenter.ShareFriendListPresenter;
import com.syvanix.oa.features.video.JanusActivity;
import com.syvanix.oa.greendao.RongyunIMGroupResponseDao;
import com.syvanix.oa.utils.BarUtils;
import com.syvanix.oa.utils.DaoHelper;
import com.syvanix.oa.view.ClearWriteEditText;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 转发处理界面
 */

public class ShareFriendListActivity extends BaseActivity<ShareFriendListPresenter> {
    private ClearWriteEditText mSearchEditText;
    private TextView searchTipTv;
    private RecyclerView recyclerView;
    private ShareFriendListAdapter shareFriendListAdapter;
    /**
     * Backs the adapter, and item clicks index into it by position. The search box can replace it
     * with a filtered list, so a position always refers to the row set most recently handed to the
     * adapter.
     */
    private List<Conversation> conversationList = new ArrayList<>();
    /**
     * Set in getSendMessage from the "type" extra or, failing that, the intent MIME type. It
     * selects the branch taken on item click and in the send dialog.
     */
    private String type;
    /**
     * Holds the shared text for "text/plain" and the resolved file path for images. If neither is
     * set, it falls back to the "text" extra.
     */
    private String textMessage;
    /**
     * Note typed in the business card dialog. It is kept here so the card's send callback can send
     * it afterwards, and it is reset to null once taken.
     */
    private TextMessage editContentMessage;
    /**
     * Local path of the shared image. If it is null, an image share is refused on click.
     */
    private String filePath;
    /**
     * Read from the "ismeetingAdd" extra. When true, the back button reopens JanusActivity before
     * finishing.
     */
    private boolean isMeetAdd = false;
    /**
     * Key that carries a Serializable IMShareBean for "teamlink_im/js_im_share" and a JSON
     * StaffBean string for "teamlink_im/business_card_share".
     */
    public static final String EXTRA_MSG_DATA = "extra_msg_data";

    /**
     * When this extra is present, the screen shares this staff member's business card instead of
     * the intent content, and "create chat" passes only this card on.
     */
    private StaffBean userInfo;

    /**
     * When set, an item click hands the chosen conversation entirely to this provider's dialog and
     * skips every other branch.
     */
    private IMShareContentProvider shareContentProvider;

    /**
     * Shifts the title bar down by the status bar height so it is not drawn under the immersive
     * status bar.
     */
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.lv_title));
    }

    /**
     * Reloads the conversation list on every resume while logged in, so returning from login or
     * from creating a chat shows current conversations.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (DataManager.isLogined()) {
            getUserInfo();
        }
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_share_friend_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Views are created before getSendMessage and setListener, because the listeners attach to the
     * adapter and views built here. Extras are read first so the click handlers see them.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        isMeetAdd = getIntent().getBooleanExtra("ismeetingAdd", false);
        userInfo = (StaffBean) getIntent().getSerializableExtra("userInfo");
        initView();
        getSendMessage();
        // Without a login, JMessageManager.isToShare marks the share as pending, and LoginActivity
        // is opened on top of this screen.
        if (!DataManager.isLogined()) {
            JMessageManager.isToShare = true;
            startActivity(new Intent(ShareFriendListActivity.this, LoginActivity.class));
        } else {
            // Reads the top running task. If this activity is the only one in it, as when another
            // app launched the share directly, SplashActivity is started with the pending-share
            // flag instead of loading conversations here.
            ActivityManager taskManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.RunningTaskInfo runningTaskInfo = taskManager.getRunningTasks(1).get(0);
            if (runningTaskInfo.numActivities == 1) {
                JMessageManager.isToShare = true;
                startActivity(new Intent(ShareFriendListActivity.this, SplashActivity.class));
            } else {
                getUserInfo();
            }
        }
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initEvent() {
        // Touching the list hides the keyboard. Returning false leaves the touch unconsumed, so
        // scrolling and item clicks still work.
        recyclerView.setOnTouchListener((v, event) -> {
            KeyboardUtils.hideSoftInput(ShareFriendListActivity.this);
            return false;
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent matters because getSendMessage and the click handlers call
        // getIntent() later and must read the new share.
        setIntent(intent);
        if (recyclerView == null) {
            // Views are rebuilt only if they do not exist yet.
            initView();
        }
        if (DataManager.isLogined()) {
            getSendMessage();
            getUserInfo();
        } else {
            // Login is opened with actionId "share". Unlike initView, this path does not set
            // JMessageManager.isToShare.
            Intent loginIntent = new Intent(ShareFriendListActivity.this, LoginActivity.class);
            loginIntent.putExtra("actionId", "share");
            startActivity(loginIntent);
        }
        isMeetAdd = getIntent().getBooleanExtra("ismeetingAdd", false);
    }

    /**
     * The adapter receives the current conversationList instance. filterConversation later clears
     * and refills that same list, while search swaps in a new one through setNewData.
     */
    private void initView() {
        mSearchEditText = findViewById(R.id.ac_et_search);
        searchTipTv = findViewById(R.id.search_tip);
        recyclerView = findViewById(R.id.recyclerView_chat_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        shareFriendListAdapter = new ShareFriendListAdapter(conversationList);
        shareFriendListAdapter.bindToRecyclerView(recyclerView);
    }

    private void setListener() {

        // "Create chat" opens CreateNewChatActivity with the same payload the list would send, so
        // the share can go to a new conversation.
        findViewById(R.id.tv_create_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo == null) {

                    // A forward skips the payload check and copies every original extra, plus
                    // type, message and the forward flag.
                    if (getIntent().getBooleanExtra("isForward",false)){
                        Intent intent = new Intent(ShareFriendListActivity.this, CreateNewChatActivity.class);
                        intent.putExtras(getIntent());
                        intent.putExtra("type", type);
                        intent.putExtra("message", textMessage);
                        intent.putExtra("isForward",getIntent().getBooleanExtra("isForward",false));
                        startActivity(intent);
                    }else {
                        // Refused when type is empty, or when there is neither text nor a
                        // provider. An image share passes because textMessage already holds its
                        // file path.
                        if (TextUtils.isEmpty(type) || (TextUtils.isEmpty(textMessage) && shareContentProvider == null)) {
                            ToastUtils.showShort("不支持分享");
                            return;
                        } else {
                            Intent intent = new Intent(ShareFriendListActivity.this, CreateNewChatActivity.class);
                            intent.putExtras(getIntent());
                            intent.putExtra("type", type);
                            intent.putExtra("message", textMessage);
                            intent.putExtra("isForward",getIntent().getBooleanExtra("isForward",false));
                            startActivity(intent);
                        }
                    }

                } else {
                    // For a card share only the staff bean goes along, not the intent's other
                    // extras.
                    Intent intent = new Intent(ShareFriendListActivity.this, CreateNewChatActivity.class);
                    intent.putExtra("userInfo", userInfo);
                    startActivity(intent);
                }


            }
        });

        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Matching uses String.contains, so it is case-sensitive and finds the keyword
                // anywhere in the name.
                final String keywords = s.toString();
                // The field is initialised to an empty list, so this guard only matters if it is
                // ever set to null.
                if (jImConversationList == null) {
                    return;
                }
                // 为空提示没有会话
                if (jImConversationList.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    searchTipTv.setVisibility(View.VISIBLE);
                    searchTipTv.setText("没有聊天记录");
                }

                // A private conversation's name is taken from its title. If that is empty, it
                // falls back to the RongUserInfoManager cache and then to the local staff lookup.
                // A group's name comes only from the cache, so an uncached group never matches a
                // keyword.
                if (!TextUtils.isEmpty(keywords)) {
                    // 关键词搜索
                    List<Conversation> displayResult = new ArrayList<>();
                    if (jImConversationList.size() > 0) {
                        for (Conversation conversation : jImConversationList) {
                            if (conversation.getConversationType().equals(Conversation.ConversationType.PRIVATE)) {
                                String userID = conversation.getTargetId();
                                String fromName = conversation.getConversationTitle();
                                if (TextUtils.isEmpty(fromName)) {
                                    UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(conversation.getTargetId());
                                    if (userInfo == null) {
                                        StaffBean staffBean = RongYunInfoUtils.getByStaffBeanTargetId(conversation.getTargetId());
                                        if (staffBean != null && !TextUtils.isEmpty(staffBean.getName())) {
                                            fromName = staffBean.getName();
                                        }
                                    } else {
                                        fromName = userInfo.getName();
                                    }
                                }
                                // This branch excludes private chats by the last sender id
                                // containing "_sv_", and also drops any whose sender id is null.
                                if (fromName != null && fromName.contains(keywords) && conversation.getSenderUserId() != null && !conversation.getSenderUserId().contains("_sv_")) {
                                    displayResult.add(conversation);
                                }
                            }
                            if (conversation.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                                Group groupInfo = RongUserInfoManager.getInstance().getGroupInfo(conversation.getTargetId());
                                String groupName = groupInfo == null || groupInfo.getName() == null ? "" : groupInfo.getName();
                                if (groupName.contains(keywords)) {
                                    displayResult.add(conversation);
                                }
                            }
                        }
                        // On a match, conversationList is replaced so click positions follow the
                        // filtered rows. With no match the list is only hidden and
                        // conversationList keeps its previous contents.
                        if (displayResult.size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            searchTipTv.setVisibility(View.GONE);
                            conversationList = displayResult;
                            shareFriendListAdapter.setNewData(displayResult);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            searchTipTv.setVisibility(View.VISIBLE);
                            searchTipTv.setText("没有搜索到结果");
                        }
                    }
                } else {
                    // When the box is cleared the full list is rebuilt. Because "".contains("") is
                    // true, every private chat whose name is not null and whose target id lacks
                    // "_sv_" comes back, along with every group. Note that this path tests the
                    // target id, while the filtered path and filterConversation test the sender
                    // id.
                    recyclerView.setVisibility(View.VISIBLE);
                    searchTipTv.setVisibility(View.GONE);
                    List<Conversation> displayResult = new ArrayList<>();
                    for (Conversation conversation : jImConversationList) {
                        if (conversation.getConversationType().equals(Conversation.ConversationType.PRIVATE)) {
                            String userID = conversation.getTargetId();
                            String fromName = conversation.getConversationTitle();
                            if (TextUtils.isEmpty(fromName)) {
                                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(conversation.getTargetId());
                                if (userInfo == null) {
                                    StaffBean staffBean = RongYunInfoUtils.getByStaffBeanTargetId(conversation.getTargetId());
                                    if (staffBean != null && !TextUtils.isEmpty(staffBean.getName())) {
                                        fromName = staffBean.getName();
                                    }
                                } else {
                                    fromName = userInfo.getName();
                                }
                            }

                            if (fromName != null && fromName.contains(keywords) && userID != null && !userID.contains("_sv_")) {
                                displayResult.add(conversation);
                            }
                        }
                        if (conversation.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                            String groupName = "";
                            Group groupInfo = RongUserInfoManager.getInstance().getGroupInfo(conversation.getTargetId());
                            if (groupInfo == null) {
                                if (groupInfo != null && groupInfo.getName() != null) {
                                    groupName = groupInfo.getName();

                                }
                            } else {
                                // A group name is read from the local greenDAO group table, keyed
                                // by the conversation's target id. If no row exists, the name
                                // stays "" and still matches the empty keyword.
                                RongyunIMGroupResponse rongyunIMGroupResponse = DaoHelper.getSession().getRongyunIMGroupResponseDao().queryBuilder().where(RongyunIMGroupResponseDao.Properties.GroupId.eq(conversation.getTargetId())).unique();
                                if (rongyunIMGroupResponse != null) {
                                    groupName = rongyunIMGroupResponse.getGroupName();
                                }
                            }
                            if (groupName.contains(keywords)) {
                                displayResult.add(conversation);
                            }
                        }
                    }
                    // The adapter is switched to the rebuilt list, and conversationList now points
                    // to it for clicks.
                    conversationList = displayResult;
                    shareFriendListAdapter.setNewData(conversationList);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findViewById(R.id.img_share_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Coming from a meeting, the video screen is reopened before this one finishes.
                if (isMeetAdd) {
                    startActivity(new Intent(ShareFriendListActivity.this, JanusActivity.class));
                }
                // Clearing the flag keeps a share that the user abandoned from still counting as
                // pending.
                if (JMessageManager.isToShare) {
                    JMessageManager.isToShare = false;
                }
                finish();
            }
        });

        shareFriendListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position maps into conversationList, the list last given to the adapter, so
                // the search code must keep these two in step.
                Conversation conversation = conversationList.get(position);
                if (shareContentProvider != null) {
                    shareContentProvider.showShareDialog(ShareFriendListActivity.this, conversation);
                    return;
                }
                if (userInfo == null) {
                    // If nothing is queued to forward, a Janus video invite is built from the
                    // meeting fields in JMessageManager and queued for this conversation.
                    // createForwardMsg then shows the forward dialog at full screen width.
                    if (getIntent().getBooleanExtra("isForward",false)) {
                        if(JMessageManager.forwardRongYunMsg.isEmpty()){
                            JanusCustomMessage janusCustomMessage = JanusCustomMessage.obtain(
                                    JMessageManager.roomId, JMessageManager.appointPcHttpUrl,
                                    String.valueOf(JMessageManager.appointMeetWsport), JMessageManager.appointMeetServerUrl,
                                    String.valueOf(JMessageManager.appointMeetHttpPort), "video");

                            Message forwardRongMessage = Message.obtain(conversation.getTargetId(),conversation.getConversationType(), janusCustomMessage);
                            JMessageManager.forwardRongYunMsg.add(forwardRongMessage);
                        }

                        RongyunDialogCreator.createForwardMsg(ShareFriendListActivity.this, ScreenUtils.getScreenWidth(), conversation);
                    } else {
                        if ("text/plain".equals(type)) {
                            // The loading indicator started here stays up until a send succeeds
                            // or fails, the dialog is cancelled, parsing fails or compression fails.
                            showLoading("正在分享...");
                            // Text without "http" goes straight to the send dialog as plain text,
                            // with no page fetch. The text itself is passed as the title.
                            if (!(textMessage.contains("http") || textMessage.contains("https"))) {
                                dismissLoading();
                                showShareSingleDialog(textMessage, "", "", null,conversation);
                            } else {
                                int start = -1;
                                if (textMessage.indexOf("https") == -1) {
                                    start = textMessage.indexOf("http");
                                } else {
                                    start = textMessage.indexOf("https");
                                }
                                if (start == -1) {
                                    ToastUtils.showShort("该链接无法分享");
                                    return;
                                }
                                int end = textMessage.length();
                                loadUrl(textMessage.substring(start, end),conversation);

                            }
                        }
                        // Loading is shown only after the null check, so a refused image does not
                        // leave the indicator up.
                        if ("image/*".equals(type)|| "image/jpeg".equals(type)||"image/png".equals(type)) {
                            if (filePath == null) {
                                ToastUtils.showShort("不支持分享");
                                return;
                            }
                            File imgFile = new File(filePath);
                            showLoading("正在分享...");
                            // Luban compresses the image off the main thread, and ignoreBy(100)
                            // sets the size in KB below which it is left as is. The loading
                            // indicator stays up through compression and sending, and only a
                            // compression error dismisses it here.
                            Luban.with(ShareFriendListActivity.this)
                                    .load(imgFile)
                                    .ignoreBy(100)
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {
                                            Log.d("luban", "onStart");
                                        }

                                        @Override
                                        public void onSuccess(File file) {
                                            showShareSingleDialog("", "", "", file,conversation);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            dismissLoading();
                                            ToastUtils.showShort("分享失败");
                                            Log.d("luban", e.toString());
                                        }
                                    }).launch();
                        }
                    }

                } else {
                    // A business card is shared whenever userInfo is set, whatever type or text
                    // the intent carries.
                    shareBusinessCard(conversation);
                }


            }
        });
    }

    /**
     * Wraps an in-app image path in a standard ACTION_SEND intent, so in-app image shares take the
     * same getSendMessage path as shares from other apps.
     */
    public static void sendImg(Context context, String imgPath) {
        Intent intent = new Intent(context, ShareFriendListActivity.class);
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_SEND);
        File file = new File(imgPath);
        Uri uri = UriUtils.file2Uri(file);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(intent);
    }

    /**
     * A non-empty "type" extra overrides the intent's MIME type, which is how in-app callers pass
     * custom types such as the JS share and business card types below.
     */
    private void getSendMessage() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String typeExtra = getIntent().getStringExtra("type");
        type = getIntent().getStringExtra("type");
        if (StringUtils.isEmpty(typeExtra)) {
            type = intent.getType(); // 获取媒体类型
        }
        Log.d("分享的内容", "内容类型" + type);
        // Text and image payloads are read only from ACTION_SEND intents. Custom types and
        // forwards rely on extras instead.
        if (Intent.ACTION_SEND.equals(action)) {
            if (type != null) {
                switch (type) {
                    case "text/plain": // 当分享内容为文本时
                        textMessage = intent.getStringExtra(Intent.EXTRA_TEXT);
                        Log.d("分享的内容", "内容url " + textMessage);
                        break;
                    case "image/*":
                    case "image/jpeg":
                    case "image/png":
                        Log.d("分享的内容", "图片内容原始路径" + String.valueOf(intent.getParcelableExtra(Intent.EXTRA_STREAM)));
                        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM); // 获得图片的uri
                        // 处理图片
                        filePath = getRealFilePath(ShareFriendListActivity.this, imageUri);
                        if (TextUtils.isEmpty(filePath)) {
                            filePath = getPathFromInputStreamUri(ShareFriendListActivity.this, imageUri, String.valueOf(new Date().getTime()) + ".png");
                        }
                        textMessage = filePath;
                        Log.d("分享的内容", "图片内容路径" + filePath);
                        break;

                }

            }
        }
        // Fields are not reset between intents, so this fallback applies only while no earlier
        // text or path is still held.
        if (TextUtils.isEmpty(textMessage)) {
            textMessage = getIntent().getStringExtra("text");
        }
        // Each custom type builds its provider from EXTRA_MSG_DATA, which is a Serializable bean
        // for JS shares and a JSON string parsed with fastjson for business cards.
        if (StringUtils.equals(type, "teamlink_im/js_im_share")) {
            shareContentProvider = new JSIMShareContentProvider((IMShareBean) getIntent().getSerializableExtra(EXTRA_MSG_DATA));
        }
        if (StringUtils.equals(type, "teamlink_im/business_card_share")) {
            shareContentProvider = new BusinessCardShareContentProvider(JSON.parseObject(getIntent().getStringExtra(EXTRA_MSG_DATA), StaffBean.class));
        }
    }

    /**
     * Fetches the page with Jsoup on an io thread, with a 5000 ms timeout, and passes a map back
     * to the main thread. Code "1" carries the head title, the URL and the first img's absolute
     * src ("" if the page has none). Code "0" marks an IOException, which also covers a malformed
     * URL.
     */
    private void loadUrl(String url, Conversation conversation) {
        Observable
                .create((ObservableOnSubscribe<Map>) emitter -> {
                    try {
                        Document doc = Jsoup.parse(new URL(url), 5000);
                        String title = doc
                                .head()
                                .getElementsByTag("title")
                                .text();

                        Elements media = doc.getElementsByTag("img");
                        String url_img;
                        if (media.size() > 0) {
                            url_img = media.get(0).attr("abs:src");
                        } else {
                            url_img = "";
                        }
                        Map map = new HashMap();
                        map.put("code", "1");
                        map.put("title", title);
                        map.put("url", url);
                        map.put("img", url_img);
                        emitter.onNext(map);
                    } catch (IOException e) {
                        Map map = new HashMap();
                        map.put("code", "0");
                        emitter.onNext(map);
                        e.printStackTrace();
                    }

                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map>() {
                    @Override
                    public void accept(Map map) throws Exception {
                        // Success opens the send dialog and leaves the loading indicator to the
                        // send callbacks. Failure dismisses it here.
                        if (map.get("code").equals("1")) {
                            showShareSingleDialog(map.get("title").toString(), map.get("url").toString(), map.get("img").toString(), null,conversation);
                        } else {
                            dismissLoading();
                            ToastUtils.showShort("解析网址失败,请检查是否包含http://");
                        }
                    }
                });

    }

    /**
     * A URI with no scheme or a file scheme gives its path directly. A content URI is queried for
     * the MediaStore DATA column, and if the column or row is missing the result stays null.
     */
    public String getRealFilePath(final Context context, final Uri uri) {
        String data = null;
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        if (null == scheme) data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DISPLAY_NAME}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }

        // A path inside this app's own data directory is discarded, so the caller falls back to
        // copying the content through a stream.
        if (data != null && isInsideAppDataDir(context, data)) {
            data = null;
        }
        return data;
    }

    /**
     * Canonical paths resolve "." and ".." segments and symlinks before comparing. Adding the
     * separator keeps a sibling like "/data/app2" from matching "/data/app". If resolving fails,
     * the path is treated as inside the directory, so it is rejected.
     */
    private boolean isInsideAppDataDir(Context context, String path) {
        try {
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Raw conversations from the last successful refresh, with unknown groups already dropped. The
     * search box filters from this list, never from conversationList.
     */
    private List<Conversation> jImConversationList = new ArrayList<>();


    /**
     * Only reloads the conversation list; no user profile is fetched here.
     */
    private void getUserInfo() {
        refreshData();
    }

    /**
     * 重新获取群组
     */
    private void refreshData() {
        // The callback touches views, so no request is started once the activity is destroyed.
        if (isDestroyed()) {
            return;
        }
        LogUtils.d("refreshData", "重新获取群组");
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {

                // A null result leaves both lists as they were.
                if (conversations == null) {
                    return;
                }

                jImConversationList.clear();
                for (Conversation conversation : conversations) {
                    // A group is kept only if the local group table has a row for its id. Private
                    // and other conversation types are kept at this stage.
                    if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
                        RongyunIMGroupResponse response = DaoHelper.getSession().getRongyunIMGroupResponseDao()
                                .queryBuilder().where(RongyunIMGroupResponseDao.Properties.GroupId.eq(conversation.getTargetId())).unique();
                        if (response != null) {
                            jImConversationList.add(conversation);
                        }
                    } else {
                        jImConversationList.add(conversation);
                    }
                }
                filterConversation();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtils.d("getConversationList size", errorCode.getMessage());
            }
        });

    }


    /**
     * Refills the adapter's own list in place. Private chats are kept when the sender id is
     * non-null and lacks "_sv_", groups are always kept, and other conversation types are dropped
     * here.
     */
    private void filterConversation() {
        conversationList.clear();
        for (Conversation conversation : jImConversationList) {
            if (conversation.getConversationType().equals(Conversation.ConversationType.PRIVATE)) {
                if (conversation.getSenderUserId() != null && !conversation.getSenderUserId().contains("_sv_")) {
                    conversationList.add(conversation);
                }
            }
            if (conversation.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                conversationList.add(conversation);
            }
        }
        // The null check always passes, because the field is never set to null.
        if (conversationList != null && conversationList.size() > 0) {
            shareFriendListAdapter.setNewData(conversationList);
            recyclerView.setVisibility(View.VISIBLE);
            searchTipTv.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            searchTipTv.setVisibility(View.VISIBLE);
            searchTipTv.setText("没有聊天记录");
        }
    }

    /**
     * title, url and imgurl come from loadUrl or the plain-text branch, and file is set only for
     * images. The send button dispatches on type. Each path sends the content first and then the
     * typed note as a separate TextMessage. MainActivity opens only after the last message
     * succeeds.
     */
    private void showShareSingleDialog(String title, String url, String imgurl, File file, Conversation conversation) {
        ShareContent shareContent = new ShareContent(title, url, imgurl, file);
        CommomShareToDialog commomShareToDialog = new CommomShareToDialog.Builder(this)
                .setTitle("发送给：")
                .setShareContent(shareContent)
                .setConversion(conversation)
                .setOnSendClickListener(new CommomShareToDialog.Builder.OnSendClickListener() {
                    @Override
                    public void onSendClick(CommomShareToDialog dialog, String editContent) {
                        switch (type) {
                            case "text/plain": // 当分享内容为文本时
                                if (textMessage.contains("http")) {
                                    int start = textMessage.lastIndexOf("http");
                                    int end = textMessage.length();
                                    ShareCustomMessage shareCustomMessage = new ShareCustomMessage(title, textMessage.substring(start, end), "分享消息", "Android端");
                                    RongIM.getInstance().sendMessage(Message.obtain(conversation.getTargetId(), conversation.getConversationType(), shareCustomMessage), "分享消息", null, new IRongCallback.ISendMessageCallback() {
                                        @Override
                                        public void onAttached(Message message) {

                                        }

                                        @Override
                                        public void onSuccess(Message message) {

                                            if (!TextUtils.isEmpty(editContent)) {
                                                TextMessage textMessage = TextMessage.obtain(editContent);
                                                RongIM.getInstance().sendMessage(Message.obtain(conversation.getTargetId(), conversation.getConversationType(), textMessage), "分享消息", null, new IRongCallback.ISendMessageCallback() {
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

                                                    @Override
                                                    public void onAttached(Message message) {

                                                    }
                                                });
                                            } else {
                                                dismissLoading();
                                                ToastUtils.showShort("分享成功");
                                                toConversationList();
                                            }
                                        }

                                        @Override
                                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                            dismissLoading();
                                            ToastUtils.showShort("分享失败" + errorCode.getMessage());
                                            Log.d("TAG", "--onSuccess  message onError" + errorCode.getMessage());
                                        }
                                    });
                                } else {
                                    // Without a link, the whole text goes in the link field, and
                                    // the title is the text too, as passed by the click handler.
                                    ShareCustomMessage shareCustomMessage = new ShareCustomMessage(title, textMessage, "分享消息", "Android端");
                                    RongIM.getInstance().sendMessage(Message.obtain(conversation.getTargetId(), conversation.getConversationType(), shareCustomMessage), "分享消息", null, new IRongCallback.ISendMessageCallback() {
                                        @Override
                                        public void onAttached(Message message) {

                                        }

                                        @Override
                                        public void onSuccess(Message message) {
                                            if (!TextUtils.isEmpty(editContent)) {
                                                TextMessage textMessage = TextMessage.obtain(editContent);
                                                RongIM.getInstance().sendMessage(Message.obtain(conversation.getTargetId(), conversation.getConversationType(), textMessage), "分享消息", null, new IRongCallback.ISendMessageCallback() {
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

                                                    @Override
                                                    public void onAttached(Message message) {

                                                    }
                                                });
                                            } else {
                                                dismissLoading();
                                                ToastUtils.showShort("分享成功");
                                                toConversationList();
                                            }

                                        }

                                        @Override
                                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                            dismissLoading();
                                            ToastUtils.showShort("分享失败" + errorCode.getMessage());
                                            Log.d("TAG", "--onSuccess  message onError" + errorCode.getMessage());
                                        }
                                    });
                                }

                                break;
                            case "image/*":
                            case "image/jpeg":
                            case "image/png":
                                // The compressed file is used as both the thumbnail and the local
                                // image URI, so file must be non-null on this path.
                                ImageMessage imageMessage = ImageMessage.obtain(Uri.parse("file://" + file.getAbsolutePath()), Uri.parse("file://" + file.getAbsolutePath()));
                                RongIM.getInstance().sendImageMessage(conversation.getConversationType(), conversation.getTargetId(), imageMessage, null, null, new RongIMClient.SendImageMessageCallback() {
                                    @Override
                                    public void onAttached(Message message) {

                                    }

                                    @Override
                                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                        dismissLoading();
                                        LogUtils.d("分享失败" + errorCode.getMessage());
                                        ToastUtils.showShort("分享失败" + errorCode.getMessage());
                                    }

                                    @Override
                                    public void onSuccess(Message message) {
                                        if (!TextUtils.isEmpty(editContent)) {
                                            TextMessage textMessage = TextMessage.obtain(editContent);
                                            RongIM.getInstance().sendMessage(Message.obtain(conversation.getTargetId(), conversation.getConversationType(), textMessage), "分享消息", null, new IRongCallback.ISendMessageCallback() {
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

                                                @Override
                                                public void onAttached(Message message) {

                                                }
                                            });
                                        } else {
                                            dismissLoading();
                                            ToastUtils.showShort("分享成功");
                                            toConversationList();
                                        }


                                    }

                                    @Override
                                    public void onProgress(Message message, int i) {

                                    }
                                });

                                break;
                        }
                        // The dialog closes as soon as sending starts. The loading indicator stays
                        // until a send callback ends it.
                        dialog.dismiss();
                    }
                })
                .setOnContentClickListener(new CommomShareToDialog.Builder.OnContentClickListener() {
                    @Override
                    public void OnContentClick(CommomShareToDialog dialog) {

                    }
                }).setOnCancleClickListener(new CommomShareToDialog.Builder.OnCancleClickListener() {
                    @Override
                    public void OnCancleClick(CommomShareToDialog dialog) {
                        // Cancelling is the only dialog path that ends the loading indicator
                        // without sending.
                        dismissLoading();
                        dialog.dismiss();
                    }
                })
                .create();


        Window window = commomShareToDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        //设置对话框大小
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        double screenWidth = getResources().getDisplayMetrics().widthPixels;
        // For example, a 1080 px wide screen gives a dialog 810 px wide; the height wraps the
        // content.
        wl.width = (int) (screenWidth * 0.75);
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        // Outside touches are ignored, so the dialog can close only through send or cancel, and
        // both handle the loading indicator.
        commomShareToDialog.setCanceledOnTouchOutside(false);
        if (!commomShareToDialog.isShowing()) {
            commomShareToDialog.show();
        }
    }

    /**
     * Returns null if the URI has no authority or if opening or copying fails. In those cases the
     * caller's filePath stays null and the image share is refused.
     */
    public String getPathFromInputStreamUri(Context context, Uri uri, String tempFileName) {
        String path = null;
        if (uri.getAuthority() != null) {
            InputStream in = null;
            try {
                in = context.getContentResolver().openInputStream(uri);
                File file = createTemporalFileFrom(context, in, tempFileName);
                path = file.getPath();

            } catch (Exception e) {
                LogUtils.e(e);

            } finally {
                // The input stream is closed here in every case. createTemporalFileFrom closes
                // only its output stream.
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        LogUtils.e(e);
                    }
                }
            }
        }
        return path;
    }

    /**
     * Copies the stream in 8 KB chunks into the external cache. Any file with the same name is
     * deleted first, so the copy never appends to old data. A null stream yields a null file,
     * which then fails on getPath in the caller.
     */
    private File createTemporalFileFrom(Context context, InputStream inputStream, String targetName) throws IOException {
        File targetFile = null;
        if (inputStream != null) {
            int read;
            byte[] buffer = new byte[8 * 1024];

            targetFile = new File(getExternalCacheDir(), targetName);
            if (targetFile.exists()) {
                targetFile.delete();
            }

            OutputStream outputStream = new FileOutputStream(targetFile);
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return targetFile;
    }

    @Override
    public ShareFriendListPresenter newP() {
        return new ShareFriendListPresenter();
    }

    private void toConversationList() {
        Intent intent = new Intent(ShareFriendListActivity.this, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity forward and closes anything above it. The
        // "share" value of the "from" extra tells it where the user came from.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from", "share");
        startActivity(intent);
        finish();

    }

    private void toUserInfo() {
        Intent intent = new Intent(ShareFriendListActivity.this, UserInfoActivity.class);
        // Used only after a card share, so the user lands back on the profile screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * The confirm button sends a BusinessCardCustomMessage built from userInfo, then the typed
     * note if there is one, and opens UserInfoActivity after the last send succeeds. The cancel
     * button only closes the dialog. userInfo must be non-null here.
     */
    private void shareBusinessCard(Conversation conversation) {
        SendBusinessCardEditDialog.Builder builder = new SendBusinessCardEditDialog.Builder(ShareFriendListActivity.this);
        builder.setName(userInfo.getName());
        builder.setLeftButton("取消", new SendBusinessCardEditDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(SendBusinessCardEditDialog dialog, String content) {
                dialog.cancel();
            }
        });
        builder.setRightButton("确定", new SendBusinessCardEditDialog.OnButtonClickListener() {


            @Override
            public void onButtonClick(SendBusinessCardEditDialog dialog, String content) {
                dialog.cancel();
                if (!TextUtils.isEmpty(content)) {
                    // An empty note leaves editContentMessage null, which makes the success
                    // callback skip the second send.
                    editContentMessage = new TextMessage(content);
                }
                BusinessCardCustomMessage customMessage = new BusinessCardCustomMessage(userInfo.getName(), userInfo.getEmployeeNo(), userInfo.getDeptName(), userInfo.getMobile(), userInfo.getEmail(), userInfo.getSex(), userInfo.getPortraitUrl(), "名片分享消息", "Android端");
                String targetId = conversation.getTargetId();
                Conversation.ConversationType type = conversation.getConversationType();
                RongIM.getInstance().sendMessage(Message.obtain(targetId, type, customMessage), "分享消息", null, new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {

                        if (editContentMessage == null) {
                            ToastUtils.showShort("分享成功");
                            toUserInfo();
                        } else {

                            Message noteMessage = Message.obtain(targetId, type, editContentMessage);
                            // The field is cleared before the note is sent, so a later card share
                            // cannot resend this note.
                            editContentMessage = null;
                            RongIM.getInstance().sendMessage(noteMessage, noteMessage.getContent().toString(), null, new IRongCallback.ISendMessageCallback() {
                                @Override
                                public void onAttached(Message message) {
                                }

                                @Override
                                public void onSuccess(Message message) {
                                    ToastUtils.showShort("分享成功");
                                    toUserInfo();
                                }

                                @Override
                                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                }
                            });
                        }

                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        // Unlike the other send paths, no loading indicator is shown here, so
                        // failure only shows a toast.
                        ToastUtils.showShort("分享失败" + errorCode.getMessage());

                        Log.d("TAG", "--onSuccess  message onError" + errorCode.getMessage());
                    }
                });


            }
        });
        SendBusinessCardEditDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

}
