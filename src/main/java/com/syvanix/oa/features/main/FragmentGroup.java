/*
 * Shows group-company contacts as an expandable three-level list: company, unit, and employee.
 * initData asks ContactPresenter for the list only when the stored "group" value equals a fixed
 * label; otherwise it shows the empty layout. getContactGroupData receives the list, rebuilds it
 * into adapter items through getExpandListData, and installs a new ContactGroupAdapter whose taps
 * open UserInfoActivity with the tapped id. Pull-to-refresh clears the held list and requests
 * again, while load-more at once reports no more data.
 */
package com.syvanix.oa.features.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ralvelor.base.ui.BaseFragment;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.EnterpriseChildren;
import com.syvanix.oa.bean.EnterpriseEmployees;
import com.syvanix.oa.bean.EnterpriseEntity;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.features.main.adapter.ContactGroupAdapter;
import com.syvanix.oa.features.main.presenter.ContactPresenter;
import com.syvanix.oa.features.map.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentGroup extends BaseFragment<ContactPresenter> {

    @BindView(R.id.rv_member)
    RecyclerView rvMember;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.empty_layout)
    RelativeLayout emptyLayout;
    Unbinder unbinder;
    /**
     * The list last given to getContactGroupData; refresh clears this same object before asking
     * the presenter again.
     */
    private List<EnterpriseEntity> datass;


    /**
     * The id from the most recent tap, passed to UserInfoActivity under the "id" key.
     */
    private String id = "";

    @Override
    protected int contentLayout() {
        return R.layout.fragment_contact;
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    protected void initView() {


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    public void getDefaultGroupData() {
    }

    @Override
    protected void initData() {
        // A stored value other than this exact label means no request is made and only the empty
        // layout is visible.
        if (SPUtils.getString(getActivity(), "group").equals("集团企业")) {
            getP().getInSideContactList();
        } else {
            rvMember.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);

        }


    }

    @Override
    protected void initEvent() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Guarded because refresh can come before any data has arrived.
                if (datass != null) {
                    datass.clear();
                }
                getP().getInSideContactList();
                // Closed as soon as the request is sent, not when getContactGroupData later
                // receives the result.
                refreshlayout.finishRefresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more has no data source; it finishes at once and marks the end so the
                // footer stays in the no-more-data state.
                refreshlayout.finishLoadMore();
                refreshlayout.finishLoadMoreWithNoMoreData();
            }
        });

    }

    @Override
    public ContactPresenter newP() {
        return new ContactPresenter();
    }


    /**
     * 集团企业列表
     */
    public void getContactGroupData(List<EnterpriseEntity> data) {
        // Null and empty input both show the empty layout; otherwise a fresh layout manager and
        // adapter replace whatever the list showed before. Unlike the organization page, no entry
        // is expanded by default.
        this.datass = data;
        if (datass == null) {
            rvMember.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            if (!datass.isEmpty() && datass.size() > 0) {
                rvMember.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                rvMember.setLayoutManager(linearLayoutManager);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                ContactGroupAdapter contactGroupAdapter = new ContactGroupAdapter(getExpandListData(datass));
                // The string the adapter reports on a tap is used as the employee id for the
                // detail screen.
                contactGroupAdapter.SetListenter(new ContactGroupAdapter.OnListenter() {
                    @Override
                    public void OnListenter(String msg) {
                        FragmentGroup.this.id = msg;
                        Intent intent = new Intent(mActivity, UserInfoActivity.class);
                        intent.putExtra("id", id);
                        startActivity(intent);
                    }
                });
                rvMember.setAdapter(contactGroupAdapter);


            } else {
                rvMember.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The unbinder from this call is released in onDestroyView, after which the bound views
        // must not be used.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * 获取列表数据
     */
    private List<MultiItemEntity> getExpandListData(List<EnterpriseEntity> datas) {
        // Builds new adapter items level by level: a company with its abbreviation and count, each
        // unit with its label and count, then each employee, with children attached through
        // addSubItem. For example, two companies with one unit each give two top items, each
        // holding one unit. Input order is kept.
        List<MultiItemEntity> res = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            EnterpriseEntity enterpriseEntity = new EnterpriseEntity(datas.get(i).getAbbreviation(), datas.get(i).getEmployeeCnt());

            List<EnterpriseChildren> children = datas.get(i).getChildren();
            for (int j = 0; j < children.size(); j++) {
                EnterpriseChildren enterpriseChildren = new EnterpriseChildren(children.get(j).getLabel(), children.get(j).getEmployeeCnt());
                List<EnterpriseEmployees> employees = children.get(j).getEnterpriseEmployees();
                for (int k = 0; k < employees.size(); k++) {
                    EnterpriseEmployees groupEnterpriseEmployees = new EnterpriseEmployees(employees.get(k).getEmployeeNo(), employees.get(k).getName(), employees.get(k).getSex(), employees.get(k).getHeadImg());
                    enterpriseChildren.addSubItem(groupEnterpriseEmployees);
                }
                enterpriseEntity.addSubItem(enterpriseChildren);
            }
            res.add(enterpriseEntity);
        }
        return res;
    }

}
