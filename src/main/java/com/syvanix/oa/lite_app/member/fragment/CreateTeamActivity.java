/*
 * Screen where the user picks staff and names a new team. initData shows the empty layout and asks
 * the presenter for the company structure, which comes back through loadAllData. That method
 * flattens the structure into a sorted staff list for the adapter. The side bar, select-all box
 * and search screen all change the adapter's selection, and the count listener mirrors it in a
 * label. Commit opens a naming dialog; confirm builds mCreateTeamBean from the adapter's current
 * selection and hands it to the presenter. On success, createTeamSucceed closes the dialog, opens
 * MyTeamActivity and ends this screen.
 */
package com.syvanix.oa.lite_app.member.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.other.permission.PermissionListener;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.CompanyStructureBean;
import com.syvanix.oa.bean.CreateTeamBean;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.features.addressbook.presenter.AddressBookPresenter;
import com.syvanix.oa.features.addressbook.CompanyStructureSelectActivity;
import com.syvanix.oa.features.search.EasySearchActivity;
import com.syvanix.oa.features.search.data.CompanyStructureSelectSearchDataProvider;
import com.syvanix.oa.lite_app.member.MyTeamActivity;
import com.syvanix.oa.lite_app.member.adapter.CreateTeamAdapter;
import com.syvanix.oa.lite_app.member.presenter.CreateTeamPresenter;
import com.syvanix.oa.view.OAToolBar;
import com.syvanix.oa.view.SideBar;
import com.syvanix.oa.view.listview.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * T is bound to CreateTeamPresenter so getP() exposes getAllDataList and createTeam without casts
 * at each call site.
 */
public class CreateTeamActivity<T extends CreateTeamPresenter> extends BaseActivity<T>{

    /**
     * Request code passed to the search screen and matched in onActivityResult to recognise its
     * result.
     */
    public static final int RQ_SEARCH = 101;

    @BindView(R.id.toolbar)
    OAToolBar toolbar;
    @BindView(R.id.mSearchView)
    SearchView mSearchView;
    @BindView(R.id.cb_select_all)
    CheckBox cbSelectAll;
    @BindView(R.id.lv_select_all)
    LinearLayout lvSelectAll;
    @BindView(R.id.contact_list_view)
    StickyListHeadersListView contactListView;
    @BindView(R.id.letter_hint_tv)
    TextView letterHintTv;
    @BindView(R.id.sidebar)
    SideBar sidebar;
    @BindView(R.id.tv_search_nodata_tip)
    TextView tvSearchNodataTip;
    @BindView(R.id.yi)
    TextView yi;
    @BindView(R.id.tv_select_count)
    TextView tvSelectCount;
    @BindView(R.id.btn_select_commit)
    Button btnSelectCommit;
    @BindView(R.id.myGroup)
    LinearLayout myGroup;
    @BindView(R.id.fl_content)
    FrameLayout flContent;
    @BindView(R.id.empty_layout)
    RelativeLayout emptyLayout;
    private CreateTeamAdapter mAdapter;
    /**
     * Holds the selection taken at commit time, but buildCreateData reads the adapter again on
     * confirm.
     */
    private List<StaffBean> mSelectList;
    private Dialog dialog;
    private String mTeamName;
    /**
     * One bean is reused across attempts; each confirm overwrites its name, creator fields and
     * member list.
     */
    private CreateTeamBean mCreateTeamBean = new CreateTeamBean();
    private int wen = 1;

    @Override
    protected int contentLayout() {
        return R.layout.activity_createteam;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Pushes the toolbar down by the status bar height so it is not drawn under the status bar
        // in immersive mode.
        BarUtils.addMarginTopEqualStatusBarHeight(toolbar);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolbar.setTitle("选择联系人").setOnLeftListener(new OAToolBar.OnLeftListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });


        sidebar.setTextView(letterHintTv);
        // The adapter starts with an empty list; loadAllData later replaces its contents with the
        // real staff.
        mAdapter = new CreateTeamAdapter(this, 1, new ArrayList<>(), sidebar);
        contactListView.setAdapter(mAdapter);

