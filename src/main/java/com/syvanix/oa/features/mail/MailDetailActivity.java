/*
 * Shows one mail message. The entity arrives as a serializable intent extra, and initView fills
 * the title, header, contact lines and attachment grid from it. initData then reloads the full
 * message on an IO thread through MailUtils and hands it to updateSuccess, which stores it in the
 * shared mail field and renders its HTML body in the WebView. Every later action reads that field:
 * forward, edit, reply, attachment download, the IM group popup and the WeChat share. Attachment
 * progress arrives through EventBus, which is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.syvanix.oa.features.mail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnFocusChange;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ljy.devring.other.RingLog;
import com.ljy.devring.util.RxLifecycleUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.ralvelor.base.ui.BaseActivity;
import com.ralvelor.mailprovider.MailFolder;
import com.ralvelor.mailprovider.MailManager;
import com.ralvelor.mailprovider.MailSession;
import com.syvanix.oa.R;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.event.AttachListChangeEvent;
import com.syvanix.oa.api.event.AttachProgressChangeEvent;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.bean.request.RongyunIMCreateGroupRequest;
import com.syvanix.oa.bean.response.H5ModuleResponse;
import com.syvanix.oa.bean.response.RongyunGroupCreateResponse;
import com.syvanix.oa.bean.response.RongyunIMGroupResponse;
import com.syvanix.oa.entity.MailAttachEntity;
import com.syvanix.oa.entity.MailContactEntity;
import com.syvanix.oa.entity.MailMessageEntity;
import com.syvanix.oa.features.mail.adapter.MailAttachAdapter;
import com.syvanix.oa.features.mail.httpplatform.NetMailFolder;
import com.syvanix.oa.features.mail.httpplatform.NetMailSession;
import com.syvanix.oa.features.mail.popup.ReplyMailPopup;
import com.syvanix.oa.features.mail.presenter.MailDetailPresenter;
import com.syvanix.oa.features.mail.utils.MailReceiveUtils;
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.features.mail.utils.StringManager;
import com.syvanix.oa.features.mail.utils.TimeManager;
import com.syvanix.oa.features.mailnew.webview.MailWebView;
import com.syvanix.oa.features.main.MainActivity;
import com.syvanix.oa.features.rongyunim.RongyunIMManager;
import com.syvanix.oa.features.web.H5ContainerActivity;
import com.syvanix.oa.utils.DBUtils;
import com.syvanix.oa.utils.OpenFileUtil;
import com.syvanix.oa.view.CircleImageView;
import com.syvanix.oa.view.ScrollViewNestedHorizontalChild;
import com.syvanix.oa.view.dialog.ResultDialog;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import razerdp.basepopup.BasePopupWindow;
import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.util.SimpleAnimationUtils;
import razerdp.widget.QuickPopup;

/**
 * Also the item-click listener of the attachment grid, so onItemClick receives taps on attachment
 * cells bound by MailAttachAdapter.
 */
