/*
 * Lists the enterprises the user has joined and lets them pick one as the main enterprise.
 * initData asks the presenter to load the list, and obtainJoinEnterpriseSuccessed shows it through
 * SwitchMainEnterpriseAdapter along with a count in the description text. A row click asks the
 * presenter to set that tenant as main, but only for rows whose main tenant id is empty. Views are
 * injected by ButterKnife through the generated binding class.
 */
package com.syvanix.oa.relationship;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.LiteObtainEnterpriseBean;
import com.syvanix.oa.relationship.presenter.SwitchMainEnterprisePresenter;
import com.syvanix.oa.view.OAToolBar;

import java.util.ArrayList;
import java.util.List;

public class SwitchMainEnterpriseActivity extends BaseActivity<SwitchMainEnterprisePresenter> {

    @BindView(R.id.toolbar)
    OAToolBar oaToolBar;


    @BindView(R.id.recyclerView_enterprise)
    RecyclerView recyclerView;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    private SwitchMainEnterpriseAdapter switchMainEnterpriseAdapter;
    /**
     * Empty list handed to the adapter at construction; setNewData later replaces it with the
     * loaded list.
     */
    private List<LiteObtainEnterpriseBean> liteObtainEnterpriseBeanList = new ArrayList<>();

    @Override
    protected void initView(Bundle icicle) {
        oaToolBar.setTitle("切换主企业").setOnLeftListener(new OAToolBar.OnLeftListener() {
            @Override
            public void onLeftClick() {
                SwitchMainEnterpriseActivity.this.onBackPressed();
            }
        });

        switchMainEnterpriseAdapter = new SwitchMainEnterpriseAdapter(this, liteObtainEnterpriseBeanList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Attaches the adapter to the RecyclerView; the layout manager is set first so the list
        // can lay out its rows.
        switchMainEnterpriseAdapter.bindToRecyclerView(recyclerView);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getP().obtainJoinEnterprise();
    }

    @Override
    protected void initEvent() {
        switchMainEnterpriseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LiteObtainEnterpriseBean bean = (LiteObtainEnterpriseBean) adapter.getItem(position);
                // getItem can return null for an out-of-range position; rows that already have a
                // main tenant id, shown as "主企业", are ignored.
                if (bean != null && TextUtils.isEmpty(bean.getMainTenantId()))
                    getP().updateUserExtMainTenantId(bean.getTenantId());
            }
        });

    }

    @Override
    public SwitchMainEnterprisePresenter newP() {
        return new SwitchMainEnterprisePresenter();
    }

    public void obtainJoinEnterpriseSuccessed(List<LiteObtainEnterpriseBean> beanList) {
        // A null list leaves the text and rows untouched; an empty list shows a count of 0 and
        // clears the rows.
        if (beanList != null) {
            tvDesc.setText("由自己编辑，部分内容展示在对外信息，如名称、头像等。您的账号加入了" + beanList.size() + "个组织/企业");
            switchMainEnterpriseAdapter.setNewData(beanList);
        }

    }


    @Override
    protected int contentLayout() {
        return R.layout.activity_switch_mainenterprise;
    }

    @Override
    public boolean isUseButterknife() {
        // Enables ButterKnife, so the @BindView fields are filled by
        // SwitchMainEnterpriseActivity_ViewBinding.
        return true;
    }
}
