/*
 * Lists the enterprises the user has joined and lets the user switch to another one. onCreate sets
 * the layout and binds the views, then creates the adapter before the data load and the handlers,
 * since both use switchBusinessAdapter. The list is fetched through Lite_API by DevRing's HTTP
 * manager, bound to the activity's lifecycle. Picking an enterprise other than the current tenant
 * returns its tenant and enterprise ids to the caller with RESULT_OK and resets the mail account;
 * picking the current one does nothing.
 */
package com.syvanix.oa.relationship.group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ljy.devring.DevRing;
import com.ljy.devring.base.activity.IBaseActivity;
import com.ljy.devring.http.support.BaseResponse;
import com.ljy.devring.util.RxLifecycleUtil;
import com.syvanix.oa.R;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.LiteObtainEnterpriseBean;
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.relationship.group.adapter.SwitchBusinessAdapter;
import com.syvanix.oa.view.OAToolBar;

import java.util.ArrayList;
import java.util.List;

/**
 * @name 切换企业
 */
public class Switch_businessesActivity extends AppCompatActivity implements IBaseActivity {
    @BindView(R.id.toolbar)
    OAToolBar toolbar;
    @BindView(R.id.rl_joined_enterprise)
    RecyclerView recyclerView;
    private List<LiteObtainEnterpriseBean> obtainEnterpriseBeanList = new ArrayList<>();
    private SwitchBusinessAdapter switchBusinessAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_businesses);
        // Must follow setContentView so that the views exist to be found.
        ButterKnife.bind(this);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        // Starts with the empty list field; the fetched data takes its place through setNewData.
        switchBusinessAdapter = new SwitchBusinessAdapter(this, obtainEnterpriseBeanList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        switchBusinessAdapter.bindToRecyclerView(recyclerView);
    }

    private void initEvent() {
        toolbar.setOnLeftListener(new OAToolBar.OnLeftListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        switchBusinessAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LiteObtainEnterpriseBean bean = (LiteObtainEnterpriseBean) adapter.getData().get(position);
                // Picking the enterprise that is already active leaves the screen open and sets no
                // result.
                if (!DataManager.getTenantId().equals(bean.getTenantId())) {
                    Intent intent = new Intent();
                    intent.putExtra("tenantId", bean.getTenantId());
                    intent.putExtra("enterpriseId", bean.getEnterpriseId());
                    setResult(RESULT_OK, intent);
                    finish();
                    //切换企业时重置邮箱对象
                    MailUtils.logout();
                    // Runs after finish(), which only schedules the close, so the logout and the
                    // clearing still happen in this call.
                    MailUtils.clearAccount();
                }
            }
        });
    }

    private void initData() {
        // bindUntilDestroy disposes the request when the activity is destroyed, so the observer
        // does not touch the adapter after that.
        DevRing.httpManager().commonRequest(DevRing.httpManager().getService(Lite_API.class).obtainJoinEnterprise(),
                new AuthObserver<BaseResponse<List<LiteObtainEnterpriseBean>>>() {
                    @Override
                    public void onResult(BaseResponse<List<LiteObtainEnterpriseBean>> listBaseResponse) {
                        super.onResult(listBaseResponse);

                        // The adapter now shows the response data in place of the initial empty
                        // list.
                        switchBusinessAdapter.setNewData(listBaseResponse.getData());

                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);

                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();

                    }
                }, RxLifecycleUtil.bindUntilDestroy(this));

    }

    @Override
    public boolean isUseEventBus() {
        return false;
    }

    @Override
    public boolean isUseFragment() {
        return false;
    }
}
