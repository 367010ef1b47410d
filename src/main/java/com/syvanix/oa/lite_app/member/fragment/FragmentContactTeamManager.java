/*
 * Shows the teams the user manages in a pull-to-refresh list, and lets a row be deleted or opened
 * as a group chat. ContactTeamManagerPresenter loads the list on every onResume and on each pull,
 * passes it to showTeamview, and calls finishRefresh when the request completes. For a delete, the
 * tapped item is recorded in pendingDeletes under its position before the presenter is asked to
 * delete it. delTeamSuccess later takes that item back out, removes it from the adapter by
 * indexOf, and asks a hosting MyTeamActivity to update.
 */
package com.syvanix.oa.lite_app.member.fragment;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.syvanix.oa.lite_app.member.presenter.ContactTeamManagerPresenter;

import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentContactTeamManager extends BaseFragment<ContactTeamManagerPresenter> {

    @BindView(R.id.guan_recy)
    RecyclerView guanRecy;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private MyTeamAdapter recycleAdapter;

    // Items whose delete request is in flight, keyed by the position passed to the presenter.
    private final Map<Integer, ContactTeamBean> pendingDeletes = new HashMap<>();

    @Override
    protected int contentLayout() {
        return R.layout.fragment_manane;
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        guanRecy.setLayoutManager(layoutManager);
        // The adapter starts with no data, and showTeamview fills it later through setNewData.
        recycleAdapter = new MyTeamAdapter(null);
        View foot = getLayoutInflater().inflate(R.layout.fragment_my_team_foot, null);
        // The footer is added once here, so it sits after all data rows whatever list is set
        // later.
        recycleAdapter.addFooterView(foot);
        guanRecy.setAdapter(recycleAdapter);
        // The visibility provider marks only the last data row. With 3 items, position 2 gives 2 +
        // 1 == 3, and every other position gives false.
        guanRecy.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .size(SizeUtils.dp2px(1))
                .margin(SizeUtils.dp2px(16))
                .drawable(new ColorDrawable(0xFFE5E5E5))
                .visibilityProvider((position, parent) -> recycleAdapter.getData().size() == (position + 1))
                .build());
    }

    @Override
    protected void initEvent() {

        // Child-view clicks are dispatched by the id of the tapped view, and position is that
        // row's adapter position.
        recycleAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            ContactTeamBean item = recycleAdapter.getItem(position);

            switch (view.getId()) {
                case R.id.tvDel:
                    // The row stays until the server confirms. delTeamSuccess then finds it again
                    // by the item recorded for this position.
                    pendingDeletes.put(position, item);
                    // If the same position is tapped again before the first reply, the later item
                    // replaces the earlier one in pendingDeletes.
                    getP().delTeam(position, item);
                    break;

                case R.id.manage_item:
                    String groupId = item.getGroupId();

                    // With no group id a toast is shown and no conversation is opened.
                    if (groupId == null) {
                        Toast.makeText(getContext(), "没有群组id", Toast.LENGTH_SHORT).show();
                    } else {
                        //群聊
                        RongyunIMManager.getInstance().startConversation(getContext(), groupId, item.getCorpsName(), Conversation.ConversationType.GROUP);
                    }
                    break;
            }
        });

        //拉去数据
        refreshLayout.setOnRefreshListener(refreshLayout -> getP().getteamData());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes, so coming back from another screen shows the
        // current server list.
        getP().getteamData();
    }

    @Override
    public ContactTeamManagerPresenter newP() {
        return new ContactTeamManagerPresenter();
    }

    public void showTeamview(List<ContactTeamBean> data) {
        // setNewData replaces the whole list with what the server returned.
        recycleAdapter.setNewData(data);
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Sends the same request as a pull or a resume, for callers outside this fragment.
        getP().getteamData();
    }

    public void delTeamSuccess(int position) {
        // The row is located by the tapped item, because the list may have changed since the
        // request was sent.
        ContactTeamBean item = pendingDeletes.remove(position);
        // item is null when nothing was recorded for this position. Then no row is removed, but
        // the host activity is still updated.
        if (item != null) {
            LogUtils.d("DismissGroupId111", item.getGroupId());
            // index is -1 when a refresh has since replaced the list with objects that do not
            // equal the item, and then nothing is removed.
            int index = recycleAdapter.getData().indexOf(item);
            if (index >= 0) {
                recycleAdapter.remove(index);
            }
        }
        FragmentActivity activity = getActivity();
        // The host is updated only when this fragment sits in a MyTeamActivity.
        if (activity instanceof MyTeamActivity) {
            ((MyTeamActivity) activity).updateData(1);
        }
    }

    public void delTeamFail(String message) {
        // Shows the message the server sent with its non-200 code.
        ToastUtils.showShort(message);
    }

    public void finishRefresh() {
        // Stops the pull indicator, and is called from the presenter's onComplete.
        refreshLayout.finishRefresh();
    }
}
