/*
 * Lists the external contact groups and leads into each group's units. When data is initialised,
 * the presenter is asked for the groups, and listDataSuccess replaces the adapter's rows with
 * whatever list it is given. Tapping the search box opens EasySearchActivity with a group search
 * provider instead of typing in place. Tapping a row opens MyCompanyUnitActivity with that group's
 * id and name.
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
import com.syvanix.oa.bean.CompanyGroupBean;
import com.syvanix.oa.features.search.EasySearchActivity;
import com.syvanix.oa.features.search.data.CompanyGroupSearchDataProvider;
import com.syvanix.oa.lite_app.member.adapter.MyCompanyFriendAdapter;
import com.syvanix.oa.lite_app.member.presenter.MyCompanyFriendPresenter;
import com.syvanix.oa.view.OAToolBar;

import java.util.List;

/**
 * @USE 外部联系人
 */
public class MyCompanyFriendActivity extends BaseActivity<MyCompanyFriendPresenter> {

    @BindView(R.id.rv_data)
    RecyclerView rvData;

    @BindView(R.id.mSearchView)
    SearchView searchView;
    @BindView(R.id.toolbar)
    OAToolBar toolbar;

    private MyCompanyFriendAdapter adapter;

    @Override
    protected int contentLayout() {
        return R.layout.activity_my_company_friend;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Pushes the toolbar below the status bar by adding a top margin equal to the status bar's
        // height.
        BarUtils.addMarginTopEqualStatusBarHeight(toolbar);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getP().listData();
    }

    @Override
    protected void initEvent() {
        toolbar.setTitle("外部联系人");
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
        // Clears the plate's background so the box shows no default backing drawable.
        searchPlate.setBackground(null);
        et.setHintTextColor(Color.parseColor("#999999"));
        et.setTextColor(getResources().getColor(android.R.color.black));
        et.setTextSize(14);
        // The text field cannot take focus, so a tap reaches the click listener below instead of
        // opening the keyboard.
        et.setFocusable(false);
        et.setFocusableInTouchMode(false);
        et.setOnClickListener(view -> EasySearchActivity.goSearch(MyCompanyFriendActivity.this, new CompanyGroupSearchDataProvider()));
        adapter = new MyCompanyFriendAdapter();
        adapter.bindToRecyclerView(rvData);
        // Transparent 12 dp dividers act as spacing between rows rather than visible lines.
        rvData.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .size(SizeUtils.dp2px(12))
                .color(Color.TRANSPARENT)
                .build());

        adapter.setOnItemClickListener((a, view, i) -> {
            CompanyGroupBean companyGroupBean = adapter.getItem(i);
            // A null item from getItem makes the click do nothing.
            if (companyGroupBean == null) {
                return;
            }

            // The id goes as a string, which MyCompanyUnitActivity reads with getStringExtra under
            // the same key.
            startActivity(new Intent(MyCompanyFriendActivity.this, MyCompanyUnitActivity.class)
                    .putExtra(MyCompanyUnitActivity.EXTRA_GROUP_ID, "" + companyGroupBean.getId())
                    .putExtra(MyCompanyUnitActivity.EXTRA_NAME, companyGroupBean.getSortName()));
        });
    }

    @Override
    public MyCompanyFriendPresenter newP() {
        return new MyCompanyFriendPresenter();
    }

    /**
     * Relies on the adapter created in initEvent.
     */
    public void listDataSuccess(List<CompanyGroupBean> companyGroupBeans) {
        adapter.setNewData(companyGroupBeans);
    }
}
