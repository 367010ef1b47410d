/*
 * Composes an outgoing mail: recipient tag fields for To, Cc and Bcc, a subject field, a rich HTML
 * body editor and an attachment grid. The form is pre-filled according to an intent type: reply,
 * forward, new mail to given addresses, or draft. Each recipient list keeps one blank trailing
 * entry whose name holds the text being typed; parsed addresses are inserted before it and left
 * out when the message is built. Stored copies of a replied, forwarded or drafted mail are loaded
 * on an IO thread, and their HTML is sanitized with Jsoup before it reaches the editor. Sending
 * and draft saving go through the presenter, which reports back through sendSuccess, sendFail,
 * saveDraftSuccess and saveDraftFail; attachment download progress arrives over EventBus.
 */
package com.syvanix.oa.features.mail;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ljy.devring.other.RingLog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.mylhyl.circledialog.CircleDialog;
import com.ralvelor.base.ui.BaseActivity;
import com.ralvelor.mailprovider.MailManager;
import com.syvanix.oa.R;
import com.syvanix.oa.api.event.AttachProgressChangeEvent;
import com.syvanix.oa.api.event.NewMailEvent;
import com.syvanix.oa.entity.MailAccount;
import com.syvanix.oa.entity.MailAttachEntity;
import com.syvanix.oa.entity.MailContactEntity;
import com.syvanix.oa.entity.MailMessageEntity;
import com.syvanix.oa.features.mail.adapter.ContactTagAdapter;
import com.syvanix.oa.features.mail.adapter.MailAccountAdapter;
import com.syvanix.oa.features.mail.adapter.MailWriteAttachAdapter;
import com.syvanix.oa.features.mail.httpplatform.NetMailSession;
import com.syvanix.oa.features.mail.popup.MailAccountPopup;
import com.syvanix.oa.features.mail.presenter.MailWritePresenter;
import com.syvanix.oa.features.mail.utils.MailJs;
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.features.mail.utils.RichEditor;
import com.syvanix.oa.features.mail.utils.StringManager;
import com.syvanix.oa.features.mail.utils.TimeManager;
import com.syvanix.oa.features.mailnew.MailContactNewActivity;
import com.syvanix.oa.utils.OpenFileUtil;
import com.syvanix.oa.view.OAToolBar;
import com.syvanix.oa.view.ScrollViewNestedHorizontalChild;
import com.syvanix.oa.view.dialog.ProcessDialog;
import com.syvanix.oa.view.dialog.ResultDialog;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

import razerdp.basepopup.BasePopupWindow;

/**
 * The activity also handles clicks on attachment rows and on child views inside those rows, both
 * routed from attachAdapter.
 */
