/*
 * Shows the full list of new friend requests under a single header row. The presenter loads plain
 * request beans, and listRequestsSuccess wraps them into multi-type rows for NewFriendAdapter. The
 * only row action is the status button on request rows. The presenter handles it and then calls
 * updateStatusSuccess or updateStatusFail.
 */
package com.syvanix.oa.lite_app.member;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.other.permission.PermissionListener;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.NewFriendBean;
import com.syvanix.oa.entity.NewFriendMultiEntity;
import com.syvanix.oa.lite_app.member.adapter.NewFriendAdapter;
import com.syvanix.oa.lite_app.member.presenter.NewFriendAllPresenter;
import com.syvanix.oa.view.OAToolBar;

import java.util.ArrayList;
import java.util.List;

public class NewFriendAllActivity extends BaseActivity<NewFriendAllPresenter> {
    @BindView(R.id.toolbar)
    OAToolBar toolbar;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    private NewFriendAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests contact read and write access on each creation: a denial is logged, and
        // never-ask shows a settings dialog.
        DevRing.permissionManager().requestEachCombined(this,
                new PermissionListener() {

                    @Override
                    public void onDenied(String permission) {
                        LogUtils.d("permissions onDenied");
                    }

                    @Override
                    public void onDeniedWithNeverAsk(String permission) {
                        showMissingPermissionDialog("提示", "当前应用缺少必要权限。\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
                    }

                    @Override
                    public void onGranted(String permission) {
                    }

                }, android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CONTACTS);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        BarUtils.addMarginTopEqualStatusBarHeight(toolbar);
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_new_friend;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rvList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NewFriendAdapter();
        adapter.bindToRecyclerView(rvList);

        // Only type 3 rows respond to a tap; this screen's own list is built from type 1 and type
        // 2 rows.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            NewFriendMultiEntity itemEnetity = adapter.getItem(position);
            if (itemEnetity == null) {
                return;
            }
            switch (itemEnetity.getItemType()) {
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    //查看全部(新的好友通知)
                    ActivityUtils.startActivity(NewFriendAllActivity.class);
                    break;
            }
        });

        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            NewFriendMultiEntity item = adapter.getItem(position);
            if (item == null) {
                return;
            }
            // Only the action button on a type 2 row acts: it asks the presenter to change that
            // request's status, passing position on for the later row update.
            if (view.getId() == R.id.tv_op) {
                switch (item.getItemType()) {
                    case 1:
                        break;
                    case 2:
                        //同意或拒绝（和我）
                        getP().updateStatus(item.getEntity(), position);
                        break;
                    case 3:
                        break;
                    case 4:
                        break;
                }
            }
        });
        adapter.setEmptyView(R.layout.empty_home_todo);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getP().listRequests();
    }

    @Override
    protected void initEvent() {
        toolbar.setTitle("新的好友通知");
        toolbar.setOnLeftListener(this::finish);
    }

    @Override
    public NewFriendAllPresenter newP() {
        return new NewFriendAllPresenter();
    }

    /**
     * Builds one type 1 header row titled for new friend requests, then one type 2 row per bean,
     * in order. For example, two beans give [header, request, request], so the first request sits
     * at adapter position 1. A null or empty result gives an empty list with no header, so the
     * empty layout appears.
     */
    public void listRequestsSuccess(List<NewFriendBean> datas) {
        List<NewFriendMultiEntity> entities = new ArrayList<>();
        if (datas != null && !datas.isEmpty()) {
            NewFriendMultiEntity mNewFriendMultiEntity = new NewFriendMultiEntity(1, null, "新的好友请求");
            entities.add(mNewFriendMultiEntity);

            for (NewFriendBean mData : datas) {
                NewFriendMultiEntity newFriendMultiEntity = new NewFriendMultiEntity(2, mData, null);
                entities.add(newFriendMultiEntity);
            }
        }
        adapter.setNewData(entities);
    }

    /**
     * Sets the row's request status to "1" and redraws only that row. A missing row is skipped.
     */
    public void updateStatusSuccess(int position) {
        NewFriendMultiEntity item = adapter.getItem(position);
        if (item == null) {
            return;
        }
        item.getEntity().setStatus("1");
        adapter.notifyItemChanged(position);
    }

    /**
     * On failure the row is left as it was and only the message is shown.
     */
    public void updateStatusFail(int position, String msg) {
        showToast(msg);
    }


}
