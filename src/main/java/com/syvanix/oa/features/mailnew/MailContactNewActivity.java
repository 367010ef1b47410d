/*
 * Lets the user pick mail recipients from an indexed contact list and hands the picks back as
 * MailContactEntity objects. initData marks contacts as preselected when their address appears as
 * a whole address inside the EXTRA_SELECT string, then loads them into the adapter. Item taps
 * toggle both the checkbox and the entity's select flag, and each search-box edit runs a
 * background search that replaces the adapter data. Tapping 完成 collects the selected contacts and
 * either opens MailWriteActivity or returns them as the activity result, depending on EXTRA_TYPE.
 * finish() then clears the select flags on the adapter's items.
 */
package com.syvanix.oa.features.mailnew;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.blankj.utilcode.util.BarUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.entity.MailContactEntity;
import com.syvanix.oa.entity.MailContactNewEntity;
import com.syvanix.oa.features.mail.MailWriteActivity;
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.view.OAToolBar;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

/**
 * 选择收件人
 */
public class MailContactNewActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener,
        IndexableAdapter.OnItemContentClickListener<MailContactNewEntity> {
    public static final String EXTRA_TYPE = "extra_type";//1：完成后打开写邮件界面
    /**
     * Intent key for a free-form string of addresses; each contact whose address occurs in it as a
     * whole address starts out selected.
     */
    public static final String EXTRA_SELECT = "extra_select";
    /**
     * Key under which the chosen contacts travel as a Serializable ArrayList of MailContactEntity,
     * both to MailWriteActivity and in the returned result.
     */
    public static final String EXTRA_CONTACT = "extra_contact";
    private ImageView tvSearch;
    private EditText etSearch;
    private OAToolBar toolBar;
    private IndexableLayout indexBar;
    private MailContactNewAdapter adapter;
    /**
     * Read from EXTRA_TYPE in initData; only the value 1 sends the selection to the write-mail
     * screen, and any other value, including the default -1, returns it to the caller.
     */
    private int type;
    private ConstraintLayout clEmpty;
    /**
     * Subscription of the most recent search, kept so that a newer search or onDestroy can dispose
     * it.
     */
    private Disposable searchDisposable;

    @Override
    protected int contentLayout() {
        return R.layout.activity_mail_contact;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        //给toolbar 增加与状态栏等高的上边距
        BarUtils.addMarginTopEqualStatusBarHeight(toolBar);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolBar = findViewById(R.id.toolbar);
        toolBar.setTitle("选择联系人")
                .isShowLine(false)
                .setLeftTxt("取消", getResources().getColor(R.color.app_black_1))
                .setRightTxt("完成", getResources().getColor(R.color.app_black_1))
                .setOnLeftListener(this::onBackPressed)
                .setOnRightListener(() -> {
                    // Builds the result from the select flags on the list returned by
                    // MailUtils.getAllContactNew(), not from whatever search results the adapter
                    // is showing. Contacts hidden by the current filter still count if they were
                    // selected.
                    List<MailContactEntity> resultList = new ArrayList<>();
                    List<MailContactNewEntity> list = MailUtils.getAllContactNew();
                    for (int i = 0; i < list.size(); i++) {
                        MailContactNewEntity mailContactEntity = list.get(i);
                        // Null entries in the contact list are skipped rather than throwing.
                        if (mailContactEntity != null) {
                            if (mailContactEntity.isSelect()) {
                                MailContactEntity contactEntity = new MailContactEntity(mailContactEntity.getName(), mailContactEntity.getMail());
                                resultList.add(contactEntity);
                            }
                        }
                    }

                    if (type == 1) {
                        Intent toSend = new Intent(this, MailWriteActivity.class);
                        toSend.putExtra(EXTRA_CONTACT, (Serializable) resultList);
                        startActivity(toSend);
                        // finish() clears the select flags, so it must run only after resultList
                        // has been built here.
                        this.finish();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_CONTACT, (Serializable) resultList);
                        setResult(RESULT_OK, intent);
                        this.finish();
                    }
                });
        clEmpty = findViewById(R.id.cl_empty);
        etSearch = findViewById(R.id.et_search);
        tvSearch = findViewById(R.id.tv_search);
        // Only afterTextChanged does any work, so every edit, including clearing the field, starts
        // a new search with the full current text.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                searchData(s.toString());
            }
        });

        adapter = new MailContactNewAdapter();
        indexBar = findViewById(R.id.indexBar);
        indexBar.setLayoutManager(new LinearLayoutManager(this));
        indexBar.setAdapter(adapter);
        indexBar.setOverlayStyle_MaterialDesign(Color.RED);
        indexBar.setCompareMode(1);
        adapter.setOnItemContentClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // When the extra is missing, type becomes -1, which takes the return-result branch in the
        // 完成 handler.
        type = getIntent().getIntExtra(EXTRA_TYPE, -1);
        List<MailContactNewEntity> allContactNew = MailUtils.getAllContactNew();
        String extra_select = getIntent().getStringExtra(EXTRA_SELECT);

        // Each contact gets its flag set explicitly to true or false, so flags left over from an
        // earlier use of the same entities are overwritten. With no EXTRA_SELECT, every contact
        // starts unselected.
        for (MailContactNewEntity mailContactNewEntity : allContactNew) {
            if (extra_select != null) {
                if (containsMail(extra_select, mailContactNewEntity.getMail())) {
                    mailContactNewEntity.setSelect(true);
                } else {
                    mailContactNewEntity.setSelect(false);
                }
            } else {
                mailContactNewEntity.setSelect(false);
            }
        }
        adapter.setDatas(allContactNew);
    }


    @Override
    protected void initEvent() {
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the text to empty fires afterTextChanged, which runs searchData("") to
                // refill the list.
                etSearch.setText("");
            }
        });
    }

    @Override
    public Object newP() {
        // This screen uses no presenter.
        return null;
    }

    @Override
    protected void onDestroy() {
        // Disposes a pending search so its result is not delivered to views of a destroyed
        // activity.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        super.onDestroy();
    }

    private static boolean containsMail(String text, String mail) {
        int len = mail.length();
        for (int i = 0; i + len <= text.length(); i++) {
            if (text.startsWith(mail, i)
                    && (i == 0 || !isMailChar(text.charAt(i - 1)))
                    && (i + len == text.length() || !isMailChar(text.charAt(i + len)))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Characters that may appear inside an address: letters, digits and . _ - + @. Any other
     * character, such as a comma, space or semicolon, counts as a boundary.
     */
    private static boolean isMailChar(char c) {
        return Character.isLetterOrDigit(c) || c == '.' || c == '_' || c == '-' || c == '+' || c == '@';
    }

    @Override
    public void finish() {
        super.finish();
        //重置联系人的选中状态
        List<MailContactNewEntity> list = adapter.getItems();
        // super.finish() only schedules the close, so the adapter is still available here. This
        // loop resets every item the adapter currently holds.
        for (int i = 0; i < list.size(); i++) {
            MailContactNewEntity contactEntity = list.get(i);
            contactEntity.setSelect(false);
        }
    }

    private void searchData(String query) {
        // The search runs on the io scheduler and delivers its result on the main thread, where
        // views may be touched.
        Observable.create((ObservableOnSubscribe<List<MailContactNewEntity>>) emitter -> {//被观察者
            // The same query is passed for all three search arguments of searchContactNew.
            emitter.onNext(MailUtils.searchContactNew(query, query, query));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())//它决定观察者的线程，如果设置主线程，那观察者就在主线程中回调；
                .subscribe(new Observer<List<MailContactNewEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Disposing the previous subscription keeps a slower, older search from
                        // overwriting the results of a newer one.
                        if (searchDisposable != null) {
                            searchDisposable.dispose();
                        }
                        searchDisposable = d;
                    }

                    @Override
                    public void onNext(List<MailContactNewEntity> listGroup) {
                        // A null or empty result shows a toast and the empty-state view, but it is
                        // still handed to the adapter, which clears the list.
                        if (listGroup == null || listGroup.isEmpty()) {
                            MailContactNewActivity.this.showToast(getString(R.string.no_search_contact_result));
                            clEmpty.setVisibility(View.VISIBLE);
                        } else {
                            clEmpty.setVisibility(View.GONE);
                        }
                        adapter.setDatas(listGroup);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        CheckBox checkBox = view.findViewById(R.id.cb_select);
        if (checkBox != null) {
            // Flips the row's checkbox and copies the new state into the item, so a later rebind
            // shows the same state.
            checkBox.setChecked(!checkBox.isChecked());
            MailContactEntity item = (MailContactEntity) adapter.getItem(position);
            item.setSelect(checkBox.isChecked());
        }
    }

    @Override
    public void onItemClick(View v, int originalPosition, int currentPosition, MailContactNewEntity entity) {
        CheckBox checkBox = v.findViewById(R.id.cb_select);
        if (checkBox != null) {
            checkBox.setChecked(!checkBox.isChecked());
            // The entity's select flag is what the 完成 handler and onBindContentViewHolder read, so
            // it must mirror the checkbox.
            entity.setSelect(checkBox.isChecked());
        }
    }
}