public class MailWriteActivity extends BaseActivity<MailWritePresenter> implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Holds the editor scroll subscription and the mail-loading subscriptions started in initData;
     * disposed in onDestroy so none of them touch views after the activity is gone.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * Receives objects pushed from page script through the MailJs bridge; initView debounces it
     * and hands each item to dealCurChangeEvent on the main thread.
     */
    private PublishSubject<Object> curChangeSubject;
    /**
     * Intent key for an int that chooses the initData branch; any value other than the four TYPE_
     * constants, including the -1 default when the key is absent, leaves the form empty.
     */
    public static final String EXTRA_TYPE = "extra_type";
    public static final int TYPE_REPLY = 1;
    public static final int TYPE_FORWARD = 2;
    public static final int TYPE_SEND = 3;
    public static final int TYPE_DRAFT = 4;
    /**
     * HTML string that TYPE_REPLY puts in the editor before the quoted original is appended.
     */
    public static final String EXTRA_MAIL_CONTENT_REPLY = "extra_mail_content_reply";
    /**
     * Serializable MailMessageEntity read by the reply, forward and draft branches.
     */
    public static final String EXTRA_MAIL = "extra_mail";
    /**
     * Address string for TYPE_SEND, turned into contacts by StringManager.conversionToContactses.
     */
    public static final String EXTRA_TOS = "extra_tos";
    @BindView(R.id.toolbar)
    OAToolBar toolBar;
    @BindView(R.id.add_toc_write_mail)
    ImageView addTocWriteMail;
    @BindView(R.id.ll_toc_write_mail)
    LinearLayout llTocWriteMail;
    @BindView(R.id.add_ccc_write_mail)
    ImageView addCccWriteMail;
    @BindView(R.id.ll_ccc_write_mail)
    LinearLayout llCccWriteMail;
    @BindView(R.id.add_bcc_write_mail)
    ImageView addBccWriteMail;
    @BindView(R.id.ll_bcc_write_mail)
    LinearLayout llBccWriteMail;
    @BindView(R.id.et_subject)
    EditText etSubject;
    @BindView(R.id.tfl_to)
    TagFlowLayout tflTo;
    @BindView(R.id.tfl_cc)
    TagFlowLayout tflCc;
    @BindView(R.id.tfl_bcc)
    TagFlowLayout tflBcc;
    @BindView(R.id.et_content)
    RichEditor etContent;
    @BindView(R.id.add_attach_write_mail)
    ImageView addAttachWriteMail;
    @BindView(R.id.rv_attach)
    RecyclerView rvAttach;
    @BindView(R.id.scrollView)
    ScrollViewNestedHorizontalChild scrollView;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    /**
     * Request codes for the contact picker, one per recipient field, and for the file picker;
     * onActivityResult routes each to its target. Camera and gallery use
     * PictureConfig.CHOOSE_REQUEST instead.
     */
    public static final int RQ_ADD_RECEIVER = 101;
    public static final int RQ_ADD_COPY = 102;
    public static final int RQ_ADD_B_COPY = 103;
    public static final int RQ_ATTACH = 104;
    /**
     * Each list starts with one blank entry, added in initView, that must stay last: its name is
     * the raw text of the field's input, real contacts are inserted at size() - 1, and getMail and
     * checkForm rely on that layout.
     */
    private List<MailContactEntity> tos = new ArrayList<>();
    private List<MailContactEntity> ccs = new ArrayList<>();
    private List<MailContactEntity> bcs = new ArrayList<>();
    /**
     * Given mailAttachEntityList itself through setNewData, so code that adds to that list then
     * only notifies the adapter.
     */
    public MailWriteAttachAdapter attachAdapter;
    /**
     * Attachments passed to getMail as they are; filled from forwarded or drafted mail and from
     * the camera, gallery and file pickers.
     */
    private ArrayList<MailAttachEntity> mailAttachEntityList = new ArrayList<>();
    private ContactTagAdapter toTagAdapter;
    private ContactTagAdapter ccTagAdapter;
    private ContactTagAdapter bccTagAdapter;
    /**
     * At most one suggestion popup exists at a time; each new search dismisses the old one before
     * replacing it.
     */
    private MailAccountPopup accountPopup;
    /**
     * Mail the form was opened from (reply, forward or draft), replaced once the stored version
     * has loaded; its uid is reused when sending and filters attachment progress events. Null for
     * a new mail.
     */
    private MailMessageEntity originMail;
    private String hintText = "请填写邮件内容";

    @Override
    public MailWritePresenter newP() {
        return new MailWritePresenter();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Adds a top margin equal to the status bar height so the toolbar content clears the
        // status bar area.
        BarUtils.addMarginTopEqualStatusBarHeight(toolBar);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Attachments show in two columns.
        rvAttach.setLayoutManager(new GridLayoutManager(this, 2));
        attachAdapter = new MailWriteAttachAdapter(true);
        attachAdapter.bindToRecyclerView(rvAttach);
        attachAdapter.setNewData(mailAttachEntityList);
        attachAdapter.setOnItemClickListener(this);
        attachAdapter.setOnItemChildClickListener(this);
        // The blank trailing entries are added before the adapters are built, so every adapter
        // starts with its input slot in place.
        tos.add(new MailContactEntity());
        ccs.add(new MailContactEntity());
        bcs.add(new MailContactEntity());
        toTagAdapter = new ContactTagAdapter(tos);
        ccTagAdapter = new ContactTagAdapter(ccs);
        bccTagAdapter = new ContactTagAdapter(bcs);
        setTextChangeListener(tflTo, toTagAdapter);
        setTextChangeListener(tflCc, ccTagAdapter);
        setTextChangeListener(tflBcc, bccTagAdapter);
        tflTo.setAdapter(toTagAdapter);
        tflCc.setAdapter(ccTagAdapter);
        tflBcc.setAdapter(bccTagAdapter);

        // Only one tag per field can be selected at a time.
        tflTo.setMaxSelectCount(1);
        tflCc.setMaxSelectCount(1);
        tflBcc.setMaxSelectCount(1);

        // Tapping the flow layout clears every tag's selection, moves focus to that field's input
        // and opens the keyboard so typing continues after the existing tags.
        tflTo.setOnClickListener(view -> {
            for (MailContactEntity mailContactEntity : tos) {
                mailContactEntity.setSelect(false);
            }
            toTagAdapter.getEditText().requestFocus();
            toTagAdapter.setSelectedList();
            KeyboardUtils.showSoftInput(toTagAdapter.getEditText());
        });
        tflCc.setOnClickListener(view -> {
            for (MailContactEntity mailContactEntity : ccs) {
                mailContactEntity.setSelect(false);
            }
            ccTagAdapter.getEditText().requestFocus();
            ccTagAdapter.setSelectedList();
            KeyboardUtils.showSoftInput(ccTagAdapter.getEditText());
        });
        tflBcc.setOnClickListener(view -> {
            for (MailContactEntity mailContactEntity : bcs) {
                mailContactEntity.setSelect(false);
            }
            bccTagAdapter.getEditText().requestFocus();
            bccTagAdapter.setSelectedList();
            KeyboardUtils.showSoftInput(bccTagAdapter.getEditText());
        });
        // The body editor starts 120dp tall, with a placeholder shown while it is empty.
        etContent.setEditorHeight(SizeUtils.dp2px(120));
        etContent.setPlaceholder(hintText);
        compositeDisposable = new CompositeDisposable();
        curChangeSubject = PublishSubject.create();
        // Page script reaches MailJs under the name androidManager, and MailJs feeds
        // curChangeSubject.
        etContent.addJavascriptInterface(new MailJs(curChangeSubject), "androidManager");
        // Debounce only delivers an item followed by 50 ms of quiet, so a burst of reports causes
        // one scroll; results are observed on the main thread because they move views.
        compositeDisposable.add(curChangeSubject.debounce(50, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::dealCurChangeEvent));
    }

    /**
     * Keeps a point reported by the web editor visible inside the outer scroll view. The y value
     * is multiplied by the editor's scale and offset by the editor's top and the current scroll to
     * get childY. If childY is less than 60dp from the top, it scrolls up by the shortfall;
     * otherwise, if childY plus 120dp passes the height of the visible window frame, it scrolls
     * down by the excess. Events that are not JSONObject are only logged.
     */
    public void dealCurChangeEvent(Object event) {
        LogUtils.dTag("web_temp", event + "//" + etContent.getScale() + "//" + etContent.getSettings().getDefaultZoom() + "//" + etContent.getSettings().getTextZoom());
        if (event instanceof JSONObject) {
            float y = ((JSONObject) event).getFloatValue("y");
            View decorView = getWindow().getDecorView();
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            // Visible frame height, which leaves out window areas covered by system UI such as the
            // soft keyboard.
            int heightDiff = rect.bottom - rect.top;
            int childY = (int) (etContent.getTop() + y * etContent.getScale() - scrollView.getScrollY());
            int offset = SizeUtils.dp2px(60);
            // With 60dp equal to 180px, a childY of 100 gives i = -80 and a scroll of 80px up; a
            // childY of 1800 with a 1700px visible frame gives bottom = 2160 and a scroll of 460px
            // down.
            int i = childY - offset;
            if (i < 0) {
                scrollView.smoothScrollBy(0, i);
            } else {
                int bottom = childY + offset * 2;
                if (bottom > heightDiff) {
                    scrollView.smoothScrollBy(0, bottom - heightDiff);
                }
            }

        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        int type = getIntent().getIntExtra(EXTRA_TYPE, -1);
        switch (type) {
            case TYPE_REPLY:
                // The reply body from the intent goes into the editor first, so the quote loaded
                // later is appended after it.
                String reply = getIntent().getStringExtra(EXTRA_MAIL_CONTENT_REPLY);
                etContent.setHtml(sanitizeHtml(reply));
                MailMessageEntity mailMessage = (MailMessageEntity) getIntent().getSerializableExtra(EXTRA_MAIL);
                if (mailMessage != null) {
                    originMail = mailMessage;
                    etSubject.setText("回复：" + mailMessage.getSubject());
                    // Cc for the reply is everyone on the original To and Cc lines except the
                    // logged-in account, and null entries are kept. The sender becomes To and the
                    // original Bcc stays Bcc; setContactsEmail skips contacts already present in a
                    // field.
                    List<MailContactEntity> tempCCs = new ArrayList<>();
                    tempCCs.addAll(mailMessage.getToContacts());
                    tempCCs.addAll(mailMessage.getCcContacts());
                    Iterator<MailContactEntity> iterator = tempCCs.iterator();
                    while (iterator.hasNext()) {
                        MailContactEntity mailContactEntity = iterator.next();
                        if (mailContactEntity != null) {
                            if (StringUtils.equals(mailContactEntity.getMail(), MailUtils.getCurrentLoginAccount().getAccount())) {
                                iterator.remove();
                            }
                        }
                    }
                    setContactsEmail(toTagAdapter, mailMessage.getFromContacts());
                    setContactsEmail(ccTagAdapter, tempCCs);
                    setContactsEmail(bccTagAdapter, mailMessage.getBccContacts());
                    // Loads the stored full message off the main thread and falls back to the mail
                    // from the intent when the lookup returns nothing. subscribeOn runs the lookup
                    // on IO, and observeOn brings the result to the main thread for the editor
                    // update.
                    compositeDisposable.add(Observable.create((ObservableOnSubscribe<MailMessageEntity>) emitter -> {
                        List<MailMessageEntity> mailMessages = MailUtils.getMailMessage(mailMessage.getUid(), mailMessage.getAccount());
                        if (mailMessages == null || mailMessages.isEmpty()) {
                            emitter.onNext(originMail);
                            emitter.onComplete();
                        } else {
                            emitter.onNext(mailMessages.get(0));
                            emitter.onComplete();
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(mailMessageEntity -> {
                                // Builds a quoted block: a separator, a grey header with the send
                                // time and the first sender's address (empty when there is no
                                // sender), then the original HTML. The same wrapper goes around
                                // contentWithLocalImage when it has content; otherwise that field
                                // takes the wrapped contentSource.
                                originMail = new MailMessageEntity(mailMessageEntity);
                                StringBuilder bodyBuilder = new StringBuilder();
                                bodyBuilder.append("<br><br><br>----------分割线----------" + "</br>");
                                bodyBuilder.append("<div style = 'background-color:#EEEEEE;padding-bottom:5px;padding-top:5px;margin-bottom:10px;margin-top:10px'>在");
                                bodyBuilder.append(TimeManager.getMailTime(originMail.getSendTime()));
                                bodyBuilder.append("，<font color='#0066FF'>");
                                bodyBuilder.append(originMail.getFromContacts() != null && !originMail.getFromContacts().isEmpty() ? originMail.getFromContacts().get(0).getMail() : "");
                                bodyBuilder.append("</font>写道:</div>");
                                bodyBuilder.append(originMail.getContentSource());
                                originMail.setContentSource(bodyBuilder.toString());
                                if (StringUtils.isEmpty(originMail.getContentWithLocalImage())) {
                                    originMail.setContentWithLocalImage(originMail.getContentSource());
                                } else {
                                    StringBuilder localBuilder = new StringBuilder();
                                    localBuilder.append("<br><br><br>----------分割线----------" + "</br>");
                                    localBuilder.append("<div style = 'background-color:#EEEEEE;padding-bottom:5px;padding-top:5px;margin-bottom:10px;margin-top:10px'>在");
                                    localBuilder.append(TimeManager.getMailTime(originMail.getSendTime()));
                                    localBuilder.append("，<font color='#0066FF'>");
                                    localBuilder.append(originMail.getFromContacts() != null && !originMail.getFromContacts().isEmpty() ? originMail.getFromContacts().get(0).getMail() : "");
                                    localBuilder.append("</font>写道:</div>");
                                    localBuilder.append(originMail.getContentWithLocalImage());
                                    originMail.setContentWithLocalImage(localBuilder.toString());
                                }
                                // Appends the quote to whatever the editor already holds, such as
                                // the reply text set above, and sanitizes the combined HTML.
                                String oldContent = etContent.getHtml() == null ? "" : etContent.getHtml();
                                if (TextUtils.isEmpty(originMail.getContentWithLocalImage())) {
                                    etContent.setHtml(sanitizeHtml(oldContent + originMail.getContentSource()));
                                } else {
                                    etContent.setHtml(sanitizeHtml(oldContent + originMail.getContentWithLocalImage()));
                                }
                            }));
                }
                break;
            case TYPE_FORWARD:
                // A forward carries over no recipients; only the subject, body and attachments.
                toolBar.setTitle("转发邮件");
                MailMessageEntity mailForward = (MailMessageEntity) getIntent().getSerializableExtra(EXTRA_MAIL);
                if (mailForward != null) {
                    originMail = mailForward;
                    etSubject.setText("转发：" + mailForward.getSubject());
                    compositeDisposable.add(Observable.create((ObservableOnSubscribe<MailMessageEntity>) emitter -> {
                       List<MailMessageEntity> mailMessages = MailUtils.getMailMessage(mailForward.getUid(), mailForward.getAccount());
                       if (mailMessages==null||mailMessages.isEmpty()){
                          emitter.onNext(originMail);
                          emitter.onComplete();
                       }else {
                          emitter.onNext(mailMessages.get(0));
                          emitter.onComplete();
                       }
                    }).observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(mailMessageEntity -> {
                                originMail = new MailMessageEntity(mailMessageEntity);
                                // getForwardMail is applied to originMail before its content is
                                // read below.
                                MailUtils.getForwardMail(originMail);
                                String oldContent = etContent.getHtml() == null ? "" : etContent.getHtml();
                                if (TextUtils.isEmpty(originMail.getContentWithLocalImage())) {
                                    // Forwarded and drafted bodies also go through
                                    // adjustImageContent, which reply does not, so their images,
                                    // spans and tables are restyled for the screen.
                                    etContent.setHtml(getNewContent(oldContent + originMail.getContentSource()));
                                } else {
                                    etContent.setHtml(getNewContent(oldContent + originMail.getContentWithLocalImage()));
                                }
                                // The original attachments join the list so they go out with the
                                // forward; they are added after any files picked while the load
                                // was running.
                                if(originMail.getAttaches()!=null){
                                    mailAttachEntityList.addAll(originMail.getAttaches());
                                }
                                attachAdapter.setNewData(mailAttachEntityList);
                            }));
                }
                break;
            case TYPE_SEND:
                // Addresses from the intent become To tags; nothing else is pre-filled.
                String tos = getIntent().getStringExtra(EXTRA_TOS);
                setContactsEmail(toTagAdapter, StringManager.conversionToContactses(tos));
                break;
            case TYPE_DRAFT:
                MailMessageEntity mailDraft = (MailMessageEntity) getIntent().getSerializableExtra(EXTRA_MAIL);
                if (mailDraft != null) {
                    originMail = mailDraft;
                    // A draft keeps its subject unchanged and restores all three recipient fields
                    // before the body loads.
                    etSubject.setText(mailDraft.getSubject());
                    setContactsEmail(toTagAdapter, mailDraft.getToContacts());
                    setContactsEmail(ccTagAdapter, mailDraft.getCcContacts());
                    setContactsEmail(bccTagAdapter, mailDraft.getBccContacts());
                    compositeDisposable.add(Observable.create((ObservableOnSubscribe<MailMessageEntity>) emitter -> {
                       List<MailMessageEntity> mailMessages = MailUtils.getMailMessage(mailDraft.getUid(), mailDraft.getAccount());
                       if(mailMessages==null||mailMessages.isEmpty()){
                           emitter.onNext(originMail);
                           emitter.onComplete();
                       }else {
                           emitter.onNext(mailMessages.get(0));
                           emitter.onComplete();
                       }
                    }).observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(mailMessageEntity -> {
                                originMail = new MailMessageEntity(mailMessageEntity);
                                String oldContent = etContent.getHtml() == null ? "" : etContent.getHtml();
                                if (TextUtils.isEmpty(originMail.getContentWithLocalImage())) {
                                    etContent.setHtml(getNewContent(oldContent + originMail.getContentSource()));
                                } else {
                                    etContent.setHtml(getNewContent(oldContent + originMail.getContentWithLocalImage()));
                                }
                                // Draft attachments are restored the same way as forwarded ones.
                                if(originMail.getAttaches()!=null){
                                    mailAttachEntityList.addAll(originMail.getAttaches());
                                }
                                attachAdapter.setNewData(mailAttachEntityList);
                            }));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sanitizes first, then restyles, so any style attributes the sanitizer keeps on spans, images
     * and tables are then overwritten by adjustImageContent.
     */
    private String getNewContent(String content) {
        return adjustImageContent(sanitizeHtml(content));
    }

    /**
     * Strips markup outside a relaxed Jsoup whitelist widened for mail HTML: font, hr and center
     * tags; style, class, align, width and height on any tag; color, size and face on font; and
     * img src URLs with file, data, cid or content schemes. Jsoup.clean returns body HTML only.
     * Null stays null, so a missing extra can be passed.
     */
    private String sanitizeHtml(String html) {
        if (html == null) {
            return null;
        }
        return Jsoup.clean(html, Whitelist.relaxed()
                .addTags("font", "hr", "center")
                .addAttributes(":all", "style", "class", "align", "width", "height")
                .addAttributes("font", "color", "size", "face")
                .addProtocols("img", "src", "file", "data", "cid", "content"));
    }

    @Override
    protected void initEvent() {
        // The send button hides the keyboard, refuses when there is no network, then validates
        // with checkForm, which also turns typed text into tags, before handing getMail's result
        // to the presenter.
        toolBar.setTitle("发送邮件")
                .setRightTxt("发送", getResources().getColor(R.color.colorAccent))
                .setOnLeftListener(this::onBackPressed)
                .setOnRightListener(() -> {
                    KeyboardUtils.hideSoftInput(this);
                    if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_NO) {
                        showToast("网络不可用，请检查网络设置");
                        return;
                    }
                    if (checkForm()) {
                        getP().sendMail(getMail());
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, bracketing delivery of
        // onAttachProgressChange.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onBackPressed() {
        MailAccount curAccount = MailUtils.getCurrentLoginAccount();
        if (curAccount == null) {
            super.onBackPressed();
            return;
        }
        if (MailManager.getLoginSession(curAccount.getAccount()) instanceof NetMailSession) {
            //检查是否已填写内容
            if (checkForm()) {
                CircleDialog.Builder builder = new CircleDialog.Builder();
                builder.setNegative("取消", view -> super.onBackPressed());
                builder.setPositive("确定", view -> getP().saveDraft(getMail()));
                builder.setText("是否存入草稿箱").setTitle("提示");
                builder.show(getSupportFragmentManager());
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_mail_write;
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus and disposes pending loads so their callbacks stop reaching
        // destroyed views.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }

    /**
     * Rewrites parsed HTML for a phone-width view. Every span gets word-break so long runs wrap,
     * every image is capped at full width with automatic height, a viewport meta tag is added, and
     * every table is set to full width at 50% zoom. attr("style", ...) replaces the whole existing
     * style attribute, so inline styles on those tags are lost. Returns a full document string
     * with html and head.
     */
    private String adjustImageContent(String body) {
        Document doc = Jsoup.parse(body);
        //处理溢出无法换行
        Elements txt = doc.getElementsByTag("span");
        for (int j = 0; j < txt.size(); j++) {
            txt.get(j).attr("style", "word-break:break-all;");
        }
        //处理里面的图片
        Elements elements = doc.getElementsByTag("img");
        if (elements.size() != 0) {
            for (Element element : elements) {
                element.attr("style", "max-width:100%;height:auto;");
            }
        }
        // Jsoup.parse always builds a head element; the viewport tag is put first inside it.
        Element head = doc.head();
        if (head != null) {
            Element element = head.prependElement("meta");
            element.attr("name", "viewport").attr("content", "width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=2,user-scalable=1");
        }
        Elements table = doc.getElementsByTag("table");
        RingLog.d("屏幕宽度", "---- " + ScreenUtils.getScreenWidth() + " ----");
        for (Element element : table) {
            element.attr("style", "width:100%;height:auto;zoom:50%;");
        }
        return doc.toString();
    }

    /**
     * Wires one recipient field's input to the contact search popup and to address parsing.
     * onTextChanged copies the current text into the blank trailing entry, which buildTextMail and
     * getAdapterEditContent read.
     */
    private void setTextChangeListener(TagFlowLayout tfl, ContactTagAdapter adapter) {
        adapter.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getDatas().get(adapter.getDatas().size() - 1).setName(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text ending in a semicolon, space, newline, comma or full-width comma is
                // committed: the separator is removed and the rest parsed into tags, and any
                // invalid remainder stays in the input. Empty text closes the popup; anything else
                // searches contacts by that text.
                String str = s.toString();
                if (str.endsWith(";") || str.endsWith(" ") || str.endsWith("\n") || str.endsWith(",") || str.endsWith("，")) {
                    s = s.delete(s.length() - 1, s.length());
                    buildTextMail(adapter, adapter.getEditText());
                } else if (str.isEmpty()) {
                    if (accountPopup != null && accountPopup.isShowing()) {
                        accountPopup.dismiss();
                    }
                } else {
                    List<MailContactEntity> accountEntities = MailUtils.searchContact(s.toString(), s.toString());
                    if (accountEntities.size() > 0) {
                        LinearLayout layFlag = (LinearLayout) tfl.getParent();
                        if (accountPopup != null) {
                            accountPopup.dismiss();
                        }
                        // The popup matches the width of the row holding the field. Picking a
                        // suggestion writes its address plus a space into the focused EditText,
                        // and the space is one of the commit separators above.
                        accountPopup = new MailAccountPopup(MailWriteActivity.this, layFlag.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, (adapter1, view, position) -> {
                            if (adapter1 instanceof MailAccountAdapter) {
                                MailContactEntity account = (MailContactEntity) adapter1.getItem(position);
                                if (account != null) {
                                    View currentFocus = getCurrentFocus();
                                    if (currentFocus instanceof EditText) {
                                        ((EditText) currentFocus).setText(account.getMail() + " ");
                                    }
                                }
                                accountPopup.dismiss();
                            }
                        });
                        accountPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                if (adapter.getEditText() != null) {
                                    KeyboardUtils.showSoftInput(adapter.getEditText());
                                }
                            }
                        });
                        accountPopup.notifyChange(accountEntities);
                        // Transparent background; the popup neither takes focus nor shifts for the
                        // keyboard, so the input keeps focus and typing continues while
                        // suggestions show. Closing it reopens the keyboard on this field.
                        accountPopup.setBackgroundColor(0);
                        accountPopup.getPopupWindow().setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                        accountPopup.getPopupWindow().setFocusable(false);
                        accountPopup.setAdjustInputMethod(false);
                        accountPopup.showPopupWindow(layFlag);
                    } else {
                        if (accountPopup != null && accountPopup.isShowing()) {
                            accountPopup.dismiss();
                        }
                    }
                }
            }
        });
    }

    @OnClick({R.id.add_toc_write_mail, R.id.add_ccc_write_mail, R.id.add_bcc_write_mail, R.id.add_attach_write_mail})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.add_toc_write_mail:
                Intent intent = new Intent(this, MailContactNewActivity.class);
                List<MailContactEntity> datas = toTagAdapter.getDatas();
                StringBuilder stringBuilder = new StringBuilder();
                if (datas != null) {
                    for (MailContactEntity mailContactEntity : datas) {
                        stringBuilder.append(mailContactEntity.getMail());
                        stringBuilder.append(',');
                    }
                }
                intent.putExtra("extra_select", stringBuilder.toString());
                startActivityForResult(intent, RQ_ADD_RECEIVER);
                break;
            case R.id.add_ccc_write_mail:
                Intent intent1 = new Intent(this, MailContactNewActivity.class);
                List<MailContactEntity> datas1 = ccTagAdapter.getDatas();
                StringBuilder stringBuilder1 = new StringBuilder();
                if (datas1 != null) {
                    for (MailContactEntity mailContactEntity : datas1) {
                        stringBuilder1.append(mailContactEntity.getMail());
                        stringBuilder1.append(',');
                    }
                }
                intent1.putExtra("extra_select", stringBuilder1.toString());
                startActivityForResult(intent1, RQ_ADD_COPY);
                break;
            case R.id.add_bcc_write_mail:
                Intent intent2 = new Intent(this, MailContactNewActivity.class);
                List<MailContactEntity> datas2 = bccTagAdapter.getDatas();
                StringBuilder stringBuilder2 = new StringBuilder();
                if (datas2 != null) {
                    for (MailContactEntity mailContactEntity : datas2) {
                        stringBuilder2.append(mailContactEntity.getMail());
                        stringBuilder2.append(',');
                    }
                }
                intent2.putExtra("extra_select", stringBuilder2.toString());
                startActivityForResult(intent2, RQ_ADD_B_COPY);
                break;
            case R.id.add_attach_write_mail:
                showSelectAttachDialog();
                break;
            default:
                break;

        }
    }

    /**
     * Offers camera, gallery (multiple selection, up to 10 items of any media type) or the file
     * picker. Camera and gallery both report under PictureConfig.CHOOSE_REQUEST; files come back
     * under RQ_ATTACH.
     */
    private void showSelectAttachDialog() {
        KeyboardUtils.hideSoftInput(this);
        List<String> items = new ArrayList<>();
        items.add("拍照");
        items.add("从相册选择");
        items.add("选择文件");
        CircleDialog.Builder builder = new CircleDialog.Builder();
        builder.setNegative("取消", null);
        builder.setItems(items, (parent, v, position, id) -> {
            switch (position) {
                case 0:
                    // 进入相机
                    PictureSelector.create(this)
                            .openCamera(PictureMimeType.ofAll())
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                    break;
                case 1:
                    // 进入相册
                    PictureSelector.create(this)
                            .openGallery(PictureMimeType.ofAll())
                            .selectionMode(PictureConfig.MULTIPLE)
                            .maxSelectNum(10)
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                    break;
                case 2:
                    Intent fileIntent = new Intent(this, FileActivity.class);
                    startActivityForResult(fileIntent, RQ_ATTACH);
                    break;
                default:
                    break;
            }
        }).show(getSupportFragmentManager());
    }

    /**
     * Validates and normalizes in one pass. Pending text in To, Cc and Bcc is parsed into tags
     * first, stopping at the first field with an invalid address. Then To must hold a real contact
     * besides the blank trailing entry, so size 2 or more, and the subject must not be empty. The
     * body is not checked. Callers get side effects: tags added, inputs trimmed, toasts shown.
     */
    private boolean checkForm() {
        //检查收件人
        if (!buildTextMail(toTagAdapter, toTagAdapter.getEditText())) {
            return false;
        }
        if (!buildTextMail(ccTagAdapter, ccTagAdapter.getEditText())) {
            return false;
        }
        if (!buildTextMail(bccTagAdapter, bccTagAdapter.getEditText())) {
            return false;
        }
        if (tos.size() < 2) {
            showToast("请选择收件人");
            return false;
        }
        if (TextUtils.isEmpty(MailUtils.getText(etSubject))) {
            showToast("请填写邮件主题");
            return false;
        }
        return true;
    }

    /**
     * Builds a fresh message from the current form. A mail opened for reply, forward or draft
     * keeps that mail's uid; a new one uses the current time in milliseconds as a decimal string.
     * Recipients are subList views that leave out the blank trailing entry, so a To list of [a, b,
     * blank] sends [a, b], and they stay backed by tos, ccs and bcs. Attachments are the live
     * mailAttachEntityList.
     */
    private MailMessageEntity getMail() {
        MailMessageEntity sendMail = new MailMessageEntity();
        if (MailUtils.getCurrentLoginAccount() != null) {
            sendMail.setAccount(MailUtils.getCurrentLoginAccount().getAccount());
        }
        if (originMail != null) {
            sendMail.setUid(originMail.getUid());
        } else {
            sendMail.setUid(Long.toString(new Date().getTime()));
        }
        sendMail.setSubject(MailUtils.getText(etSubject));
        sendMail.setContentSource(etContent.getHtml());
        sendMail.setToContacts(tos.subList(0, tos.size() - 1));
        sendMail.setCcContacts(ccs.subList(0, ccs.size() - 1));
        sendMail.setBccContacts(bcs.subList(0, bcs.size() - 1));
        sendMail.setAttaches(mailAttachEntityList);
        return sendMail;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored; only RESULT_OK is routed.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RQ_ADD_RECEIVER:
                    dealContactsResult(data, toTagAdapter);
                    break;
                case RQ_ADD_COPY:
                    dealContactsResult(data, ccTagAdapter);
                    break;
                case RQ_ADD_B_COPY:
                    dealContactsResult(data, bccTagAdapter);
                    break;
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // CHOOSE_REQUEST is the request code of both the camera and gallery choices. Each
                    // picked file becomes an attachment, and entries equal to one already listed
                    // are not added again.
                    for (LocalMedia localMedia : selectList) {
                        File file = new File(localMedia.getPath());
                        MailAttachEntity attachEntity = new MailAttachEntity(file.getName(), file.getAbsolutePath(), file.length());
                        if (!mailAttachEntityList.contains(attachEntity)) {
                            mailAttachEntityList.add(attachEntity);
                        }
                    }
                    attachAdapter.notifyDataSetChanged();
                    break;
                case RQ_ATTACH:
                    // The file picker returns one path in the "path" extra; it is added unless an
                    // equal attachment is already listed.
                    String path = data.getStringExtra("path");
                    File file = new File(path);
                    MailAttachEntity attachEntity = new MailAttachEntity(file.getName(), file.getAbsolutePath(), file.length());
                    if (!mailAttachEntityList.contains(attachEntity)) {
                        mailAttachEntityList.add(attachEntity);
                        attachAdapter.notifyDataSetChanged();
                    }
                default:
                    break;
            }
        }
    }

    private void dealContactsResult(Intent data, ContactTagAdapter adapter) {
        // The picker returns an ArrayList of contacts under extra_contact; they are merged into
        // the field, skipping those already present.
        ArrayList<MailContactEntity> mailContactEntities = (ArrayList<MailContactEntity>) data.getSerializableExtra("extra_contact");
        setContactsEmail(adapter, mailContactEntities);
    }

    /**
     * Parses the field's pending text into contact tags and leaves only the unparsed tail in the
     * input. The text is split on semicolons, commas and full-width commas with limit -1, so empty
     * pieces are kept. posTemp counts the characters consumed: one for each empty piece, and
     * length + 1 for each valid address, the +1 covering its separator. The first invalid address
     * shows a toast, stops parsing and makes the result false. New valid addresses go before the
     * blank trailing entry; duplicates are skipped.
     */
    private boolean buildTextMail(ContactTagAdapter adapter, EditText etTo) {
        String[] tempTos = getAdapterEditContent(adapter).split("[;,，]", -1);
        boolean result = true;
        int posTemp = 0;//当前游标下标
        String tempContent;
        for (int i = 0; i < tempTos.length; i++) {
            if (TextUtils.isEmpty(tempTos[i])) {
                posTemp++;
            } else {
                if (StringManager.checkEmail(tempTos[i])) {
                    MailContactEntity tempEntity = new MailContactEntity(MailUtils.getContactName(tempTos[i]), tempTos[i]);
                    if (!adapter.getDatas().contains(tempEntity)) {
                        adapter.getDatas().add(adapter.getDatas().size() - 1, tempEntity);
                    }
                    //收件人改变
                    posTemp += tempTos[i].length() + 1;
                } else {
                    showToast("Email:" + tempTos[i] + " 格式有误，请重新填写");
                    result = false;
                    break;
                }
            }
        }
        //未解析的剩余文字留在输入框
        int realPos;
        if (posTemp <= getAdapterEditContent(adapter).length()) {
            realPos = posTemp;
        } else {
            realPos = getAdapterEditContent(adapter).length();
        }
        tempContent = getAdapterEditContent(adapter).substring(realPos);
        adapter.getDatas().get(adapter.getDatas().size() - 1).setName(tempContent);
        adapter.notifyDataChanged();
        return result;
    }

    private String getAdapterEditContent(ContactTagAdapter adapter) {
        // Reads the name of the last entry, which is the field's raw input text; an empty or null
        // list gives an empty string.
        List<MailContactEntity> datas = adapter.getDatas();
        if (datas != null && !datas.isEmpty()) {
            return datas.get(datas.size() - 1).getName();
        }
        return "";
    }

    /**
     * Inserts each contact before the blank trailing entry, in input order, skipping any already
     * in the list by equals. A null list does nothing.
     */
    private void setContactsEmail(ContactTagAdapter adapter, List<MailContactEntity> mailContactEntities) {
        if (mailContactEntities == null) {
            return;
        }
        for (int i = 0; i < mailContactEntities.size(); i++) {
            MailContactEntity temp = mailContactEntities.get(i);
            if (!adapter.getDatas().contains(temp)) {
                adapter.getDatas().add(adapter.getDatas().size() - 1, temp);
            }
        }
        adapter.notifyDataChanged();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down, before normal dispatch, each recipient field is told whether the
        // touch landed inside it so it can show or hide its contacts.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            checkFocusText(tflTo, toTagAdapter, ev);
            checkFocusText(tflCc, ccTagAdapter, ev);
            checkFocusText(tflBcc, bccTagAdapter, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void checkFocusText(TagFlowLayout tfl, ContactTagAdapter adapter, MotionEvent event) {
        // Passes false to hideContacts when the touch is inside the field, true otherwise.
        if (isShouldShowTag(tfl, event)) {
            adapter.hideContacts(false);
        } else {
            adapter.hideContacts(true);
        }
    }

    /**
     * Hit-tests the touch point against the view's rectangle in window coordinates with strict
     * bounds, so the edges count as outside. A view at (0, 300) sized 1080 by 150 matches y = 400
     * but not y = 300 or 450. A GONE view gets zero height and never matches; a null view gives
     * false.
     */
    public boolean isShouldShowTag(View v, MotionEvent event) {
        if (v != null) {
            int[] top = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(top);
            int left = top[0];
            int right = left + v.getWidth();
            int bottom = top[1] + (v.getVisibility() == View.GONE ? 0 : v.getHeight());
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top[1] && event.getY() < bottom) {
                // 点击的是输入框区域
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MailAttachEntity entity = (MailAttachEntity) adapter.getItem(position);
        if (entity != null) {
            if (FileUtils.isFileExists(entity.getPath())) {
                OpenFileUtil.init(this);
                startActivity(OpenFileUtil.openFile(entity.getPath()));
            } else {
                File tempFile = new File(entity.getPath());
                if (tempFile.exists()) {
                    OpenFileUtil.init(this);
                    startActivity(OpenFileUtil.openFile(entity.getPath()));
                } else {
                    if (entity.getMailAttach() == null) {
                        showToast("附件信息获取中，请稍等");
                        return;
                    }
                    if (entity.getState() == 1) {
                        showToast("附件下载中");
                    } else {
                        if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_NO) {
                            showToast("网络不可用，请检查网络设置");
                            return;
                        }
                        if (!NetworkUtils.isWifiConnected()) {
                            AlertDialog alertDialog = new AlertDialog.Builder(MailWriteActivity.this)
                                    .setMessage("您当前没有连接wifi，是否确定要继续下载附件？")
                                    .setPositiveButton("确定", (dialog, which) -> getP().loadDownAttach(entity, originMail))
                                    .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                                    .create();
                            alertDialog.show();
                        } else {
                            getP().loadDownAttach(entity, originMail);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows a success dialog; when it finishes, the screen closes and, if an account is still
     * logged in, a NewMailEvent of type 2 for that account is posted.
     */
    public void sendSuccess() {
        new ResultDialog(this).setType(ResultDialog.SUCCESS)
                .setOnfinishListener(() -> {
                    finish();
                    if (MailUtils.getCurrentLoginAccount() == null) {
                        return;
                    }
                    NewMailEvent event = new NewMailEvent(-1, false, MailUtils.getCurrentLoginAccount().getAccount());
                    event.setType(2);
                    EventBus.getDefault().post(event);
                }).show();
    }

    /**
     * Retry calls getMail again instead of reusing the message that failed.
     */
    public void sendFail() {
        new ResultDialog(this).setType(ResultDialog.FAIL)
                .setOnRetryListener(() -> {
                    getP().sendMail(getMail());
                }).show();
    }

    /**
     * Same flow as sendSuccess, but it posts type 1 and shows a draft-saved message.
     */
    public void saveDraftSuccess() {
        new ResultDialog(this).setType(ResultDialog.SUCCESS)
                .setOnfinishListener(() -> {
                    finish();
                    if (MailUtils.getCurrentLoginAccount() == null) {
                        return;
                    }
                    NewMailEvent event = new NewMailEvent(-1, false, MailUtils.getCurrentLoginAccount().getAccount());
                    event.setType(1);
                    EventBus.getDefault().post(event);
                }).setContent("保存草稿成功").show();
    }

    /**
     * The presenter's message is added on a new line when there is one; retry saves a freshly
     * built draft.
     */
    public void saveDraftFail(String msg) {
        new ResultDialog(this).setType(ResultDialog.FAIL)
                .setOnRetryListener(() -> {
                    getP().saveDraft(getMail());
                }).setContent("保存草稿失败" + (StringUtils.isEmpty(msg) ? "" : ("\n" + msg))).show();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.iv_del:
                new ProcessDialog(this, new ProcessDialog.Config()
                        .setPositiveText("确定").setPositiveListener((dialog, which) -> {
                    adapter.remove(position);
                    dialog.dismiss();
                }).setNegativeText("取消").setNegativeListener((dialog, which) -> {
                    dialog.dismiss();
                }).setTitle("删除附件").setContent("是否要删除\n" + mailAttachEntityList.get(position).getName())).show();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttachProgressChange(AttachProgressChangeEvent event) {
        if (originMail != null && event.getUid().equals(originMail.getUid())) {
            List<MailAttachEntity> datas = attachAdapter.getData();
            if (!datas.isEmpty()) {
                for (int i = 0; i < datas.size(); i++) {
                    MailAttachEntity temp = datas.get(i);
                    if (temp.getName().equals(event.getMailAttachEntity().getName())) {
                        temp.setPercent(event.getMailAttachEntity().getPercent());
                        temp.setState(event.getMailAttachEntity().getState());
                        attachAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    }
}
