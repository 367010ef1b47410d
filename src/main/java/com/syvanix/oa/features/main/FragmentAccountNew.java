/*
 * Shows the signed-in user's account panel: avatar, name, department, tenant or work status and
 * points, plus rows that open account, card, QR code, feedback, web and enterprise screens.
 * initData fills the header from the cached getters on DataManager, and a head-URL observer kept
 * from onCreate to onDestroy redraws the avatar when that URL changes. Most row taps first ask the
 * host, through CloseDrawerlayoutListener, to close its drawer and then start the target activity.
 * Results from the photo, work-status and enterprise-switch screens come back in onActivityResult
 * and go to ChoosePhoto or the presenter. The public *Succeed methods write fetched results into
 * the views.
 */
package com.syvanix.oa.features.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.ljy.devring.DevRing;
import com.ljy.devring.other.permission.PermissionListener;
import com.ralvelor.base.ui.BaseFragment;
import com.ralvelor.base.ui.MaterialDialog;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.app.LoginUtils;
import com.syvanix.oa.bean.ListWorkStatusBean;
import com.syvanix.oa.bean.response.H5ModuleResponse;
import com.syvanix.oa.features.account.ModifyPasswordActivity;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.features.businesscard.VCardListActivity;
import com.syvanix.oa.features.feedback.FeedbackSubmitActivity;
import com.syvanix.oa.features.im.utils.ChoosePhoto;
import com.syvanix.oa.features.main.gen.GenH5Activity;
import com.syvanix.oa.features.main.presenter.AccountNewPresenter;
import com.syvanix.oa.features.web.H5ContainerActivity;
import com.syvanix.oa.relationship.SwitchMainEnterpriseActivity;
import com.syvanix.oa.relationship.group.activity.PersonQrCodeActivity;
import com.syvanix.oa.relationship.group.activity.Switch_businessesActivity;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.utils.BarUtils;
import com.syvanix.oa.utils.UserDataObserver;
import com.syvanix.oa.view.CircleImageView;

import io.rong.imkit.RongIM;

import java.util.HashMap;

import kotlin.jvm.functions.Function1;

public class FragmentAccountNew extends BaseFragment<AccountNewPresenter> {

