/*
 * Shows in a vertical RecyclerView the list of selected users passed in the "list" extra, with
 * only a back button in the toolbar. The adapter is attached in initView with an empty list, and
 * initData then hands it the list from the intent, so initView must run first. It has no
 * presenter.
 */
package com.syvanix.oa.meet;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.SelectUserBean;
import com.syvanix.oa.meet.adapter.CheckAttendanceMeetingMemberAdapter;
import com.syvanix.oa.view.OAToolBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选择的人员
 */
public class CheckAttendanceMeetingMemberActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    OAToolBar oaToolBar;

    @BindView(R.id.recyclerview_member)
    RecyclerView recyclerView;

    private CheckAttendanceMeetingMemberAdapter checkAttendanceMeetingMemberAdapter;

    /**
     * Starts empty so the adapter has a list at creation. It is replaced by the intent's list in
     * initData.
     */
    private List<SelectUserBean> selectUserBeanList=new ArrayList<>();

    @Override
    protected int contentLayout() {
        return R.layout.activity_check_attendance_meeting_member;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        oaToolBar.setTitle("选择的人员").setOnLeftListener(new OAToolBar.OnLeftListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });

        checkAttendanceMeetingMemberAdapter=new CheckAttendanceMeetingMemberAdapter(selectUserBeanList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Attaches the adapter to the RecyclerView. The layout manager is set just before this, so
        // the list renders as a vertical column.
        checkAttendanceMeetingMemberAdapter.bindToRecyclerView(recyclerView);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // An unchecked cast of the serializable extra. A missing extra yields null, which is
        // passed to the adapter as is.
        selectUserBeanList= (List<SelectUserBean>)getIntent().getSerializableExtra("list");
        checkAttendanceMeetingMemberAdapter.setNewData(selectUserBeanList);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public Object newP() {
        // Returns null because this screen only displays data and makes no requests.
        return null;
    }

    @Override
    public boolean isUseButterknife() {
        return true;
    }
}