        SearchView.SearchAutoComplete textView = mSearchView.findViewById(R.id.search_src_text);
        //设置默认展示文字
        mSearchView.setQueryHint(getString(R.string.contact_search_hint));
        mSearchView.findViewById(R.id.search_plate).setBackground(null);
        textView.setHintTextColor(Color.parseColor("#999999"));
        textView.setTextColor(getResources().getColor(android.R.color.black));
        textView.setTextSize(14);
        // Typing in the field is blocked, so a tap opens EasySearchActivity instead; the picked
        // person returns through onActivityResult under RQ_SEARCH.
        textView.setFocusable(false);
        textView.setFocusableInTouchMode(false);
        textView.setOnClickListener(v -> EasySearchActivity.goSearch(this, new CompanyStructureSelectSearchDataProvider(), RQ_SEARCH));

        // A grant needs no action and a plain denial is only logged. A denial with "never ask"
        // shows a dialog telling the user to enable the permissions in settings.
        DevRing.permissionManager().requestEachCombined(this, new PermissionListener() {
            @Override
            public void onGranted(String permission) {

            }

            @Override
            public void onDenied(String permission) {
                LogUtils.d("permissions onDenied");
            }

            @Override
            public void onDeniedWithNeverAsk(String permission) {
                showMissingPermissionDialog("提示", "当前应用缺少必要权限。\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
            }
        }, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);


    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The empty layout stays visible until loadAllData receives a non-empty list.
        showEmpty(true);
        getP().getAllDataList();
    }

