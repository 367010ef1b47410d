/*
 * Loads the whole contact list for the FragmentCommunicate tab, stores it and reports the outcome
 * to the view. A 200 reply with contacts replaces the StaffBean table, the email-to-user-id map
 * and DataManager.staffBeanList. It then starts a BuildContactTask on AppExecutor with the new
 * list and shows the list in the view. An empty or non-200 reply calls loadNoData, and an error or
 * missing network calls loadAllDataFail.
 */
package com.syvanix.oa.features.main.presenter.communicate;

import com.blankj.utilcode.util.StringUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.features.main.FragmentCommunicate;
import com.syvanix.oa.task.BuildContactTask;
import com.syvanix.oa.utils.AppExecutor;
import com.syvanix.oa.utils.DBUtils;
import com.syvanix.oa.utils.DaoHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通讯录presenter
 */
public class XincommunicatPresenter extends XPresent<FragmentCommunicate> {
    /**
     * 获取联系人信息
     */
    public void getAllData() {
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).getcommun(), new AuthObserver<BaseResponse<List<StaffBean>>>() {
            @Override
            public void onResult(BaseResponse<List<StaffBean>> listBaseResponseEntity) {
                super.onResult(listBaseResponseEntity);
                // Loading is hidden before any branch, so every onResult path closes it, whatever
                // the code or data.
                getV().dismissLoading();
                List<StaffBean> data = listBaseResponseEntity.getData();
                if (listBaseResponseEntity.getCode().equals("200")) {
                    if (data != null && !data.isEmpty()) {
                        //删除所有本条数据
                        DaoHelper.getSession().getStaffBeanDao().deleteAll();
                        List<StaffBean> staffs = new ArrayList<>();
                        // A fresh map replaces the old one before it is filled, so emails of
                        // removed staff are dropped; for a shared email, the later entry wins.
                        DataManager.emailToThirdIdMap = new HashMap<>();
                        for (StaffBean datum : data) {
                            DBUtils.saveStaff(datum);
                            staffs.add(datum);
                            //保存邮箱-用户id
                            if (!StringUtils.isEmpty(datum.getEmail())) {
                                DataManager.emailToThirdIdMap.put(datum.getEmail(), datum.getUserId());
                            }
                        }
                        DataManager.staffBeanList = staffs;    //并且更新缓存
                        //放入子线程处理通讯录
                        AppExecutor.runOtherTask(new BuildContactTask(staffs));
                        if (staffs.size() > 0){
                            // The same list instance goes to the cache, the background task and
                            // the view.
                            getV().loadAllData(staffs);
                        }
                    } else {
                        getV().loadNoData();
                    }
                }else {
                    getV().loadNoData();
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                // onError and noNetWork both call loadAllDataFail, so through this presenter the
                // view cannot tell a server error from a missing connection.
                getV().loadAllDataFail();
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
                getV().loadAllDataFail();
            }
        });
    }
}
