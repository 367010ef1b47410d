/*
 * Lets the user tick mail contacts in an indexed list, search them and hand back the ticked ones.
 * initData pre-selects contacts whose address occurs in the EXTRA_SELECT string, the search box
 * queries MailUtils on an IO thread after each edit, and a row click flips its checkbox together
 * with the entity's select flag. The toolbar's right button gathers the selected contacts and, for
 * EXTRA_TYPE 1, opens MailWriteActivity with them, otherwise returns them as the activity result.
 * finish clears the select flags on the adapter's items.
 */
package com.syvanix.oa.features.mail;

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
import com.syvanix.oa.features.mail.adapter.MailContactAdapter;
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.view.OAToolBar;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

public class MailContactActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, IndexableAdapter.OnItemContentClickListener<MailContactEntity> {
    private OAToolBar toolBar;
    public static final String EXTRA_SELECT = "extra_select";
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_CONTACT = "extra_contact";
    private EditText etSearch;
    private ImageView tvSearch;
    private MailContactAdapter adapter;
    private ConstraintLayout clEmpty;
    private IndexableLayout indexBar;
    /**
     * EXTRA_TYPE from the launching Intent, -1 when absent; only 1 changes how the result is
     * delivered.
     */
    private int type;
    /**
     * The current search subscription, kept so a newer query or onDestroy can cancel it.
     */
    private Disposable searchDisposable;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Adds a top margin equal to the status bar height so the toolbar sits below the status
        // bar.
        BarUtils.addMarginTopEqualStatusBarHeight(toolBar);
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_mail_contact;
    }

    @Override
    public Object newP() {
        // No presenter is used; this screen calls MailUtils directly.
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolBar = findViewById(R.id.toolbar);
        toolBar.setTitle("选择联系人").isShowLine(false)
                .setLeftTxt("取消", getResources().getColor(R.color.app_black_1)).setRightTxt("完成", getResources().getColor(R.color.app_black_1))
                .setOnLeftListener(this::onBackPressed).setOnRightListener(() -> {
            ArrayList<MailContactEntity> contactList = new ArrayList<>();
            List<MailContactEntity> all = MailUtils.getAllContact();
            for (int i = 0; i < all.size(); i++) {
                MailContactEntity contact = all.get(i);
                if (contact != null && contact.isSelect()) {
                    contactList.add(contact);
                }
            }
            // Type 1 starts the compose screen with the contacts and closes this one; any other
            // type hands them back to the caller with RESULT_OK.
            if (type == 1) {
                Intent intent = new Intent(this, MailWriteActivity.class);
                intent.putExtra(EXTRA_CONTACT, contactList);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_CONTACT, contactList);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        clEmpty = findViewById(R.id.cl_empty);
        etSearch = findViewById(R.id.et_search);
        tvSearch = findViewById(R.id.tv_search);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit starts a new search; clearing the box searches with an empty key.
                searchData(s.toString());
            }
        });


        adapter = new MailContactAdapter();
        indexBar = findViewById(R.id.indexBar);
        indexBar.setLayoutManager(new LinearLayoutManager(this));
        indexBar.setAdapter(adapter);
        indexBar.setOverlayStyle_MaterialDesign(Color.RED);
        indexBar.setCompareMode(1);
        // Only the indexable listener is registered here, so taps arrive at the four-argument
        // onItemClick.
        adapter.setOnItemContentClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        type = getIntent().getIntExtra(EXTRA_TYPE, -1);
        List<MailContactEntity> allContact = MailUtils.getAllContact();
        String s = getIntent().getStringExtra(EXTRA_SELECT);
        for (MailContactEntity entity : allContact) {
            if (s != null) {
                if (s.contains(entity.getMail())) {
                    entity.setSelect(true);
                } else {
                    entity.setSelect(false);
                }
            } else {
                entity.setSelect(false);
            }
        }
        adapter.setDatas(allContact);
    }

    @Override
    protected void initEvent() {
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
            }
        });
    }

    @Override
    public void finish() {
        // After closing, the adapter's items are deselected so the flags do not carry into the
        // next time the list is shown.
        super.finish();
        List<MailContactEntity> all = adapter.getItems();
        for (int i = 0; i < all.size(); i++) {
            all.get(i).setSelect(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing stops a search still running from delivering into views of a destroyed
        // activity.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        super.onDestroy();
    }

    private void searchData(final String key) {
        // Cancels the previous search first, so only the latest query's result replaces the list.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        Observable.create((ObservableOnSubscribe<List<MailContactEntity>>) emitter -> {
            // The same key is passed as both search arguments and runs on an IO thread; results
            // come back on the main thread.
            emitter.onNext(MailUtils.searchContact(key, key));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<MailContactEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        searchDisposable = d;
                    }

                    @Override
                    public void onNext(List<MailContactEntity> mailContactEntities) {
                        // A null or empty result shows a toast and the empty view, and the list is
                        // still replaced with that result.
                        if (mailContactEntities == null || mailContactEntities.isEmpty()) {
                            showToast(getString(R.string.no_search_contact_result));
                            clEmpty.setVisibility(View.VISIBLE);
                        } else {
                            clEmpty.setVisibility(View.GONE);
                        }
                        adapter.setDatas(mailContactEntities);
                    }

                    // An error is dropped, leaving the list and empty view as they were.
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
        CheckBox cbSelect = view.findViewById(R.id.cb_select);
        if (cbSelect != null) {
            // The checkbox is flipped first and the entity copies its new state, so the view and
            // the flag stay equal; a row without cb_select is ignored.
            cbSelect.setChecked(!cbSelect.isChecked());
            MailContactEntity entity = (MailContactEntity) adapter.getItem(position);
            entity.setSelect(cbSelect.isChecked());
        }
    }

    @Override
    public void onItemClick(View v, int originalPosition, int currentPosition, MailContactEntity entity) {
        CheckBox cbSelect = v.findViewById(R.id.cb_select);
        if (cbSelect != null) {
            cbSelect.setChecked(!cbSelect.isChecked());
            entity.setSelect(cbSelect.isChecked());
        }
    }
}
