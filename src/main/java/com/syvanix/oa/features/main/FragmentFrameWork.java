/*
 * Shows an organization chart as an expandable three-level list: top entries, groups inside them,
 * and employees inside the groups. initData loads data only when the stored "framework" value
 * equals a fixed label; otherwise it shows the empty layout. getOrganizationData takes a loaded
 * list, converts it with getExpandListData into adapter items, and installs a new adapter that
 * opens its first entry. Tapping an employee opens UserInfoActivity with that employee's id.
 * Pull-to-refresh clears the held list and asks the presenter again, and load-more always reports
 * that there is nothing more.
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
import com.syvanix.oa.bean.ChilrenEmployeesBean;
import com.syvanix.oa.bean.OrganizationeChildren;
import com.syvanix.oa.bean.OrganizationeEntity;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.features.main.adapter.ContactWorkAdapter;
import com.syvanix.oa.features.main.presenter.FrameWorkPresenter;
import com.syvanix.oa.features.map.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentFrameWork extends BaseFragment<FrameWorkPresenter> implements ContactWorkAdapter.OnListenter {

    @BindView(R.id.rv_member)
    RecyclerView rvMember;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.empty_layout)
    RelativeLayout emptyLayout;
    Unbinder unbinder;
    /**
     * The last list passed to getOrganizationData; because it is the caller's own list object, the
     * refresh handler's clear() empties that object in place.
     */
    private List<OrganizationeEntity> datass;
    private ContactWorkAdapter contactWorkAdapter;

    /**
     * The most recent id reported by a tap in the list, forwarded as the "id" extra to
     * UserInfoActivity.
     */
    private String id = "";

    public void onResume() {
        super.onResume();


    }

    @Override
    protected int contentLayout() {
        return R.layout.fragment_framework;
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

    public void getDefaultData() {
    }

    @Override
    protected void initData() {
        // Only this exact stored value triggers a request; any other value leaves the list hidden
        // behind the empty layout, and pull-to-refresh is then the only way to load.
        if (SPUtils.getString(getActivity(), "framework").equals("组织架构")) {
            getP().getOrganizationList();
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
                // Null on the first refresh if getOrganizationData has not run yet, so the clear
                // is guarded.
                if (datass != null) {
                    datass.clear();
                }
                getP().getOrganizationList();
                // The refresh indicator is closed right after the request is issued, without
                // waiting for getOrganizationData to receive the result.
                refreshlayout.finishRefresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // There is no paging: each load-more ends at once and marks the list as having no
                // more data, so later pulls show the end-of-list state.
                refreshlayout.finishLoadMore();
                refreshlayout.finishLoadMoreWithNoMoreData();
            }
        });
    }

    @Override
    public FrameWorkPresenter newP() {
        return new FrameWorkPresenter();
    }


    /**
     * Null and empty lists both show the empty layout; a non-empty list gets a new layout manager
     * and a new adapter on every call, so each refresh rebuilds the whole tree.
     */
    public void getOrganizationData(List<OrganizationeEntity> data) {
        datass = data;
        if (datass == null) {
            rvMember.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);

        } else {
            if (!datass.isEmpty() && datass.size() > 0) {
                rvMember.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                datass = data;
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                rvMember.setLayoutManager(linearLayoutManager);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                // The adapter gets newly built item objects from getExpandListData, not the
                // entities passed in.
                ContactWorkAdapter contactWorkAdapter = new ContactWorkAdapter(getExpandListData(data));
                View emptyView = getLayoutInflater().inflate(R.layout.jmui_layout_empty_view, null);
                contactWorkAdapter.setEmptyView(emptyView);
                // The adapter reports a tap as a string, which is used here as the employee id for
                // the detail screen.
                contactWorkAdapter.SetListenter(new ContactWorkAdapter.OnListenter() {
                    @Override
                    public void OnListenter(String msg) {
                        FragmentFrameWork.this.id = msg;
                        Intent intent = new Intent(mActivity, UserInfoActivity.class);
                        intent.putExtra("id", id);
                        startActivity(intent);
                    }
                });
                rvMember.setAdapter(contactWorkAdapter);
                // Opens the first top-level entry so its groups are visible as soon as the list
                // appears.
                contactWorkAdapter.expand(0);
            } else {
                rvMember.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * The fragment's own implementation does nothing; taps are handled by the anonymous listener
     * given to the adapter in getOrganizationData.
     */
    @Override
    public void OnListenter(String msg) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the annotated fields to the view built by the base class; the unbinder is kept so
        // onDestroyView can release them.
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
    private List<MultiItemEntity> getExpandListData(List<OrganizationeEntity> datas) {
        // Walks entries, then their children, then their employees, and copies each into a new
        // adapter item, adding each child to its parent with addSubItem so the adapter can expand
        // it. For example, one entry with two groups of 3 and 0 employees gives one top item
        // holding two groups, with 3 and 0 employee items. Input order is kept at every level.
        List<MultiItemEntity> res = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            OrganizationeEntity organizationeEntity = new OrganizationeEntity(datas.get(i).getLabel());

            List<OrganizationeChildren> children = datas.get(i).getChildren();
            for (int j = 0; j < children.size(); j++) {
                OrganizationeChildren organizationeChildren = new OrganizationeChildren(children.get(j).getTitle(), children.get(j).getEmployeeCnt());
                List<ChilrenEmployeesBean> employees = children.get(j).getEmployees();
                for (int k = 0; k < employees.size(); k++) {
                    ChilrenEmployeesBean childEmployees = new ChilrenEmployeesBean(employees.get(k).getName(), employees.get(k).getHeadImg(), employees.get(k).getEmployeeNo(), employees.get(k).getSex());
                    organizationeChildren.addSubItem(childEmployees);
                }
                organizationeEntity.addSubItem(organizationeChildren);
            }
            res.add(organizationeEntity);
        }
        return res;
    }
}