public class MailDetailActivity extends BaseActivity<MailDetailPresenter> implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Key of the MailMessageEntity extra read in initView; if it holds no entity, the activity
     * finishes before any other setup runs.
     */
    public static final String EXTRA_MAIL = "extra_mail";
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.rightImage)
    ImageView rightImage;
    @BindView(R.id.rightImage2)
    ImageView rightImage2;
    @BindView(R.id.rightBtn)
    LinearLayout llRightBtn;
    @BindView(R.id.leftImage)
    ImageView leftImage;

    @BindView(R.id.tcv_first)
    TextView tcvFirst;
    @BindView(R.id.civ)
    CircleImageView civ;
    @BindView(R.id.tv_first_name)
    TextView tvFirstName;
    @BindView(R.id.tv_first_mail)
    TextView tvFirstMail;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_content_hint)
    TextView tvContentHint;
    @BindView(R.id.wv_content)
    MailWebView wvContent;
    @BindView(R.id.tv_reply)
    TextView tvReply;
    @BindView(R.id.civ2)
    CircleImageView civ2;
    @BindView(R.id.tcv_reply)
    TextView tcvReply;
    @BindView(R.id.et_reply)
    EditText etReply;
    @BindView(R.id.rv_attach)
    RecyclerView rvAttach;
    @BindView(R.id.iv_forward)
    ImageView ivForward;
    @BindView(R.id.forward)
    LinearLayout forward;
    @BindView(R.id.scrollView)
    ScrollViewNestedHorizontalChild scrollView;
    @BindView(R.id.cl_name_head)
    LinearLayout clNameHead;
    @BindView(R.id.tv_subject)
    TextView tvSubject;
    @BindView(R.id.hasAttach)
    ImageView hasAttach;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.rl_reply_detail)
    RelativeLayout rlReplyDetail;
    @BindView(R.id.tv_sender_name_detail)
    TextView tvSenderNameDetail;
    @BindView(R.id.tv_receiver_name_detail)
    TextView tvReceiverNameDetail;
    @BindView(R.id.tv_copy_name_detail)
    TextView tvCopyNameDetail;
    @BindView(R.id.tv_b_copy_name_detail)
    TextView tvBCopyNameDetail;
    @BindView(R.id.detailBtn)
    ImageView detailBtn;
    @BindView(R.id.ll_name_detail)
    LinearLayout llNameDetail;
    @BindView(R.id.ll_forward)
    RelativeLayout llForward;


    /**
     * Message on screen. It starts as the intent copy and is replaced by the reloaded copy in
     * updateSuccess. Its type drives the view: 0 is titled as the inbox, 1 gets a draft edit
     * button, 2 hides the sender line and may show blind copies, and 1, 2 and 3 list recipients
     * instead of the sender in the header.
     */
    MailMessageEntity mail;

    /**
     * Subscription of the reload started in initData, kept so onDestroy can dispose it and stop
     * callbacks from touching views after teardown.
     */
    private Disposable loadDisposable;

    @Override
    protected int contentLayout() {
        return R.layout.activity_mail_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {


        leftImage.setOnClickListener(view -> {
            onBackPressed();
        });


        // Returning right after finish skips the rest of setup, including creation of
        // attachAdapter, so nothing below may assume a message exists without this check.
        mail = (MailMessageEntity) getIntent().getSerializableExtra(EXTRA_MAIL);
        if (mail == null) {
            finish();
            return;
        }

        WebSettings webSettings = wvContent.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        // Scripts inside mail HTML are not run; the page is shown as static content.
        webSettings.setJavaScriptEnabled(false);
        webSettings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setSupportZoom(true); //支持缩放，是下面那个的前提。
        webSettings.setBuiltInZoomControls(true);//设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setDisplayZoomControls(false);  //隐藏原生的缩放控件
        wvContent.setHorizontalScrollBarEnabled(false);//水平不显示
        wvContent.setVerticalScrollBarEnabled(false); //垂直不显示
        // The page opens at 25 percent. The scale read on the next line is the reference the touch
        // handler compares against to tell whether the user has zoomed since then.
        wvContent.setInitialScale(25);
        float initialScale = wvContent.getScale();
        // Splits touches between the outer ScrollView and the WebView. Multi-finger touches always
        // stay with the WebView so pinch zoom works. A single finger scrolls the outer page while
        // the scale equals the initial value, and pans inside the WebView once it is zoomed.
        wvContent.setITouch(new MailWebView.ITouch() {
            @Override
            public void onTouchPointerSingle() {
                // 未缩放时交给外层滚动，缩放后由WebView自己处理
                if (wvContent.getScale() == initialScale) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
            }

            @Override
            public void onTouchPointerMult() {
                scrollView.requestDisallowInterceptTouchEvent(true);
            }
        });
        wvContent.setWebViewClient(new WebViewClient() {

            // Every link tap opens in H5ContainerActivity, and returning true keeps the mail view
            // itself from navigating away from the message.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                H5ModuleResponse.Module module = new H5ModuleResponse.Module();
                // The token goes only to the app's own server.
                module.setWebUrl(StringUtils.isEmpty(url) ? "about://blank"
                        : url.startsWith(JMessageManager.BASE_URL) || url.startsWith(JMessageManager.BASE_URL.replace("https", "http"))
                        ? url + (url.contains("?") ? "&" : "?") + "token=" + DataManager.getToken() : url);
                Intent i = new Intent(MailDetailActivity.this, H5ContainerActivity.class);
                i.putExtra("H5Module", module);
                startActivity(i);
                return true;
            }
        });
        //配置附件列表
        rvAttach.setLayoutManager(new GridLayoutManager(this, 2));
        // The adapter binds to the two-column grid, and this activity handles its clicks. Item
        // change animations are turned off next, so the frequent notifyItemChanged calls from
        // progress events redraw a cell without a cross-fade.
        attachAdapter = new MailAttachAdapter();
        attachAdapter.bindToRecyclerView(rvAttach);
        attachAdapter.setOnItemClickListener(this);
        ((SimpleItemAnimator) rvAttach.getItemAnimator()).setSupportsChangeAnimations(false);
        rvAttach.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).colorResId(R.color.app_black_5)
                .size(1)
                .margin(SizeUtils.dp2px(16))
                .showLastDivider()
                .build());


        // Default title: type 0 reads as the inbox and every other type as sent.
        String typeName = mail.getType() == 0 ? "收件箱" : "已发送";
        // For a network session, a folder whose name's hashCode equals the mail type supplies its
        // non-empty show name as the title. If several folders match, the last one wins. No match,
        // a non-network session or any exception keeps the default title.
        try {
            MailSession loginSession = MailManager.getLoginSession(MailUtils.getCurrentLoginAccount().getAccount());
            if (loginSession instanceof NetMailSession) {
                List<MailFolder> folders = loginSession.getFolders();
                if (folders != null) {
                    for (MailFolder folder : folders) {
                        if (folder.getName().hashCode() == mail.getType()) {
                            if (folder instanceof NetMailFolder) {
                                if (!StringUtils.isEmpty(((NetMailFolder) folder).getShowName())) {
                                    typeName = ((NetMailFolder) folder).getShowName();
                                }
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        title.setText(typeName);
        tvSubject.setText(mail.getSubject());
        // The attachment marker shows only for a non-null, non-empty attachment list.
        hasAttach.setVisibility(mail.getAttaches() == null || mail.getAttaches().size() <= 0 ? View.GONE : View.VISIBLE);
        tvContentHint.setText(TimeManager.getWeekTime2(mail.getSendTime()));
        //收件人或发件人名称
        StringBuilder receiverName = new StringBuilder();
        StringBuilder receiverMail = new StringBuilder();
        // Types 1, 2 and 3 put the recipients in the header, and other types put the first sender.
        // Each recipient is followed by a 、 separator, and the trailing one is removed afterwards.
        // For example, contacts A <a@x> and B <b@x> give "A、B" and "<a@x>、<b@x>". An empty
        // recipient list shows the no-recipient text with no address line.
        if (mail.getType() == 1 || mail.getType() == 2 || mail.getType() == 3) {
            if (!mail.getToContacts().isEmpty()) {
                for (int i = 0; i < mail.getToContacts().size(); i++) {
                    receiverName.append(mail.getToContacts().get(i).getName());
                    receiverName.append("、");
                    receiverMail.append("<");
                    receiverMail.append(mail.getToContacts().get(i).getMail());
                    receiverMail.append(">");
                    receiverMail.append("、");
                }
                receiverName.deleteCharAt(receiverName.length() - 1);
                receiverMail.deleteCharAt(receiverMail.length() - 1);
            } else {
                receiverName.append("无收件人");
            }
        } else {
            // Only the first sender is shown. A null or empty sender list leaves both name and
            // address blank.
            if (mail.getFromContacts() != null && !mail.getFromContacts().isEmpty()) {
                receiverName.append(mail.getFromContacts().get(0).getName());
                receiverMail.append("<");
                receiverMail.append(mail.getFromContacts().get(0).getMail());
                receiverMail.append(">");
            }
        }
        tvFirstName.setText(receiverName.toString());
        // If the shown name already contains @, the address line is left empty so the address is
        // not printed twice.
        tvFirstMail.setText(receiverName.toString().contains("@") ? "" : receiverMail);
        // The four detail lines format each contact list with conversionToContactsString2 inside
        // string resources; initNameDetailVisibility then hides the lines that do not apply to
        // this type.
        tvSenderNameDetail.setText(getString(R.string.sender_detail, StringManager.conversionToContactsString2(mail.getFromContacts())));
        tvReceiverNameDetail.setText(getString(R.string.receiver_detail, StringManager.conversionToContactsString2(mail.getToContacts())));
        tvCopyNameDetail.setText(getString(R.string.copy_detail, StringManager.conversionToContactsString2(mail.getCcContacts())));
        tvBCopyNameDetail.setText(getString(R.string.blind_copy_detail, StringManager.conversionToContactsString2(mail.getBccContacts())));
        initNameDetailVisibility();

        // The header avatar is looked up by the first sender's address. Its fallback text comes
        // from the header name, which for sent types is the recipient list.
        if (mail.getFromContacts() != null && !mail.getFromContacts().isEmpty()) {
            DataManager.initHeadImage(mail.getFromContacts().get(0).getMail(), tcvFirst, civ, StringManager.getCtv(receiverName.toString()));
        }
        // The reply-bar avatar is looked up by the mail's own account.
        DataManager.initHeadImage(mail.getAccount(), tcvReply, civ2, StringManager.getCtv(receiverName.toString()));
        // Without attachments the jump-to-attachments icon is hidden. updateSuccess sets its
        // visibility again from the reloaded message.
        if (mail.getAttaches() != null && !mail.getAttaches().isEmpty()) {
            attachAdapter.setNewData(mail.getAttaches());
        } else {
            rightImage2.setVisibility(View.GONE);
        }

        // Drafts swap the toolbar menu for an edit button. It reopens the message in
        // MailWriteActivity as a draft and finishes this screen, so going back skips the read-only
        // view.
        if (mail.getType() == 1) {
            llRightBtn.setVisibility(View.GONE);
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText("编辑");
            tvRight.setOnClickListener(view -> {
                Intent intent = new Intent(this, MailWriteActivity.class);
                intent.putExtra("extra_mail", mail);
                intent.putExtra("extra_type", MailWriteActivity.TYPE_DRAFT);
                startActivity(intent);
                finish();
            });
        }
    }

    /**
     * Reloads the full message by uid and account. subscribeOn runs the lookup on an IO thread and
     * observeOn delivers the result on the main thread.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
                showLoadingView();
                // The first entry of the returned list is used. A null or empty list becomes an
                // error, which reaches updateFail and its toast.
                Observable.create((ObservableOnSubscribe<MailMessageEntity>) e -> {
                    List<MailMessageEntity> detail = MailUtils.getMailMessage(mail.getUid(), mail.getAccount());
                    if (detail != null && !detail.isEmpty()) {
                        e.onNext(detail.get(0));
                        e.onComplete();
                    } else {
                        e.onError(new Exception());
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Observer<MailMessageEntity>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                loadDisposable = d;
                            }

                            @Override
                            public void onNext(MailMessageEntity mail) {
                                // The parameter shadows the field. updateSuccess first assigns it
                                // to this.mail, so the presenter receives the reloaded entity, not
                                // the intent copy.
                                updateSuccess(mail);
                                getP().updateContent(MailDetailActivity.this.mail);
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                updateFail();
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                // Results are posted to the main thread, so this second call runs before
                // updateSuccess or updateFail can dismiss the loading view through
                // hideLoadingView.
                showLoadingView();
    }

    @Override
    public MailDetailPresenter newP() {
        return new MailDetailPresenter();
    }

    @Override
    protected void initEvent() {
        rightImage.setImageResource(R.mipmap.ic_more);
        // The popup is built on the first tap only and then reused, anchored under the more icon.
        rightImage.setOnClickListener(view -> {
            if (quickPopup == null) {
                createDiscussPopup();
            }

            quickPopup.showPopupWindow(rightImage);
        });
        rightImage2.setImageResource(R.mipmap.ic_to_attach);
        // Scrolls the page to its end, where the attachment grid is placed.
        rightImage2.setOnClickListener(v -> {
            scrollView.fullScroll(View.FOCUS_DOWN);
        });
        // Toggles the full sender, recipient and copy lines, and turns the arrow 180 degrees while
        // they are open.
        detailBtn.setOnClickListener(view -> {
            llNameDetail.setVisibility(llNameDetail.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            detailBtn.setRotation(llNameDetail.getVisibility() == View.VISIBLE ? 180f : 0f);
        });
        // Forwards whatever the mail field holds at tap time, which is the reloaded copy once it
        // has arrived.
        forward.setOnClickListener(view -> {
            Intent intent = new Intent(this, MailWriteActivity.class);
            intent.putExtra("extra_mail", mail);
            intent.putExtra("extra_type", MailWriteActivity.TYPE_FORWARD);
            startActivity(intent);
        });


    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Pushes the toolbar down by the status bar height so it is not drawn under the status
        // bar.
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.toolbar));//为标题栏增加状态栏高度的上边距
    }

    /**
     * Undoes what the screen set up. It disposes the reload, destroys the WebView, unregisters
     * from EventBus (paired with onCreate) and resets the shared needWaitLoading flag to false.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadDisposable != null)
            loadDisposable.dispose();
        if (wvContent != null)
            wvContent.destroy();
        EventBus.getDefault().unregister(this);
        MailReceiveUtils.needWaitLoading = false;
    }

    /**
     * Attachment list adapter, created in initView. The event handlers and updateAttaches all work
     * on its data.
     */
    public MailAttachAdapter attachAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so attachment events reach this screen
        // only while it exists.
        EventBus.getDefault().register(this);
    }

    /**
     * Applies a download progress event. Events for other uids are ignored, the attachment is
     * matched by name, and only the first cell with that name gets the new percent and state and
     * is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttachProgressChange(AttachProgressChangeEvent event) {

        if (event.getUid().equals(mail.getUid())) {
            List<MailAttachEntity> datas = attachAdapter.getData();
            if (datas.isEmpty()) return;
            for (int i = 0; i < datas.size(); i++) {
                MailAttachEntity attach = datas.get(i);
                if (attach.getName().equals(event.getMailAttachEntity().getName())) {
                    attach.setPercent(event.getMailAttachEntity().getPercent());
                    attach.setState(event.getMailAttachEntity().getState());
                    attachAdapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    /**
     * Any list-change event rebinds the grid from the current mail's attachments, with no uid
     * check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttachListChange(AttachListChangeEvent event) {

        attachAdapter.setNewData(mail.getAttaches());
    }

    /**
     * An attachment whose local file exists opens through OpenFileUtil. Otherwise the download is
     * refused in these cases: attachment info not loaded yet, state 1 (already downloading), or no
     * network. On any non-wifi connection the user must confirm before the presenter starts
     * loadDownAttach.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MailAttachEntity attach = (MailAttachEntity) adapter.getItem(position);
        if (attach == null) return;
        File file = new File(attach.getPath());
        if (file.exists()) {
            //存在
            OpenFileUtil.init(MailDetailActivity.this);
            startActivity(OpenFileUtil.openFile(attach.getPath()));
        } else {
            //不存在
            if (attach.getMailAttach() == null) {
                showToast("附件信息获取中，请稍等");
                return;
            }
            if (attach.getState() == 1) {
                showToast("附件下载中");

            } else {
                if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_NO) {
                    showToast("网络不可用，请检查网络设置");
                    return;
                }
                if (!NetworkUtils.isWifiConnected()) {
                    new AlertDialog.Builder(this).setMessage("您当前没有连接wifi，是否确定要继续下载附件？")
                            .setPositiveButton("确定", (di, i) -> getP().loadDownAttach(attach, mail))
                            .setNegativeButton("取消", (di, i) -> {
                                di.dismiss();
                            }).create().show();
                } else {
                    getP().loadDownAttach(attach, mail);
                }
            }
        }
    }


    /**
     * Prefers the body with local images, passed through adjustImageContent. Otherwise it shows
     * the raw source HTML unchanged. The loading view is hidden only when one of them is
     * non-empty. The attachment grid and its toolbar icon are always refreshed from the new
     * entity.
     */
    public void updateSuccess(MailMessageEntity mail) {
        this.mail = mail;
        if (TextUtils.isEmpty(this.mail.getContentWithLocalImage())) {
            if (!TextUtils.isEmpty(this.mail.getContentSource())) {
                wvContent.loadDataWithBaseURL("about:blank", this.mail.getContentSource(), "text/html", "utf-8", null);
                hideLoadingView();
            }
        } else {
            wvContent.loadDataWithBaseURL("about:blank", adjustImageContent(this.mail.getContentWithLocalImage()), "text/html", "utf-8", null);
            hideLoadingView();
        }
        attachAdapter.setNewData(this.mail.getAttaches());

        if (this.mail.getAttaches() != null && !this.mail.getAttaches().isEmpty()) {
            rightImage2.setVisibility(View.VISIBLE);
        } else
            rightImage2.setVisibility(View.GONE);

    }

    public void hideLoadingView() {
        dismissLoading();
    }

    /**
     * Picks the toast by connectivity: no network gets the network message, and any other failure
     * asks the user to reopen the page.
     */
    public void updateFail() {
        if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_NO) {
            showToast("网络不可用，请检查网络设置");
        } else
            showToast("数据更新失败，请重新进入页面以刷新数据");
        hideLoadingView();
    }

    /**
     * 调整邮件HTML的样式以适配屏幕显示
     *
     * @param html
     */
    private String adjustImageContent(String html) {


        // Rewrites the mail HTML with Jsoup. Each assignment below replaces the element's whole
        // inline style instead of adding to it, so original span, img and table styles are lost.
        // The document is returned as one string.
        Document doc = Jsoup.parse(html);

        // Every span is allowed to break inside long words, so unbroken text wraps at the screen
        // edge.
        Elements spans = doc.getElementsByTag("span");
        for (int i = 0; i < spans.size(); i++) {
            Element span = spans.get(i);
            span.attr("style", "word-break:break-all;");
        }


        // Images are capped at the page width, and height follows the aspect ratio.
        Elements elements = doc.getElementsByTag("img");
        if (elements.size() != 0) {
            for (Element element : elements) {
                element.attr("style", "max-width:100%;height:auto;");
            }
        }


        Element head = doc.head();


        if (head != null) {
            // The viewport meta is inserted first in the head. It sizes the page to the device
            // width and allows zoom from 1x to 2x.
            head.prependElement("meta")
                    .attr("name", "viewport")
                    .attr("content", "width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=2,user-scalable=1");
        }

        /**
         * 邮件内table标签限宽度
         */
        Elements tables = doc.getElementsByTag("table");
        // The screen width is only logged. Tables below get a fixed 100 percent width and 50
        // percent zoom whatever the width is.
        RingLog.d("屏幕宽度", "---- " + ScreenUtils.getScreenWidth() + " ----");
        for (Element table : tables) {
            table.attr("style", "width:100%;height:auto;zoom:50%;");
        }


        return doc.toString();
    }

    /**
     * The sender line is hidden for type 2. The copy line shows only for a non-empty copy list.
     * Blind copies show only for type 2 with a non-empty list.
     */
    private void initNameDetailVisibility() {
        tvSenderNameDetail.setVisibility(mail.getType() == 2 ? View.GONE : View.VISIBLE);
        tvCopyNameDetail.setVisibility(mail.getCcContacts() == null || mail.getCcContacts().isEmpty() ? View.GONE : View.VISIBLE);
        tvBCopyNameDetail.setVisibility(mail.getType() == 2 && mail.getBccContacts() != null && !mail.getBccContacts().isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Built on the first tap of the more icon, then reused for the life of the activity.
     */
    private QuickPopup quickPopup;


    /**
     * Builds the bottom popup with two actions: open an IM group with the mail's participants, or
     * share the subject to a WeChat chat. Both read the mail field when tapped.
     */
    private void createDiscussPopup() {
        quickPopup = QuickPopupBuilder.with(this)
                .contentView(R.layout.popup_mail_discuss)
                .wrapContentMode()
                .config(new QuickPopupConfig()
                        .withShowAnimation(SimpleAnimationUtils.getDefaultScaleAnimation(true))
                        .withDismissAnimation(SimpleAnimationUtils.getDefaultScaleAnimation(false))
                        .gravity(Gravity.BOTTOM)
                        .withClick(R.id.tv_jim, v -> {
                            // idList and nameList grow in step, so index i in both describes the
                            // same contact. Participants are taken in the order from, cc, bcc, to.
                            // Only those whose address maps to an id in emailToThirdIdMap are
                            // kept, and a contact that appears in several lists is added once per
                            // list.
                            List<String> idList = new ArrayList<>();
                            List<String> nameList = new ArrayList<>();
                            if (mail.getFromContacts() != null) {
                                for (MailContactEntity member : mail.getFromContacts()) {
                                    String s = DataManager.emailToThirdIdMap.get(member.getMail());
                                    if (!StringUtils.isEmpty(s)) {
                                        idList.add(s);
                                        nameList.add(member.getName());
                                    }
                                }

                            }
                            if (mail.getCcContacts() != null) {
                                for (MailContactEntity member : mail.getCcContacts()) {
                                    String s = DataManager.emailToThirdIdMap.get(member.getMail());
                                    if (!StringUtils.isEmpty(s)) {
                                        idList.add(s);
                                        nameList.add(member.getName());
                                    }
                                }

                            }
                            if (mail.getBccContacts() != null) {
                                for (MailContactEntity member : mail.getBccContacts()) {
                                    String s = DataManager.emailToThirdIdMap.get(member.getMail());
                                    if (!StringUtils.isEmpty(s)) {
                                        idList.add(s);
                                        nameList.add(member.getName());
                                    }
                                }

                            }
                            if (mail.getToContacts() != null) {
                                for (MailContactEntity member : mail.getToContacts()) {
                                    String s = DataManager.emailToThirdIdMap.get(member.getMail());
                                    if (!StringUtils.isEmpty(s)) {
                                        idList.add(s);
                                        nameList.add(member.getName());
                                    }
                                }

                            }
                            if (idList.isEmpty()) {
                                showToast("没有可添加的聊天成员");
                            } else {
                                try {
                                    // The current user is the first member, followed by each
                                    // mapped participant. requireNonNull throws when no IM info is
                                    // stored, and the catch below turns that into the failure
                                    // toast.
                                    List<RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean> memberIdLists = new ArrayList<>();
                                    RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean imGroupMemberDtoList = new RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean();
                                    String rongyunUserid = Objects.requireNonNull(DataManager.getLiteIMInfo()).getUserName();
                                    imGroupMemberDtoList.setUserName(DataManager.getName());
                                    imGroupMemberDtoList.setUserId(rongyunUserid);
                                    memberIdLists.add(imGroupMemberDtoList);

                                    for (int i = 0; i < idList.size(); i++) {
                                        String thridUserId = idList.get(i);
                                        String userName = nameList.get(i);
                                        RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean groupMemberDtoList = new RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean();
                                        groupMemberDtoList.setUserId(thridUserId);
                                        groupMemberDtoList.setUserName(userName);

                                        memberIdLists.add(groupMemberDtoList);
                                    }
                                    RongyunIMCreateGroupRequest imCreateGroupRequest = new RongyunIMCreateGroupRequest();
                                    // The group name is the subject cut to at most 64 bytes by
                                    // getLimitString.
                                    imCreateGroupRequest.setGroupName(getLimitString(mail.getSubject(), 64));
                                    imCreateGroupRequest.setImGroupMemberDtoList(memberIdLists);

                                    DevRing.httpManager().commonRequest(
                                            DevRing.httpManager().getService(ApiService.class).createRongyunIMGroup(imCreateGroupRequest),
                                            new AuthObserver<BaseResponse<RongyunGroupCreateResponse>>() {

                                                @Override
                                                public void onResult(BaseResponse<RongyunGroupCreateResponse> groupCreateResponseBaseResp) {
                                                    super.onResult(groupCreateResponseBaseResp);
                                                    // Only the code string "200" counts as success. Any
                                                    // other code shows the retry toast and keeps this
                                                    // screen open.
                                                    if (groupCreateResponseBaseResp.getCode().equals("200")) {
                                                        RongyunIMGroupResponse bean = new RongyunIMGroupResponse();
                                                        String groupId = groupCreateResponseBaseResp.getData().getGroupId();
                                                        String groupName = groupCreateResponseBaseResp.getData().getGroupName();
                                                        bean.setGroupId(groupId);
                                                        bean.setGroupName(groupName);
                                                        bean.setGroupOwner(rongyunUserid);
                                                        bean.setGroupMark(groupCreateResponseBaseResp.getData().getGroupMark());
                                                        bean.setGroupPortrait(groupCreateResponseBaseResp.getData().getGroupPortrait());

                                                        // The group is saved locally before the conversation
                                                        // opens, with the current user recorded as owner.
                                                        DBUtils.saveGroup(bean);
                                                        //创建群成功
                                                        RongyunIMManager.getInstance().startConversation(MailDetailActivity.this, groupId, groupName, Conversation.ConversationType.GROUP);
                                                        //设置一条文本消息为默认信息
                                                        TextMessage messageContent = new TextMessage(mail.getSubject());
                                                        // The subject is sent as the first text message of
                                                        // the group. The send result is only logged.
                                                        RongIM.getInstance().sendMessage(
                                                                Message.obtain(groupId, Conversation.ConversationType.GROUP, messageContent),
                                                                mail.getSubject(),
                                                                null,
                                                                new IRongCallback.ISendMessageCallback() {
                                                                    @Override
                                                                    public void onAttached(Message message) {
                                                                    }

                                                                    @Override
                                                                    public void onSuccess(Message message) {
                                                                    }

                                                                    @Override
                                                                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                                                        Log.d("TAG", "--onSuccess  message onError" + errorCode.getMessage());
                                                                    }
                                                                });
                                                        // Finishes right after starting the conversation and
                                                        // the send, without waiting for the send callback.
                                                        finish();
                                                    } else {
                                                        ToastUtils.showShort("群组创建失败，请重试");
                                                    }
                                                }

                                                @Override
                                                public void onError(String msg) {
                                                    super.onError(msg);
                                                }

                                                @Override
                                                public void onComplete() {
                                                    super.onComplete();
                                                }
                                            }, RxLifecycleUtil.bindUntilDestroy(MailDetailActivity.this));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showToast("群组创建失败，请重试");
                                }

                            }
                        }, true)
                        .withClick(R.id.tv_wechat, v -> {
                            // Shares the subject as plain text through the SDK instance held
                            // statically by MainActivity. Title and description repeat the
                            // subject.
                            IWXAPI api = MainActivity.wxAPI;

                            WXTextObject obj = new WXTextObject();
                            obj.text = mail.getSubject();

                            WXMediaMessage msg = new WXMediaMessage();
                            msg.mediaObject = obj;
                            msg.title = mail.getSubject();
                            msg.description = mail.getSubject();

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.message = msg;
                            // The current time in milliseconds serves as the transaction id of
                            // this request.
                            req.transaction =  String.valueOf(System.currentTimeMillis());
                            // WXSceneSession targets a chat conversation rather than moments or
                            // favourites.
                            req.scene = SendMessageToWX.Req.WXSceneSession;


                            api.sendReq(req);

                        }, true)
                )
                .build();
        // A translucent black backdrop is drawn over the page behind the popup.
        quickPopup.setAlignBackground(true);
        quickPopup.setBackgroundColor(Color.parseColor("#42000000"));
    }

    /**
     * Removes one character at a time from the end until the encoded byte length is at most
     * length. With Android's UTF-8 default, a subject of 30 three-byte characters is cut to 21
     * characters (63 bytes) for a limit of 64.
     */
    private String getLimitString(String text, int length) {
        StringBuilder str = new StringBuilder(text);
        while (str.toString().getBytes().length > length) {
            str.deleteCharAt(str.length() - 1);
        }
        return str.toString();
    }

    /**
     * Built on the first focus of the reply box, then reused. Its to and copy lines therefore
     * reflect the mail held at that moment.
     */
    private ReplyMailPopup replyMailPopup;

    /**
     * Focusing the inline reply box opens the reply popup instead. The to line lists the senders.
     * The copy line lists the original recipients plus copies, but only when the copy list is
     * non-empty.
     */
    @OnFocusChange(R.id.et_reply)
    public void onFocusChange(boolean hasFocus) {
        if (hasFocus) {
            if (replyMailPopup == null) {

                String to = "发送至：" + StringManager.conversionToContactsString2(mail.getFromContacts());
                String cc = "";
                if (mail.getCcContacts() != null && mail.getCcContacts().size() > 0) {
                    List<MailContactEntity> copys = new ArrayList<>();
                    copys.addAll(mail.getToContacts());
                    copys.addAll(mail.getCcContacts());
                    cc = "抄送：" + StringManager.conversionToContactsString2(copys);
                }

                replyMailPopup = new ReplyMailPopup(this, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, view -> {
                    switch (view.getId()) {
                        // Moves to the full editor as a reply and passes along the text typed so
                        // far.
                        case R.id.toWrite:
                            Intent intent = new Intent(this, MailWriteActivity.class);
                            intent.putExtra("extra_mail", mail);
                            intent.putExtra("extra_mail_content_reply", replyMailPopup.getEtReply().getText().toString());
                            intent.putExtra("extra_type", MailWriteActivity.TYPE_REPLY);
                            startActivity(intent);
                            break;
                        case R.id.tv_reply:
                            // Empty text shows a prompt. Otherwise the presenter sends a reply
                            // built fresh from the popup's current text.
                            if (MailUtils.getText(replyMailPopup.getEtReply()).isEmpty()) {
                                showToast("请输入回复内容");
                            } else {
                                getP().sendMail(getReplyMail());
                            }

                            break;
                    }
                }, to, cc);
                replyMailPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Clearing focus when the popup closes lets the next tap on the reply box
                        // fire a focus gain and reopen it.
                        etReply.clearFocus();
                    }
                });
            }
            replyMailPopup.showPopupWindow();
        }
    }

    /**
     * Builds a new reply entity on each call, so a retry picks up the popup's current text. The
     * body is the typed text as HTML, a separator, a grey header with the original send time and
     * the first sender's address, then the original HTML.
     */
    public MailMessageEntity getReplyMail() {
        MailMessageEntity reply = new MailMessageEntity();
        if (MailUtils.getCurrentLoginAccount() != null) {
            reply.setAccount(MailUtils.getCurrentLoginAccount().getAccount());
        }
        // The reply keeps the original message's uid.
        reply.setUid(mail.getUid());
        reply.setIsRead(false);
        reply.setSendTime(new Date().getTime());
        reply.setSubject("回复：" + mail.getSubject());
        StringBuilder str = new StringBuilder();
        str.append(MailUtils.getHtmlText(replyMailPopup.getEtReply()))
                .append("</br></br></br>")
                .append("----------分割线----------")
                .append("</br>")
                .append("<div style = 'background-color:#EEEEEE;padding-bottom:5px;padding-top:5px;margin-bottom:10px;margin-top:10px'>在").append(TimeManager.getMailTime(mail.getSendTime()))
                .append("，<font color='#0066FF'>").append(mail.getFromContacts() != null && !mail.getFromContacts().isEmpty() ? mail.getFromContacts().get(0).getMail() : "").append("</font>写道:</div>")
                .append(mail.getContentSource());
        reply.setContentSource(str.toString());
        // When the original has no local-image body, both bodies of the reply are the same string.
        // Otherwise the second body quotes the local-image version.
        if (StringUtils.isEmpty(mail.getContentWithLocalImage())) {
            reply.setContentWithLocalImage(reply.getContentSource());
        } else {
            StringBuilder str2 = new StringBuilder();
            str2.append(MailUtils.getHtmlText(replyMailPopup.getEtReply()))
                    .append("</br></br></br>")
                    .append("----------分割线----------")
                    .append("</br>")
                    .append("<div style = 'background-color:#EEEEEE;padding-bottom:5px;padding-top:5px;margin-bottom:10px;margin-top:10px'>在").append(TimeManager.getMailTime(mail.getSendTime()))
                    .append("，<font color='#0066FF'>").append(mail.getFromContacts() != null && !mail.getFromContacts().isEmpty() ? mail.getFromContacts().get(0).getMail() : "").append("</font>写道:</div>")
                    .append(mail.getContentWithLocalImage());

            reply.setContentWithLocalImage(str2.toString());
        }
        reply.setToContacts(new ArrayList<>());
        reply.setCcContacts(new ArrayList<>());

        // A type 0 reply goes to the first sender only. Any other type copies the original
        // recipient and copy lists.
        if (mail.getType() == 0) {
            reply.getToContacts().add(mail.getFromContacts().get(0));
        } else {
            reply.getToContacts().addAll(mail.getToContacts());
            reply.getCcContacts().addAll(mail.getCcContacts());
        }


        return reply;
    }

    /**
     * Shows a success dialog that finishes the screen when closed.
     */
    public void sendSuccess() {
        new ResultDialog(this)
                .setType(ResultDialog.SUCCESS)
                .setOnfinishListener(() -> finish())
                .show();
    }

    /**
     * Failure dialog. Retry builds a new reply from the popup text and sends it again, and closing
     * finishes the screen.
     */
    public void sendFail() {
        new ResultDialog(this)
                .setType(ResultDialog.FAIL)
                .setOnRetryListener(() -> {
                    getP().sendMail(getReplyMail());
                })
                .setOnfinishListener(() -> finish())
                .show();
    }

    public void showLoadingView() {
        showLoading("加载中...");
    }

    /**
     * Redraws the whole grid after its attachment data has changed in place.
     */
    public void updateAttaches() {
        attachAdapter.notifyDataSetChanged();
    }

}
