/*
 * Builds the account screen, which shows the user's avatar, name and department from DataManager
 * and links to settings, the profile page, the business-card list, four web-based process lists
 * and a work-status picker. Work status moves in a loop. onResume, pull-to-refresh and
 * updateWorkStatusSucceed each ask the presenter for the current user's status, and
 * getWorkStatusSucceed stores the reply in two fields. Those fields are sent to
 * AddWorkStateActivity, whose result (request 100) goes back to the presenter through
 * onActivityResult. setProcessCount shows the to-do count, keeps it in a static on JMessageManager
 * and updates the launcher badge.
 */
package com.syvanix.oa.features.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.SPUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.image.support.LoadOption;
import com.ljy.devring.other.permission.PermissionListener;
import com.ralvelor.base.ui.BaseFragment;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.bean.ListWorkStatusBean;
import com.syvanix.oa.bean.response.H5ModuleResponse;
import com.syvanix.oa.features.account.SettingActivity;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.features.businesscard.VCardListActivity;
import com.syvanix.oa.features.im.utils.ChoosePhoto;
import com.syvanix.oa.features.main.presenter.AccountPresenter;
import com.syvanix.oa.features.web.H5ContainerActivity;
import com.syvanix.oa.features.workstate.AddWorkStateActivity;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.utils.BadgeNumUtils;
import com.syvanix.oa.utils.SystemUtils;
import com.syvanix.oa.view.CircleImageView;

import java.util.HashMap;

/**
 *  我的
 */
