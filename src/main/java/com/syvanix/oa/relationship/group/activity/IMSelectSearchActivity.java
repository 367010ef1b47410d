/*
 * Filters a shared list of staff members by name as the user types, and shows the matches in a
 * RecyclerView. Callers fill the static staffBeanList before opening the screen. Through the
 * intent they pass a "type" that picks the adapter mode, a "preselect" string list and an
 * "isAddMember" flag, which initData hands on to the adapter. Each non-empty text change, and each
 * search key press on non-empty text, rebuilds searchDatas from staffBeanList and gives it to the
 * adapter. onDestroy nulls the static list, so it must be assigned again before the next search
 * screen runs a search.
 */
package com.syvanix.oa.relationship.group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.relationship.group.adapter.IMSelectSearchAdapter;
import com.syvanix.oa.relationship.group.presenter.IMSelectSearchPresenter;
import com.syvanix.oa.view.ClearWriteEditText;

import java.util.ArrayList;
import java.util.List;

public class IMSelectSearchActivity extends BaseActivity<IMSelectSearchPresenter> {
    /**
     * 所有成员的集合
     */
    public static List<StaffBean> staffBeanList = new ArrayList<>();

    @BindView(R.id.search)
    ClearWriteEditText mSearchEditText;

    @BindView(R.id.cancel)
    LinearLayout mCancel;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private IMSelectSearchAdapter imSelectSearchAdapter;

    /**
     * 搜索的数据集合
     */
    private List<StaffBean> searchDatas = new ArrayList<>();

    /**
     * 从活动跳转传递过来的参数
     */
    private List<String> preSelectNotModify = new ArrayList<>();
    /**
     * Read from the "isAddMember" extra, which defaults to false, and passed to the adapter in
     * initData.
     */
    private boolean isAddMember = false;

    /**
     * 调用方传入的类型，决定适配器的模式（0、1/2 或其他）
     */
    private int chooseType = -1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A missing "type" extra yields -1 and falls through to the last branch. Types 1 and 2
        // share adapter mode 1, so type 2 builds new IMSelectSearchAdapter(searchDatas, 1).
        chooseType = getIntent().getIntExtra("type",-1);
        if (chooseType == 0){
            imSelectSearchAdapter = new IMSelectSearchAdapter(searchDatas,0);
        } else if (chooseType == 1 || chooseType == 2){
            imSelectSearchAdapter = new IMSelectSearchAdapter(searchDatas,1);
        } else {
            imSelectSearchAdapter = new IMSelectSearchAdapter(searchDatas,-1);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter wraps searchDatas itself, so searchResult refills that same list object.
        imSelectSearchAdapter.bindToRecyclerView(recyclerView);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // getStringArrayListExtra gives null when no "preselect" extra was sent, which replaces
        // the empty default list with null.
        preSelectNotModify = intent.getStringArrayListExtra("preselect");
        isAddMember = intent.getBooleanExtra("isAddMember", false);

        if (imSelectSearchAdapter != null) {
            imSelectSearchAdapter.setIsAddMember(isAddMember);
            imSelectSearchAdapter.setPreSelectNotModify(preSelectNotModify);
        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        //搜索框添加一个顶部外边距
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.toolbarLayout));
    }

    @Override
    protected void initEvent() {
        mCancel.setOnClickListener(view -> {
            // Emptying the text does not start a search, because afterTextChanged skips empty
            // input.
            mSearchEditText.setText("");
            KeyboardUtils.hideSoftInput(mSearchEditText);
            finish();
        });
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text leaves the previous results on screen rather than clearing them.
                if (!TextUtils.isEmpty(s.toString())) {
                    IMSelectSearchActivity.this.searchResult(s.toString());
                }
            }
        });
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; other editor actions fall through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(v.getText().toString())) {
                        IMSelectSearchActivity.this.searchResult(v.getText().toString());
                        KeyboardUtils.hideSoftInput(mSearchEditText);
                    }
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list is static and shared by every instance, so after this any new instance sees
        // null until a caller assigns the list again.
        staffBeanList = null;
    }

    @Override
    public IMSelectSearchPresenter newP() {
        return new IMSelectSearchPresenter();
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_im_select_search;
    }

    @Override
    public boolean isUseEventBus() {
        return false;
    }

    @Override
    public boolean isUseButterknife() {
        return true;
    }

    /**
     * 搜索操作
     * @param keyword 关键字
     */
    private void searchResult(String keyword) {
        // Clearing first makes each search start from an empty result. Matching is a
        // case-sensitive substring test: for example, keyword "Li" matches "Li Ming" but not "li
        // ming".
        searchDatas.clear();
        for (StaffBean groupListItemBean : staffBeanList) {
            if (groupListItemBean.getName().contains(keyword)) {
                searchDatas.add(groupListItemBean);
            }
        }
        imSelectSearchAdapter.setNewData(searchDatas);
    }
}
