/*
 * Shows the teams the user has joined and lets a row open its group chat or delete the team. The
 * presenter reloads the list on every onResume and every pull-to-refresh. It hands rows back
 * through showJojneview and stops the spinner with finishRefresh. A delete stores the team in
 * pendingDeletes under its row position before the request. delTeamSuccess uses that position to
 * find the team, removes it from the current list or reloads, then asks a hosting MyTeamActivity
 * to update.
 */
package com.syvanix.oa.lite_app.member.fragment;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ralvelor.base.ui.BaseFragment;
import com.ralvelor.base.view.recyclerDivider.HorizontalDividerItemDecoration;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.ContactTeamBean;
import com.syvanix.oa.features.rongyunim.RongyunIMManager;
import com.syvanix.oa.lite_app.member.MyTeamActivity;
import com.syvanix.oa.lite_app.member.adapter.MyTeamAdapter;
import com.syvanix.oa.lite_app.member.presenter.ContactTeamJoinPresenter;

import io.rong.imlib.model.Conversation;

import java.util.List;

public class FragmentContactTeamJoin extends BaseFragment<ContactTeamJoinPresenter> {


    @BindView(R.id.jojne_recy)
    RecyclerView jojneRecy;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    private MyTeamAdapter mAdapter;
    /**
     * Maps a request's row position to the team being deleted. A second delete from the same
     * position before the first reply replaces the stored team.
     */
    private final SparseArray<ContactTeamBean> pendingDeletes = new SparseArray<>();

    @Override
    protected int contentLayout() {
        return R.layout.fragment_joined;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        jojneRecy.setLayoutManager(layoutManager);
        // The adapter starts with no data; rows arrive through showJojneview, and the footer stays
        // under them.
        mAdapter = new MyTeamAdapter(null);
        View footerView = getLayoutInflater().inflate(R.layout.fragment_my_team_foot, null);
        mAdapter.addFooterView(footerView);
        jojneRecy.setAdapter(mAdapter);

        // The provider reports true only for the last data row: with 3 teams, only position 2.
        jojneRecy.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .size(SizeUtils.dp2px(1))
                .margin(SizeUtils.dp2px(16))
                .drawable(new ColorDrawable(0xffe5e5e5))
                .visibilityProvider((position, parent) -> mAdapter.getData().size() == position + 1)
                .build());
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from any other screen.
        getP().getteamData();
    }

    @Override
    protected void initEvent() {
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            ContactTeamBean teamBean = mAdapter.getItem(position);
            switch (view.getId()) {
                case R.id.manage_item:
                    String groupId = teamBean.getGroupId();
                    // A team with no group id cannot open a chat, so only a toast is shown.
                    if (groupId == null) {
                        Toast.makeText(getContext(), "没有群组id", Toast.LENGTH_SHORT).show();
                    } else {
                        RongyunIMManager.getInstance().startConversation(getContext(), groupId, teamBean.getCorpsName(), Conversation.ConversationType.GROUP);
                    }
                    break;
                case R.id.tvDel:
                    // The row position travels with the request; the team is kept by that position so
                    // delTeamSuccess can find the same team even if the list has changed.
                    pendingDeletes.put(position, teamBean);
                    getP().delTeam(position, teamBean);
                    break;
            }
        });

        // Pull-to-refresh uses the same load as onResume; finishRefresh ends the spinner.
        refreshLayout.setOnRefreshListener(refreshLayout1 -> getP().getteamData());
    }

    @Override
    public ContactTeamJoinPresenter newP() {
        return new ContactTeamJoinPresenter();
    }

    public void showJojneview(List<ContactTeamBean> data) {
        mAdapter.setNewData(data);
    }

    public void delTeamSuccess(int position) {
        // The team is looked up by the request's position, then located in the current list.
        ContactTeamBean teamBean = pendingDeletes.get(position);
        pendingDeletes.remove(position);
        // The stored team is looked up in the current data with indexOf, so rows shifted by a
        // reload still match. A missing entry or a team no longer listed gives -1.
        int index = teamBean == null ? -1 : mAdapter.getData().indexOf(teamBean);
        if (index >= 0) {
            LogUtils.d("DismissGroupId111", teamBean.getGroupId());
            mAdapter.remove(index);
        } else {
            // When the team cannot be found locally, the whole list is fetched again instead.
            getP().getteamData();
        }
        FragmentActivity activity = getActivity();
        // The host is notified only when it is a MyTeamActivity.
        if (activity instanceof MyTeamActivity) {
            ((MyTeamActivity) activity).updateData(0);
        }
    }

    public void refreshData() {
        // Public hook for outside callers to reload the same data as onResume.
        getP().getteamData();
    }

    public void delTeamFail(String msg) {
        ToastUtils.showShort(msg);
    }

    public void finishRefresh() {
        refreshLayout.finishRefresh();
    }
}
