/*
 * Lists the units inside one external contact group and leads into a unit's contacts. The group id
 * and title arrive as intent extras. The id is read once in initView and then drives both the
 * presenter's listData request and the search provider. The screen reuses the group screen's
 * layout and search box set-up, and listDataSuccess replaces the rows with the given list. Tapping
 * a row opens MyCompanyUnitFriendActivity with the unit's parent circle id, tenant id and
 * enterprise name.
 */
package com.syvanix.oa.lite_app.member;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.ralvelor.base.ui.BaseActivity;
import com.ralvelor.base.view.recyclerDivider.HorizontalDividerItemDecoration;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.CompanyUnitBean;
import com.syvanix.oa.features.search.EasySearchActivity;
import com.syvanix.oa.features.search.data.CompanyUnitSearchDataProvider;
import com.syvanix.oa.lite_app.member.adapter.MyCompanyUnitAdapter;
import com.syvanix.oa.lite_app.member.presenter.MyCompanyUnitPresenter;
import com.syvanix.oa.view.OAToolBar;

import java.util.List;

/**
 * @USE 外部联系人  单位
 */
public class MyCompanyUnitActivity extends BaseActivity<MyCompanyUnitPresenter> {

    /**
     * These are the keys callers must use when starting this screen; MyCompanyFriendActivity fills
     * both.
     */
    public static final String EXTRA_GROUP_ID = "extra_group_id";
    public static final String EXTRA_NAME = "extra_name";
    @BindView(R.id.rv_data)
    RecyclerView rvData;

    @BindView(R.id.mSearchView)
    SearchView searchView;
    @BindView(R.id.toolbar)
    OAToolBar toolbar;

    private MyCompanyUnitAdapter adapter;
    private String groupId;

    @Override
    protected int contentLayout() {
        // This is the same layout as the group list, so it must contain the bound ids toolbar,
        // mSearchView and rv_data.
        return R.layout.activity_my_company_friend;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The id stays null when the starting intent lacks the extra, and that null is then passed
        // to listData and the search provider.
        groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getP().listData(groupId);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        BarUtils.addMarginTopEqualStatusBarHeight(toolbar);
    }

    @Override
    protected void initEvent() {
        // A missing name extra passes null as the title.
        toolbar.setTitle(getIntent().getStringExtra(EXTRA_NAME));
        toolbar.setOnLeftListener(new OAToolBar.OnLeftListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        //提示消息
        SearchView.SearchAutoComplete et = searchView.findViewById(R.id.search_src_text);
        searchView.setQueryHint(getString(R.string.contact_search_hint));
        View searchPlate = searchView.findViewById(R.id.search_plate);
        searchPlate.setBackground(null);
        et.setHintTextColor(Color.parseColor("#999999"));
        et.setTextColor(getResources().getColor(android.R.color.black));
        et.setTextSize(14);
        // Focus is disabled so a tap opens the search screen for this group instead of the
        // keyboard.
        et.setFocusable(false);
        et.setFocusableInTouchMode(false);
        et.setOnClickListener(view -> EasySearchActivity.goSearch(MyCompanyUnitActivity.this, new CompanyUnitSearchDataProvider(groupId)));
        adapter = new MyCompanyUnitAdapter();
        adapter.bindToRecyclerView(rvData);
        rvData.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .size(SizeUtils.dp2px(12))
                .color(Color.TRANSPARENT)
                .build());

        adapter.setOnItemClickListener((a, view, i) -> {
            CompanyUnitBean companyUnitBean = adapter.getItem(i);
            if (companyUnitBean == null) {
                return;
            }

            // The keys are written as literals; "extra_group_id" and "extra_name" match the values
            // of this class's own constants.
            startActivity(new Intent(MyCompanyUnitActivity.this, MyCompanyUnitFriendActivity.class)
                    .putExtra("extra_group_id", companyUnitBean.getParentBusinessCircleId())
                    .putExtra("extra_company_id", companyUnitBean.getTenantId())
                    .putExtra("extra_name", companyUnitBean.getEnterpriseName()));
        });
    }

    @Override
    public MyCompanyUnitPresenter newP() {
        return new MyCompanyUnitPresenter();
    }

    public void listDataSuccess(List<CompanyUnitBean> companyGroupBeans) {
        adapter.setNewData(companyGroupBeans);
    }
}