    /**
     * Created in initView; its photoUtils handles request codes 2, 3 and 4 in onActivityResult,
     * and the avatar tap checks it for null before opening the picker.
     */
    ChoosePhoto mChoosePhoto;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.headImage)
    CircleImageView headImage;
    @BindView(R.id.userName)
    TextView userName;
    @BindView(R.id.position)
    TextView position;
    @BindView(R.id.myInfo)
    LinearLayout myInfo;
    @BindView(R.id.rl_change_pwd)
    RelativeLayout rlChangePwd;
    @BindView(R.id.rl_feed_back)
    RelativeLayout rlFeedBack;
    @BindView(R.id.rl_about_us)
    RelativeLayout rlAboutUs;
    @BindView(R.id.rl_my_card)
    RelativeLayout rlMyCard;
    @BindView(R.id.rl_face_collect)
    RelativeLayout rlFaceCollect;
    @BindView(R.id.rl_change_main)
    RelativeLayout rlChangeMain;
    @BindView(R.id.rl_set_main)
    RelativeLayout rlSetMain;
    @BindView(R.id.logoutBtn)
    AppCompatButton logoutBtn;
    @BindView(R.id.account_work_state)
    TextView tvWorkState;
    @BindView(R.id.img_account_work_state)
    ImageView imgWorkState;
    @BindView(R.id.work_status_space)
    View workStatusSpaceView;
    @BindView(R.id.tv_jifen_count)
    TextView jifenCountTv;
    @BindView(R.id.tv_rule)
    TextView ruleTv;
    @BindView(R.id.lv_gxz)
    LinearLayout gxzLv;

    /**
     * Built on the first logout tap and reused for later taps; onDestroy dismisses it if it
     * exists.
     */
    private MaterialDialog dialog;
    /**
     * Stays null unless the host calls setCloseDrawlayoutListener, so every click handler checks
     * it before use.
     */
    private CloseDrawerlayoutListener closeDrawlayoutListener;
    /**
     * Kept in a field so that onDestroy can remove the same instance it registered in onCreate.
     */
    private Function1<String, Void> headUrlObserver;
    @BindView(R.id.rl_barcode)
    RelativeLayout rlBarcode;

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    protected int contentLayout() {
        return R.layout.fragment_account_new;
    }

    @Override
    protected void initView() {
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        mChoosePhoto = new ChoosePhoto();
        // The picker must exist before initEvent's avatar tap can open it; if it were missing, the
        // null check there would turn the tap into a no-op.
        mChoosePhoto.setPortraitChangeListener(getActivity(), headImage, 2);
        mChoosePhoto.setHeadChangeListener(new ChoosePhoto.HeaderImageChangeLustener() {
            @Override
            public void headImgChanged() {

            }
        });
        LogUtils.d("FragmentAccountNew", "initView");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Ignores the URL it is given and rereads the head image and sex from DataManager,
        // redrawing through displayHeadImage rather than the avatar call that initData uses.
        headUrlObserver = new Function1<String, Void>() {
            @Override
            public Void invoke(String headUrl) {
                AvatarUtils.displayHeadImage(headImage, DataManager.getHeadImg(), DataManager.getSex(), false);
                return null;
            }
        };
        // Paired with removeObserverHeadUrl in onDestroy; without that, the observer would keep a
        // reference to this fragment after it is gone.
        UserDataObserver.observerHeadUrl(headUrlObserver);
    }

    @Override
    protected void initImmersionBar() {
        BarUtils.setStatusBarLightMode(getActivity(), false);
        BarUtils.applyStatusBarColor(getActivity(), 0, false);
    }

    public void getData() {
    }

    @Override
    protected void initData() {
        // Reads only cached values from DataManager, with no request, so refreshData can call it
        // again cheaply.
        AvatarUtils.displayRongYunServerAvatar(headImage, DataManager.getHeadImg(), DataManager.getSex());
        userName.setText(DataManager.getName());
        // An empty tenant name leaves whatever text tvWorkState already shows instead of clearing
        // it.
        if (!TextUtils.isEmpty(DataManager.getTenantName())) {
            tvWorkState.setText(DataManager.getTenantName());
        }
        // An empty department hides the position line completely, so no blank row is left under
        // the name.
        if (TextUtils.isEmpty(DataManager.getDeptName())) {
            position.setVisibility(View.GONE);
        } else {
            position.setVisibility(View.VISIBLE);
            position.setText(DataManager.getDeptName());
        }
    }

    public void refreshData() {
        initData();
    }

    @Override
    protected void initEvent() {
        // The spinner is stopped at once and only the avatar is redrawn; name, department and work
        // status are not reloaded here.
        refreshLayout.setOnRefreshListener(() -> {
            refreshLayout.setRefreshing(false);
            LogUtils.d("DataManager.getHeadImg()", DataManager.getHeadImg());
            AvatarUtils.displayRongYunServerAvatar(headImage, DataManager.getHeadImg(), DataManager.getSex());
        });
        // Asks for camera and storage access together, and opens the photo dialog only from
        // onGranted; both denial callbacks leave the screen unchanged.
        headImage.setOnClickListener(v -> DevRing.permissionManager().requestEachCombined(mActivity, new PermissionListener() {
            @Override
            public void onGranted(String permissionName) {
                if (mChoosePhoto != null)
                    mChoosePhoto.showPhotoDialog(mActivity);
            }

            @Override
            public void onDenied(String permissionName) {
            }

            @Override
            public void onDeniedWithNeverAsk(String permissionName) {
            }

        }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE));

        // Each row follows the same order: close the host's drawer first, then start the next
        // screen.
        myInfo.setOnClickListener(v -> {
            if (closeDrawlayoutListener != null) {
                closeDrawlayoutListener.closeDrawLayout();
            }
            Intent intent = new Intent(mActivity, UserInfoActivity.class);
            intent.putExtra("id", DataManager.getUserId());
            startActivity(intent);
        });

        rlChangePwd.setOnClickListener(v -> {
            if (closeDrawlayoutListener != null) {
                closeDrawlayoutListener.closeDrawLayout();
            }
            Intent intent = new Intent(getActivity(), ModifyPasswordActivity.class);
            intent.putExtra("phone", DataManager.getMobile());
            startActivity(intent);
        });
        rlFeedBack.setOnClickListener(v -> {
            if (closeDrawlayoutListener != null) {
                closeDrawlayoutListener.closeDrawLayout();
            }
            Intent intent = new Intent(getActivity(), FeedbackSubmitActivity.class);
            startActivity(intent);
        });
        rlAboutUs.setOnClickListener(v -> {
            if (closeDrawlayoutListener != null) {
                closeDrawlayoutListener.closeDrawLayout();
            }
            String appVersionName = AppUtils.getAppVersionName();
            // Appends the app version name and the session token as query values; for example,
            // version 2.1.0 yields "...&version=2.1.0&token=" followed by the token.
            String url = JMessageManager.BASE_URL + "teamLinkH5/#/about?code=zhihuiyingjiang&version=" + appVersionName + "&token=" + DataManager.getToken();
            Intent intent = new Intent(getActivity(), H5ContainerActivity.class);
            // The URL and title travel together in a Module under the "H5Module" extra, which is
            // the form these rows hand to H5ContainerActivity.
            H5ModuleResponse.Module m = new H5ModuleResponse.Module();
            m.setWebUrl(url);
            m.setName("关于我们");
            intent.putExtra("H5Module", m);
            startActivity(intent);
        });

        ruleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeDrawlayoutListener != null) {
                    closeDrawlayoutListener.closeDrawLayout();
                }
                String url = JMessageManager.BASE_URL + "/#/mobile/shop/rule?token=" + DataManager.getToken();
                Intent intent = new Intent(getActivity(), H5ContainerActivity.class);
                H5ModuleResponse.Module m = new H5ModuleResponse.Module();
                m.setWebUrl(url);
                m.setName("贡献值规则");
                intent.putExtra("H5Module", m);
                startActivity(intent);
            }
        });

        gxzLv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeDrawlayoutListener != null) {
                    closeDrawlayoutListener.closeDrawLayout();
                }
                String url = JMessageManager.BASE_URL + "/#/mobile/shop/home?token=" + DataManager.getToken();
                // This row opens GenH5Activity and passes the URL as a plain "url" string extra,
                // unlike the rows that use H5ContainerActivity.
                Intent intent = new Intent(getActivity(), GenH5Activity.class);
                H5ModuleResponse.Module m = new H5ModuleResponse.Module();
                m.setWebUrl(url);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });

        rlMyCard.setOnClickListener(v -> {
            if (closeDrawlayoutListener != null) {
                closeDrawlayoutListener.closeDrawLayout();
            }
            Intent intent = new Intent(mActivity, VCardListActivity.class);
            startActivity(intent);
        });

        rlFaceCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeDrawlayoutListener != null) {
                    closeDrawlayoutListener.closeDrawLayout();
                }
            }
        });

        logoutBtn.setOnClickListener(v -> {
            // Title, message and buttons are set only once, when the dialog is first created.
            if (dialog == null) {
                dialog = new MaterialDialog(mActivity);
                dialog.setTitle("提示");
                dialog.setMessage("确定退出当前账户吗?");
                dialog.setNegativeButton("取消", v1 -> {
                    dialog.dismiss();
                }).setPositiveButton("确定", v12 -> {
                    // Sign-out runs in this order: presenter loginOut, then the RongIM logout,
                    // then LoginUtils.logout, and the dialog closes last.
                    getP().loginOut();
                    RongIM.getInstance().logout();
                    LoginUtils.logout();
                    dialog.dismiss();
                });
            }
            dialog.show();
        });
        rlBarcode.setOnClickListener(v -> {
            if (closeDrawlayoutListener != null) {
                closeDrawlayoutListener.closeDrawLayout();
            }
            Intent intent = new Intent(getActivity(), PersonQrCodeActivity.class);
            startActivity(intent);
        });

        rlSetMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeDrawlayoutListener != null) {
                    closeDrawlayoutListener.closeDrawLayout();
                }
                Intent intent = new Intent(getActivity(), SwitchMainEnterpriseActivity.class);
                startActivity(intent);
            }
        });

        rlChangeMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeDrawlayoutListener != null) {
                    closeDrawlayoutListener.closeDrawLayout();
                }
                Intent intent = new Intent(getActivity(), Switch_businessesActivity.class);
                // Request code 101 matches the enterprise-switch branch in onActivityResult.
                startActivityForResult(intent, 101);
            }
        });
    }

    @Override
    public AccountNewPresenter newP() {
        return new AccountNewPresenter();
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK returns are handled; cancelled or failed returns fall through with no
        // effect.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2 || requestCode == 3 || requestCode == 4) {
                // results of the photo picker, crop and camera flows
                mChoosePhoto.photoUtils.onActivityResult(getActivity(), requestCode, resultCode, data);
            } else if (requestCode == 100) {
                // Falls back to -1 when the returned intent has no workStatusId.
                int workStatusId = data.getIntExtra("workStatusId", -1);
                String workStatus = data.getStringExtra("workStatus");
                getP().updateWorkStatus(workStatusId, workStatus);
            } else if (requestCode == 101) {
                String tenantId = data.getStringExtra("tenantId");
                String enterpriseId = data.getStringExtra("enterpriseId");
                // The switch starts only when a tenant id came back; showLoading here is later
                // cleared by dismissLoading.
                if (!TextUtils.isEmpty(tenantId)) {
                    showLoading("正在切换企业");
                    getP().switchEnterprise(tenantId);
                }
            }
        }
    }

    /**
     * 更新工作状态
     */
    public void updateWorkStatusSucceed(int workStatusId, String workStatus) {
        // Shows the new status at once and caches it under "workstatus", which
        // getWorkStatusSucceed reads when it receives a null bean.
        tvWorkState.setText(workStatus);
        SPUtils.getInstance().put("workstatus", workStatus);

        // The query holds one key, "ids", mapped to a one-element array with the current user's
        // id, so only this user's status and icon are fetched again.
        HashMap<String, String[]> map = new HashMap<>();
        map.put("ids", new String[]{DataManager.getUserId()});
        getP().getUserWorkStatus(map);
    }

    /**
     * 获取工作状态
     */
    public void getWorkStatusSucceed(ListWorkStatusBean bean) {
        // With a bean, its status text is shown even when empty; an empty status hides both the
        // icon and the spacer beside it.
        if (bean != null) {
            tvWorkState.setText(bean.getWorkerstatus());
            if (TextUtils.isEmpty(bean.getWorkerstatus())) {
                imgWorkState.setVisibility(View.GONE);
                workStatusSpaceView.setVisibility(View.GONE);
            } else {
                imgWorkState.setVisibility(View.VISIBLE);
                workStatusSpaceView.setVisibility(View.VISIBLE);
                // The icon path is taken as relative to BASE_URL; the placeholder appears while it
                // loads or if the load fails.
                Glide.with(this).load(JMessageManager.BASE_URL + bean.getIcon())
                        .placeholder(R.mipmap.ic_work_status_deafult)
                        .into(imgWorkState);
            }
        } else {
            // Without a bean, the cached status is used; SPUtils.getString returns an empty string
            // for a missing key, so isEmpty needs no null check.
            String workStatus = SPUtils.getInstance().getString("workstatus");
            if (workStatus.isEmpty()) {
                imgWorkState.setVisibility(View.GONE);
                workStatusSpaceView.setVisibility(View.GONE);
                tvWorkState.setText("");
            } else {
                tvWorkState.setText(workStatus);
            }
        }
    }

    public void getIntegralSucceed(int integral) {
        // Concatenation turns the int into display text; for example, 120 becomes "120".
        jifenCountTv.setText(integral + "");
    }

    @Override
    public void dismissLoading() {
        super.dismissLoading();
        // The null check covers calls made when the layout is not bound; the spinner is stopped
        // here so a refresh cannot stay spinning after loading ends.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    public void setCloseDrawlayoutListener(CloseDrawerlayoutListener closeDrawlayoutListener) {
        this.closeDrawlayoutListener = closeDrawlayoutListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog here stops it from outliving the fragment's window.
        if (dialog != null) {
            dialog.dismiss();
        }
        UserDataObserver.removeObserverHeadUrl(headUrlObserver);
    }

    /**
     * Implemented by the host that owns the drawer; closeDrawLayout runs before each row starts
     * its screen.
     */
    public interface CloseDrawerlayoutListener {
        void closeDrawLayout();
    }
}
