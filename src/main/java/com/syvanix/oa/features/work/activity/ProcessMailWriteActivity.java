/*
 * Screen for composing and sending a document mail. Recipients come from an intent string, from
 * the contact picker, or from typed text, and the HTML body is prefilled from the intent. The To
 * and Cc lists each start with one placeholder entry, added in initView. Every insertion goes at
 * index size-1 so that entry stays last, and the send loops stop one short of the end. Typing in
 * either field drives one shared suggestion popup, and a trailing ';', space or newline turns the
 * typed text into contact tags. Sending fills a ProcessMailContentBean for the presenter, and
 * isSendMailSuccessed then shows a success dialog or a retry dialog.
 */
package com.syvanix.oa.features.work.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.ProcessMailContentBean;
import com.syvanix.oa.entity.MailAttachEntity;
import com.syvanix.oa.entity.MailContactEntity;
import com.syvanix.oa.features.mail.MailContactActivity;
import com.syvanix.oa.features.mail.adapter.ContactTagAdapter;
import com.syvanix.oa.features.mail.adapter.MailAccountAdapter;
import com.syvanix.oa.features.mail.popup.MailAccountPopup;
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.features.mail.utils.StringManager;
import com.syvanix.oa.features.work.event.ProcessContactChangeEvent;
import com.syvanix.oa.features.work.presenter.ProcessMailWritePresenter;
import com.syvanix.oa.utils.OpenFileUtil;
import com.syvanix.oa.utils.SoftHideKeyBoardUtil;
import com.syvanix.oa.view.dialog.ProcessDialog;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

import org.greenrobot.eventbus.EventBus;

import razerdp.basepopup.BasePopupWindow;

/**
 * 公文邮件编写
 */