    @Override
    protected void initEvent() {
        sidebar.setOnTouchingLetterChangedListener(s -> {
            int idx = mAdapter.getSectionForLetter(s);
            // getSectionForLetter gives -1 for a letter with no entries, and the bound check keeps
            // the jump inside the list. For example, section 5 selects row 4.
            if (idx != -1 && idx < mAdapter.getCount()) {
                contactListView.setSelection(idx - 1);
            }
        });

        //使字母跟随变化
        contactListView.setOnStickyHeaderChangedListener((stickyListHeadersListView, view, i, l) -> sidebar.update(view));
        //选择所有
        cbSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (mAdapter != null) {
                    mAdapter.selectAllOperation(isChecked);
                }
            }
        });

        //选择数量变化
        mAdapter.setSelectCountChangeListener(new CreateTeamAdapter.SelectCountChangeListener() {
            @Override
            public void selectCount(int selectCount) {
                // A count of 3 shows "3位好友". Zero clears the label instead of showing "0位好友".
                if (selectCount > 0) {
                    tvSelectCount.setText(selectCount + "位好友");
                } else {
                    tvSelectCount.setText("");
                }
            }
        });

        //完成选择
        findViewById(R.id.btn_select_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter != null) {
                    mSelectList = mAdapter.getSelectData();
                    // With nothing selected, only a toast is shown and no naming dialog opens.
                    if (mSelectList.isEmpty()) {
                        ToastUtils.showShort("请选择联系人");
                    } else {
                        pickResult(mSelectList);
                    }

                }
            }
        });

        myGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The structure screen is started without a request code, so nothing it picks
                // comes back here.
                Intent intent = new Intent(CreateTeamActivity.this, CompanyStructureSelectActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Toggles the select-all bar and the list container against the empty layout, so exactly one
     * of the two states shows.
     */
    private void showEmpty(boolean show) {
        if (show) {
            lvSelectAll.setVisibility(View.GONE);
            flContent.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            lvSelectAll.setVisibility(View.VISIBLE);
            flContent.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    //弹出框
    public void pickResult(List<StaffBean> mSelectList) {
        // A new dialog is built on every commit. The field holds the latest one so
        // createTeamSucceed can dismiss it.
        dialog = new Dialog(CreateTeamActivity.this, R.style.Theme_Design_BottomSheetDialog);
        View view = LayoutInflater.from(CreateTeamActivity.this).inflate(R.layout.center_dialog, null);
        EditText edit_team = view.findViewById(R.id.edit_team);
        Button qued = view.findViewById(R.id.qued);
        Button btncentel = view.findViewById(R.id.btncentel);

        //将布局设置给Dialog
        dialog.setContentView(view);
        //获取Dialog所在的窗体
        Window dialogWindow = dialog.getWindow();
        //设置Dialog居中显示
        dialogWindow.setGravity(Gravity.CENTER);
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Only the width is set to wrap content; the height keeps whatever the dialog theme gives
        // it.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;  //宽度自适应内容
        //将属性设置给窗体
        dialogWindow.setAttributes(lp);
        //显示Dialog对话框
        dialog.show();

        // The name is trimmed, so a blank or whitespace-only name shows a toast and keeps the
        // dialog open. On a valid name the dialog also stays open, because only createTeamSucceed
        // closes it.
        qued.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTeamName = edit_team.getText().toString().trim();
                if (mTeamName.isEmpty()) {
                    ToastUtils.showShort("请输入团队名");
                } else {
                    mCreateTeamBean.setCorpsName(mTeamName);
                    buildCreateData();
                    getP().createTeam(mCreateTeamBean);
                }
            }
        });

        btncentel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes only the dialog. A name set by an earlier confirm stays in
                // mCreateTeamBean until the next confirm replaces it.
                dialog.dismiss();
            }
        });
    }

    /**
     * Both the creator id and the creator employee number take the logged-in user id, and the team
     * type is fixed at 0. Members are rebuilt from the adapter's selection at confirm time, so a
     * change made after the dialog opened is included.
     */
    private void buildCreateData() {
        mCreateTeamBean.setCreateUserId(DataManager.getUserId());
        mCreateTeamBean.setCreateEmployeeNo(DataManager.getUserId());
        mCreateTeamBean.setCorpsType(0);

        List<CreateTeamBean.CorpsMembersVosBean> members = new ArrayList<>();
        for (StaffBean bean : mAdapter.getSelectData()) {
            CreateTeamBean.CorpsMembersVosBean memebersVosBean = new CreateTeamBean.CorpsMembersVosBean();
            memebersVosBean.setUserId(bean.getUserId());
            memebersVosBean.setUserName(bean.getName());
            memebersVosBean.setCorpsId(bean.getCorpsId());
            memebersVosBean.setPhoneNum(bean.getMobile());
            members.add(memebersVosBean);
        }
        mCreateTeamBean.setCorpsMembersVos(members);
    }

    @Override
    public T newP() {
        // The cast is unchecked; it holds only while T is CreateTeamPresenter itself.
        return (T) new CreateTeamPresenter();
    }

    /**
     * Presenter callback after the team is created. The activity finishes after starting
     * MyTeamActivity, so back does not return to this picker.
     */
    public void createTeamSucceed() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        startActivity(new Intent(CreateTeamActivity.this, MyTeamActivity.class));
        finish();
    }

    public void loadAllData(List<CompanyStructureBean> dataList) {
        // A null or empty result switches to the empty layout and leaves the adapter's earlier
        // data in place.
        if (dataList != null && !dataList.isEmpty()) {
            showEmpty(false);
            List<StaffBean> data = new ArrayList<>();
            // collectEmployees fills data from the nested structure, and the sort then orders it
            // with UserComparator before it reaches the adapter.
            AddressBookPresenter.collectEmployees(dataList, data);
            Collections.sort(data, new CompanyStructureSelectActivity.UserComparator());
            mAdapter.setNewData(data);
        } else {
            showEmpty(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled search, or any other request code, is ignored. A picked person arrives as a
        // serialized StaffBean under "extra_select" and is marked selected in the adapter.
        if (requestCode == RQ_SEARCH && resultCode == Activity.RESULT_OK) {
            StaffBean bean = (StaffBean) data.getSerializableExtra("extra_select");
            mAdapter.selectItem(bean);
        }
    }

}