public class FragmentAccount extends BaseFragment<AccountPresenter> {

    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    @BindView(R.id.headImage)
    CircleImageView headImage;
    @BindView(R.id.userName)
    TextView userName;
    @BindView(R.id.position)
    TextView position;
    @BindView(R.id.rightBtn)
    ImageView rightBtn;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.myInfo)
    LinearLayout myInfo;
    @BindView(R.id.rl_my_application)
    RelativeLayout rlMyApplication;
    @BindView(R.id.rl_my_todo)
    RelativeLayout rlMyTodo;
    @BindView(R.id.rl_my_done)
    RelativeLayout rlMyDone;
    @BindView(R.id.rl_my_draft)
    RelativeLayout rlMyDraft;
    @BindView(R.id.rl_my_card)
    RelativeLayout rlMyCard;
    @BindView(R.id.rl_face_collect)
    RelativeLayout rlFaceCollect;
    @BindView(R.id.count)
    TextView tvProcessCount;
    @BindView(R.id.account_work_state)
    TextView tvWorkState;
    @BindView(R.id.img_account_work_state)
    ImageView imgWorkState;
    /**
     * Created in initView and used in two places: the avatar click calls showPhotoDialog on it,
     * and its photoUtils receives results for request codes 2 to 4 in onActivityResult.
     */
    ChoosePhoto mChoosePhoto;

    /**
     * Holds the last known status id, which is 0 until a status arrives, and goes out as the "wid"
     * extra to AddWorkStateActivity.
     */
    private int currentWorkStatusId;
    /**
     * Holds the last known status text, which is null until a status arrives, and goes out as the
     * "wstatus" extra.
     */
    private String currentWorkStatus;

    @Override
    protected int contentLayout() {
        return R.layout.fragment_account;
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    public AccountPresenter newP() {
        return new AccountPresenter();
    }

    @Override
    protected void initView() {
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        //为布局添加StatusBar的高度对应的marginTop
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
        // The cast requires the toolbar's parent to be a RelativeLayout; with any other parent it
        // throws ClassCastException.
        params.topMargin = (int) MApplication.getStatusBarHeight(mActivity);
        toolbar.setLayoutParams(params);
        mChoosePhoto = new ChoosePhoto();
        // Must run before any avatar click, because the click handler calls showPhotoDialog on
        // this object.
        mChoosePhoto.setPortraitChangeListener(getActivity(), headImage, 2);
    }

    @Override
    protected void initData() {
        AvatarUtils.displayHeadImage(headImage, DataManager.getHeadImg(), DataManager.getSex(),false);
        userName.setText(DataManager.getName());
        // Joins department and post with a dash, for example "Sales" and "Manager" give
        // "Sales-Manager".
        position.setText(DataManager.getDeptName() + "-" + DataManager.getDeptPostName());

    }

    @Override
    protected void initEvent() {
        // Pull-to-refresh only reloads the work status. The spinner is stopped by dismissLoading
        // or setProcessCount.
        refreshLayout.setOnRefreshListener(() -> {
            HashMap<String, String[]> params = new HashMap<>();
            // The presenter expects "ids" to map to an array, and here it holds only the current
            // user's id. The same map is built in onResume and updateWorkStatusSucceed.
            params.put("ids", new String[]{DataManager.getUserId()});
            getP().getUserWorkStatus(params);
        });

        rightBtn.setOnClickListener(v -> {
            startActivity(new Intent(mActivity, SettingActivity.class));
        });
        headImage.setOnClickListener(v -> {
            //上传头像
            DevRing.permissionManager().requestEachCombined(mActivity,
                    new PermissionListener() {
                        @Override
                        public void onGranted(String name) {
                            mChoosePhoto.showPhotoDialog(getActivity());
                        }
                        @Override
                        public void onDenied(String name) {
                        }
                        @Override
                        public void onDeniedWithNeverAsk(String name) {
                        }
                    }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);


        });
        myInfo.setOnClickListener(v -> {
            Intent intent = new Intent(mActivity, UserInfoActivity.class);
            // Passes the logged-in user's own id, so the profile screen opens on the current user.
            intent.putExtra("id", DataManager.getUserId());
            startActivity(intent);
        });
        rlMyApplication.setOnClickListener(v -> {
            // Each of the four web entries builds a Module with a title and a URL made of
            // BASE_URL, a page path, the fixed application id and the token. H5ContainerActivity
            // receives the Module under the "H5Module" key. The token is read at click time, so
            // the latest token is always sent.
            H5ModuleResponse.Module h5Module = new H5ModuleResponse.Module();
            h5Module.setName("我的申请");
            h5Module.setWebUrl(JMessageManager.BASE_URL+"webgui/page/#/processesStartedByMeAPP?applicationId=5cad41a2d3048f17a9628dfa&isChildPage=true&token=" + DataManager.getToken());
            Intent intent = new Intent(mActivity, H5ContainerActivity.class);
            intent.putExtra("H5Module", h5Module);
            startActivity(intent);
        });
        rlMyTodo.setOnClickListener(v -> {
            H5ModuleResponse.Module h5Module = new H5ModuleResponse.Module();
            h5Module.setName("我的待办");
            h5Module.setWebUrl(JMessageManager.BASE_URL+"webgui/page/#/taskListAPP?applicationId=5cad41a2d3048f17a9628dfa&isChildPage=true&token=" + DataManager.getToken());
            Intent intent = new Intent(mActivity, H5ContainerActivity.class);
            intent.putExtra("H5Module", h5Module);
            startActivity(intent);
        });
        rlMyDone.setOnClickListener(v -> {
            H5ModuleResponse.Module h5Module = new H5ModuleResponse.Module();
            h5Module.setName("我的已办");
            h5Module.setWebUrl(JMessageManager.BASE_URL+"webgui/page/#/processesApprovedByMeAPP?applicationId=5cad41a2d3048f17a9628dfa&isChildPage=true&token=" + DataManager.getToken());
            Intent intent = new Intent(mActivity, H5ContainerActivity.class);
            intent.putExtra("H5Module", h5Module);
            startActivity(intent);
        });
        rlMyDraft.setOnClickListener(v -> {
            H5ModuleResponse.Module h5Module = new H5ModuleResponse.Module();
            h5Module.setName("我的草稿");
            h5Module.setWebUrl(JMessageManager.BASE_URL+"webgui/page/#/myDraftListAPP?applicationId=5cad41a2d3048f17a9628dfa&isChildPage=true&token=" + DataManager.getToken());
            Intent intent = new Intent(mActivity, H5ContainerActivity.class);
            intent.putExtra("H5Module", h5Module);
            startActivity(intent);
        });
        rlMyCard.setOnClickListener(v -> {
            startActivity(new Intent(mActivity, VCardListActivity.class));
        });
        rlFaceCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        tvWorkState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request code 100 must match the case in onActivityResult that passes the
                // chosen status to the presenter.
                Intent intent = new Intent(getActivity(), AddWorkStateActivity.class);
                intent.putExtra("wid", currentWorkStatusId);
                intent.putExtra("wstatus",currentWorkStatus);
                startActivityForResult(intent,100);
            }
        });
    }

    /**
     * Hides the count when it is zero or negative (for example 0 hides it and 7 shows "7"), and
     * also ends any pull-to-refresh spinner.
     */
    public void setProcessCount(int count) {
        if (count <= 0) {
            tvProcessCount.setVisibility(View.GONE);
        } else {
            tvProcessCount.setVisibility(View.VISIBLE);
            tvProcessCount.setText(count + "");
        }
        refreshLayout.setRefreshing(false);
        // The badge total is this count plus the unread message count, for example 3 unread and 7
        // to-dos give 10.
        JMessageManager.PROCESS_TODO_COUNT = count;
        // The brand is compared by exact, case-sensitive string against five values; on any other
        // brand no badge is set, though the count is still stored.
        if ("HUAWEI".equals(SystemUtils.getDeviceBrand())){
            BadgeNumUtils.setBadgeNumHuaWei(getActivity(),JMessageManager.UNREAD_MESSAGE_COUNT+JMessageManager.PROCESS_TODO_COUNT);
        }else if("xiaomi".equals(SystemUtils.getDeviceBrand())){
            BadgeNumUtils.setBadgeNumMIUI(getActivity(),JMessageManager.UNREAD_MESSAGE_COUNT+JMessageManager.PROCESS_TODO_COUNT);
        }  else if("vivo".equals(SystemUtils.getDeviceBrand())){
            BadgeNumUtils.setVivoBadgeNum(getActivity(),JMessageManager.UNREAD_MESSAGE_COUNT+JMessageManager.PROCESS_TODO_COUNT);
        } else if("samsung".equals(SystemUtils.getDeviceBrand())){
            BadgeNumUtils.setSamsungBadge(getActivity(),JMessageManager.UNREAD_MESSAGE_COUNT+JMessageManager.PROCESS_TODO_COUNT);
        } else if("google".equals(SystemUtils.getDeviceBrand())){
            try {
            BadgeNumUtils.setGoogleBadgeNum(getActivity(),JMessageManager.UNREAD_MESSAGE_COUNT+JMessageManager.PROCESS_TODO_COUNT);
            }catch (Exception e){//防止桌面不支持时报错

            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from AddWorkStateActivity or any other screen reloads
        // the status.
        HashMap<String, String[]> params = new HashMap<>();
        params.put("ids", new String[]{DataManager.getUserId()});
        getP().getUserWorkStatus(params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; cancelled or failed results from the photo
        // picker or the work-state screen are ignored.
        if (resultCode == Activity.RESULT_OK) {
            // Cases 2, 3 and 4 fall through to one call, which forwards the original requestCode
            // so the photo helper can tell its steps apart.
            switch (requestCode) {
                case 2:
                case 3:
                case 4: {
                    mChoosePhoto.photoUtils.onActivityResult(getActivity(), requestCode, resultCode, data);
                }
                break;
                case 100: {
                    // A missing extra gives -1. The pair is handed to the presenter, and
                    // updateWorkStatusSucceed takes the same id and status pair.
                    int id = data.getIntExtra("workStatusId",-1);
                    String status = data.getStringExtra("workStatus");
                    getP().updateWorkStatus(id,status);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Updates the fields and the label right away. It caches the text in SPUtils under
     * "workstatus" so getWorkStatusSucceed can fall back to it, then fetches again, because only
     * getWorkStatusSucceed sets the status icon.
     */
    public void updateWorkStatusSucceed(int id,String status) {
            currentWorkStatusId = id;
            currentWorkStatus = status;
            tvWorkState.setText(status);
            SPUtils.getInstance().put("workstatus",status);
            HashMap<String, String[]> params = new HashMap<>();
            params.put("ids", new String[]{DataManager.getUserId()});
            getP().getUserWorkStatus(params);
    }

    /**
     * With a bean, the fields and label take the server values, and the icon is shown only when
     * the status text is non-empty. With null, the fields keep their old values and only the label
     * is rebuilt from the cached text.
     */
    public void getWorkStatusSucceed(ListWorkStatusBean bean) {
        if (bean != null){
            currentWorkStatusId = bean.getWid();
            currentWorkStatus = bean.getWorkerstatus();
            tvWorkState.setText(bean.getWorkerstatus());
            if (TextUtils.isEmpty(bean.getWorkerstatus())){
                imgWorkState.setVisibility(View.GONE);
            }else {
                imgWorkState.setVisibility(View.VISIBLE);
                LoadOption option = new LoadOption(R.mipmap.ic_work_status_deafult,R.mipmap.ic_work_status_deafult);
                // The icon path is appended to BASE_URL, and the default status drawable is given
                // twice to LoadOption, once for the placeholder and once for the error image.
                DevRing.imageManager().loadNet(JMessageManager.BASE_URL+bean.getIcon(),imgWorkState,option);
            }
        }else {
            // Reads the value stored by updateWorkStatusSucceed. An empty cache hides the icon and
            // clears the label, while a non-empty cache sets only the text and leaves the icon's
            // visibility as it was.
            String status = SPUtils.getInstance().getString("workstatus");
            if (status.isEmpty()){
                imgWorkState.setVisibility(View.GONE);
                tvWorkState.setText("");
            }else {
                tvWorkState.setText(status);
            }

        }
    }

    @Override
    public void dismissLoading() {
        super.dismissLoading();
        //刷新控件停止刷新
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }
}