public class ProcessMailWriteActivity extends BaseActivity<ProcessMailWritePresenter> implements BaseQuickAdapter
        .OnItemClickListener,View.OnClickListener {

    /**
     * Request codes for MailContactActivity; onActivityResult uses them to send the returned
     * contacts to the To adapter or the Cc adapter.
     */
    public static final int RQ_ADD_RECEIVER = 101;
    public static final int RQ_ADD_COPY = 102;
    /**
     * Intent extra keys: the recipient string is parsed in initData, the HTML content is loaded
     * into the editor in initView, and the subject is read only at send time.
     */
    public static final String EXTRA_TOS = "extra_tos";
    public static final String EXTRA_CONTENT = "extra_content";
    public static final String EXTRA_SUBJECT = "extra_subject";
    private ImageView back;
    private TextView title;
    private TextView right;
    private ImageView addTocWriteMail;
    private ImageView addCccWriteMail;
    private TagFlowLayout tflTo;
    private TagFlowLayout tflCc;
    private RichEditor etContent;
    /**
     * Backing lists handed to the tag adapters; real contacts sit before the trailing placeholder,
     * at indices 0 to size-2.
     */
    private List<MailContactEntity> tos = new ArrayList<>();
    private List<MailContactEntity> ccs = new ArrayList<>();
    private ContactTagAdapter toTagAdapter;
    private ContactTagAdapter ccTagAdapter;
    /**
     * Created on the first suggestion match and then reused by both the To and Cc fields, so its
     * width is fixed by whichever field first triggered it.
     */
    private MailAccountPopup accountPopup;

    /**
     * 显示软键盘
     */
    public static void showSoftInput(View view) {
        // Gets the input method service from the application context and returns without effect if
        // it is unavailable; the view is made focusable first so requestFocus can succeed in touch
        // mode.
        InputMethodManager imm = (InputMethodManager) Utils.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_process_mail_write;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initView();
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initData();
    }

    /**
     * Relies on toTagAdapter already existing from initView; the parsed contacts are merged with
     * the same de-duplicating insert used for picker results.
     */
    private void initData() {
        String tosStr = getIntent().getStringExtra(EXTRA_TOS);
        setContactsEmail(toTagAdapter, StringManager.conversionToContactses(tosStr));
    }

    private void initView() {
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        right = findViewById(R.id.right);
        title.setText("发送邮件");

        back.setOnClickListener(this);
        right.setOnClickListener(this);

        addTocWriteMail = findViewById(R.id.add_toc_write_mail);
        addCccWriteMail = findViewById(R.id.add_ccc_write_mail);
        addTocWriteMail.setOnClickListener(this);
        addCccWriteMail.setOnClickListener(this);

        tflTo = findViewById(R.id.tfl_to);
        tflCc = findViewById(R.id.tfl_cc);

        // The placeholder must be added before the adapters are built and before any contact is
        // inserted, because every insert targets size-1.
        tos.add(new MailContactEntity());
        ccs.add(new MailContactEntity());
        toTagAdapter = new ContactTagAdapter(tos);
        ccTagAdapter = new ContactTagAdapter(ccs);
        tflTo.setAdapter(toTagAdapter);
        tflCc.setAdapter(ccTagAdapter);
        tflTo.setMaxSelectCount(1);
        tflCc.setMaxSelectCount(1);

        // Tapping the To area clears every selection flag, refreshes the adapter's selection and
        // moves focus and the keyboard to its input field.
        tflTo.setOnClickListener(v -> {
            for (MailContactEntity entity : tos) {
                entity.setSelect(false);
            }
            toTagAdapter.setSelectedList();
            toTagAdapter.getEditText().requestFocus();
            showSoftInput(toTagAdapter.getEditText());
        });

        // Same behaviour as the To area, applied to the Cc list and its adapter.
        tflCc.setOnClickListener(v -> {
            for (MailContactEntity entity : ccs) {
                entity.setSelect(false);
            }
            ccTagAdapter.setSelectedList();
            ccTagAdapter.getEditText().requestFocus();
            showSoftInput(ccTagAdapter.getEditText());
        });

        setTextChangeListener(tflTo, toTagAdapter);
        setTextChangeListener(tflCc, ccTagAdapter);

        etContent = findViewById(R.id.re_content);
        etContent.setHtml(getIntent().getStringExtra(EXTRA_CONTENT));
        etContent.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);//阻止子控件获取焦点

        // Only removals from the To list post a ProcessContactChangeEvent, which carries the live
        // tos list; removing a Cc tag posts nothing.
        toTagAdapter.setRemoveListener((position, member) -> EventBus.getDefault().post(new ProcessContactChangeEvent(tos)));

        SoftHideKeyBoardUtil.assistActivity(this);
    }


    /**
     * Installs the watcher on a field's adapter. Text that does not end with a delimiter drives
     * the suggestion popup; text that ends with ';', ' ' or '\n' has that one character removed
     * and is parsed into tags.
     */
    private void setTextChangeListener(final TagFlowLayout tagFlowLayout, final ContactTagAdapter adapter) {
        adapter.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                String text = s.toString();
                //以;、空格或换行结尾时去掉该字符并解析地址
                if (!text.endsWith(";") && !text.endsWith(" ") && !text.endsWith("\n")) {
                    //查询逻辑
                    if (!text.isEmpty()) {
                        // The typed text is passed as both search arguments. The popup is shown
                        // only when at least one contact matches, and an already open popup is
                        // dismissed when nothing matches.
                        List<MailContactEntity> contacts = MailUtils.searchContact(s.toString(), s.toString());
                        if (contacts.size() > 0) {
                            LinearLayout parent = (LinearLayout) tagFlowLayout.getParent();
                            if (accountPopup == null) {
                                // The click handler writes into whichever EditText currently holds
                                // focus, not into this field. The appended space is one of the
                                // delimiters this watcher treats as the end of an address.
                                accountPopup = new MailAccountPopup(ProcessMailWriteActivity.this, parent.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, (adapter1, view, position) -> {
                                    if (adapter1 instanceof MailAccountAdapter) {
                                        MailContactEntity item = (MailContactEntity) adapter1.getItem(position);
                                        if (item != null) {
                                            View focus = getCurrentFocus();
                                            if (focus instanceof EditText) {
                                                ((EditText) focus).setText(item.getMail() + " ");
                                            }
                                        }
                                        accountPopup.dismiss();
                                    }
                                });
                                // Dismissing the popup brings the keyboard back if an EditText
                                // still has focus.
                                accountPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        if (getCurrentFocus() instanceof EditText) {
                                            showSoftInput(getCurrentFocus());
                                        }
                                    }
                                });
                            }
                            accountPopup.notifyChange(contacts);
                            accountPopup.setBackgroundColor(Color.TRANSPARENT);
                            // A non-focusable popup in INPUT_METHOD_NEEDED mode leaves focus in
                            // the EditText, so the user can keep typing while suggestions are
                            // shown.
                            accountPopup.getPopupWindow().setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                            accountPopup.getPopupWindow().setFocusable(false);
                            accountPopup.setAdjustInputMethod(false);
                            accountPopup.showPopupWindow(parent);
                        } else if (accountPopup != null && accountPopup.isShowing()) {
                            accountPopup.dismiss();
                        }
                    } else {
                        if (accountPopup != null && accountPopup.isShowing()) {
                            accountPopup.dismiss();
                        }
                        return;
                    }
                    return;
                }
                s.delete(s.length() - 1, s.length());
                buildTextMail(adapter, adapter.getEditText());
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The two add buttons open the same picker and differ only in request code, which decides
        // the target list when the result returns.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right:
                sendMail();
                break;
            case R.id.add_toc_write_mail:
                intent = new Intent(this, MailContactActivity.class);
                startActivityForResult(intent, RQ_ADD_RECEIVER);
                break;
            case R.id.add_ccc_write_mail:
                intent = new Intent(this, MailContactActivity.class);
                startActivityForResult(intent, RQ_ADD_COPY);
                break;
        }
    }

    /**
     * 发送邮件
     */
    private void sendMail() {
        //验证表单
        if (checkForm()) {
            showLoading("发送中...");
            // The subject comes only from the launching intent; the screen has no field for
            // editing it.
            String extraSubject = getIntent().getStringExtra(EXTRA_SUBJECT);
            ProcessMailContentBean bean = new ProcessMailContentBean();
            bean.setTitle(extraSubject);
            StringBuilder builder = new StringBuilder();
            // The loop stops before the placeholder. Example: tos = [a@x, b@y, placeholder] builds
            // "a@x,b@y,", and the trailing comma is then removed to give "a@x,b@y".
            for (int i = 0; i < tos.size()-1; i++) {
                builder.append(tos.get(i).getMail())
                        .append(',');
            }
            // The builder is cleared only inside this branch; checkForm guarantees at least one To
            // address, so the Cc loop always starts from an empty builder.
            if (builder.length() > 1) {
                bean.setTo(builder.deleteCharAt(builder.length() - 1).toString());
                builder.delete(0, builder.length());
            }
            for (int i = 0; i < ccs.size()-1; i++) {
                builder.append(ccs.get(i).getMail())
                        .append(',');
            }
            // When ccs holds only the placeholder, the builder stays empty and setCc is never
            // called.
            if (builder.length() > 1) {
                bean.setCc(builder.deleteCharAt(builder.length() - 1).toString());
            }
            bean.setContent(etContent.getHtml());

            // Loading stays visible until isSendMailSuccessed dismisses it.
            getP().sendProcessMailContent(bean);
        }
    }

    /**
     * Both branches dismiss the loading indicator. Success returns RESULT_OK and closes the
     * screen; Retry calls sendMail again, which re-validates the form and shows loading again.
     */
    public void isSendMailSuccessed(boolean isSuccess) {
        if(isSuccess){
            dismissLoading();
            new ProcessDialog(this,
                    new ProcessDialog.Config()
                            .setTitle("发送成功")
                            .setImg(R.mipmap.ic_process_success)
                            .setPositiveListener((dialog, which) -> {
                                dialog.dismiss();
                                setResult(RESULT_OK);
                                finish();
                            }).setPositiveText("确定"))
                    .show();
        }else{
            dismissLoading();
            new ProcessDialog(this,
                    new ProcessDialog.Config()
                    .setTitle("发送失败")
                    .setImg(R.mipmap.ic_process_fail)
                    .setPositiveListener((dialog, which) -> {
                        dialog.dismiss();
                        sendMail();
                    }).setPositiveText("重试")
                    .setNegativeListener((dialog, which) -> {
                        dialog.dismiss();
                    }).setNegativeText("取消"))
           .show();
        }
    }

    /**
     * 验证表单
     */
    private boolean checkForm() {
        //列表末尾固定有一个输入框占位项
        if (tos.size() <= 1) {
            showToast("请选择收件人");
            return false;
        } else if (TextUtils.isEmpty(etContent.getHtml())) {
            // TextUtils.isEmpty treats both a null and an empty HTML string as missing content.
            showToast("请填写内容");
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns no data and is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RQ_ADD_RECEIVER:
                    dealContactsResult(data, toTagAdapter);
                    break;
                case RQ_ADD_COPY:
                    dealContactsResult(data, ccTagAdapter);
            }
        }
    }


    private void dealContactsResult(Intent data, ContactTagAdapter adapter) {
        // The picker returns its selection as a serializable list under the "extra_contact" key.
        ArrayList<MailContactEntity> contactEntities = (ArrayList<MailContactEntity>) data.getSerializableExtra("extra_contact");
        setContactsEmail(adapter, contactEntities);
    }


    /**
     * 解析文本中的Email地址，分割成Contact
     */
    private void buildTextMail(ContactTagAdapter adapter, EditText mail) {
        String text = MailUtils.getText(mail);
        String[] mails = text.split(";", -1);
        // count tracks how many leading characters were consumed: 1 for each empty segment and
        // length+1 for each accepted address.
        int count = 0;
        for (int i = 0; i < mails.length; i++) {
            if (TextUtils.isEmpty(mails[i])) {
                count++;
                continue;
            } else {
                if (!StringManager.checkEmail(mails[i])) {
                    showToast("Email:" + mails[i] + " 格式有误，请重新填写");
                    // The loop stops at the first invalid address, so that segment and everything
                    // after it stay in the input for correction.
                    break;
                } else {
                    // Each typed address is used as both fields of the new contact and is inserted
                    // before the placeholder unless an equal entry already exists.
                    MailContactEntity contactsBean = new MailContactEntity(mails[i], mails[i]);
                    if (!adapter.getDatas().contains(contactsBean))
                        adapter.getDatas().add(adapter.getDatas().size() - 1, contactsBean);
                    count += mails[i].length() + 1;
                }
            }
        }
        adapter.notifyDataChanged();
        if (count > MailUtils.getText(mail).length()) {
            count = MailUtils.getText(mail).length();
        }
        mail.setText(MailUtils.getText(mail).substring(count));
    }

    /**
     * 根据返回值设置联系人
     */
    private void setContactsEmail(ContactTagAdapter adapter, ArrayList<MailContactEntity> contactEntities) {
        // The same de-duplicating insert before the placeholder as in buildTextMail, followed by
        // one refresh after all contacts are added.
        for (int i = 0; i < contactEntities.size(); i++) {
            MailContactEntity contactsBean = contactEntities.get(i);
            if (!adapter.getDatas().contains(contactsBean))
                adapter.getDatas().add(adapter.getDatas().size() - 1, contactsBean);
        }
        adapter.notifyDataChanged();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs on ACTION_DOWN before super dispatches the event, so tag visibility is updated
        // before child views receive the touch.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                checkFocusText(tflTo, toTagAdapter, event);
                checkFocusText(tflCc, ccTagAdapter, event);
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 检测焦点状态，切换标签和文本输入
     */
    private void checkFocusText(TagFlowLayout tagFlowLayout, ContactTagAdapter adapter, MotionEvent event) {
        // A touch outside the flow layout hides the contacts in that adapter; a touch inside shows
        // them.
        if (!isShouldShowTag(tagFlowLayout, event)) {
            adapter.hideContacts(true);
        } else {
            adapter.hideContacts(false);
        }
    }


    /**
     * 判断触摸点是否落在控件范围内
     */
    public boolean isShouldShowTag(View view, MotionEvent event) {
        // Compares the event's window coordinates with the view's position from
        // getLocationInWindow. Example: a view at (0,200) sized 1080x120 matches y=250 but not
        // y=320.
        if (view != null) {
            //获取控件在窗口中的坐标
            int[] leftTop = {0, 0};
            view.getLocationInWindow(leftTop);
            //左
            int left = leftTop[0];
            //上
            int top = leftTop[1];
            //下
            int bottom;
            // A GONE view gets zero height, so no touch can fall inside it.
            if (view.getVisibility() == View.GONE) {
                bottom = 0 + top;
            } else {
                bottom = view.getHeight() + top;
            }
            //右
            int right = view.getWidth() + left;
            // The bounds are strict, so a touch exactly on an edge counts as outside.
            return event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom;

        }
        return false;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Items are treated as mail attachments. OpenFileUtil is initialised with this activity
        // before it builds the intent that opens the file at the attachment's path.
        MailAttachEntity attachEntity = (MailAttachEntity) adapter.getItem(position);
        if (attachEntity != null) {
            OpenFileUtil.init(this);
            startActivity(OpenFileUtil.openFile(attachEntity.getPath()));
        }
    }

    @Override
    public ProcessMailWritePresenter newP() {
        // Supplies the presenter that getP() returns for sending the mail.
        return new ProcessMailWritePresenter();
    }
}
