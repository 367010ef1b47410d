/*
 * Supports a screen for picking several process members to notify by mail.
 * getMemberListFromProcess asks the server which employee numbers relate to a process, then
 * resolves them against the local StaffBean table into ProcessMemberEntity rows for the view.
 * getProcessMailContent fetches the mail content for a process and returns it to the view together
 * with the member list the caller passed in, so the view gets both in one callback. Both methods
 * hide a loading indicator on every outcome without showing it themselves.
 */
package com.syvanix.oa.features.work.presenter;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.bean.ProcessMailContentBean;
import com.syvanix.oa.bean.ProcessMemberEntity;
import com.syvanix.oa.bean.ProcessRelativeMemberBean;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.features.work.activity.ProcessMultipleMemberListActivity;
import com.syvanix.oa.greendao.StaffBeanDao;
import com.syvanix.oa.utils.DaoHelper;

import java.util.ArrayList;
import java.util.List;

public class ProcessMultipleMemberListPresenter extends XPresent<ProcessMultipleMemberListActivity> {

    /**
     * 获取文件内容与需要通知的人的编号
     * @param processDefId
     * @param processId
     * @param members
     */
    public void getProcessMailContent(String processDefId, String processId, ArrayList<ProcessMemberEntity> members) {
        // Success is judged by a non-null data payload, not by the response code. The members
        // argument is never read here; it is only passed back to getProcessMailContentSuccess.
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class)
                .getProcessMailContent(processDefId, processId), new AuthObserver<BaseResponse<ProcessMailContentBean>>() {
            @Override
            public void onResult(BaseResponse<ProcessMailContentBean> baseResponse) {
                super.onResult(baseResponse);
                getV().dismissLoading();
                if (baseResponse != null && baseResponse.getData() != null) {
                    getV().getProcessMailContentSuccess(baseResponse, members);
                } else {
                    ToastUtils.showShort("获取邮箱数据失败");
                }
            }

            // On error or no network, only the loading indicator is hidden, and this method shows
            // no toast in those cases.
            @Override
            public void onError(String errMsg) {
                super.onError(errMsg);
                getV().dismissLoading();
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
                getV().dismissLoading();
            }
        });
    }


    /**
     * 拼接通知人员实体类
     *
     * @param processDefId
     * @param processId
     */
    public void getMemberListFromProcess(String processDefId, String processId) {
        getV().sendRequest(DevRing.httpManager()
                        .getService(ApiService.class).getMemberListFromProcess(processDefId, processId),
                new AuthObserver<BaseResponse<ProcessRelativeMemberBean>>() {
                    @Override
                    public void onResult(BaseResponse<ProcessRelativeMemberBean> processResponse) {
                        super.onResult(processResponse);
                        getV().dismissLoading();
                        // memberEntities stays null when the response is null or its code is not
                        // "200". It becomes an empty list when the code is "200" but data is null,
                        // so the view must handle both cases.
                        List<ProcessMemberEntity> memberEntities = null;
                        if (processResponse != null && processResponse.getCode().equals("200")) {
                            memberEntities = new ArrayList<>();
                            ProcessRelativeMemberBean procMemberBean = processResponse.getData();
                            if (procMemberBean != null) {
                                // The initiator is looked up by EmployeeNo, and only the first
                                // matching staff row is added, flagged true. A number with no
                                // local row adds nothing.
                                if (!StringUtils.isEmpty(procMemberBean.getInitiator())) {
                                    try {
                                        List<StaffBean> staffBeans = DaoHelper.getSession().getStaffBeanDao()
                                                .queryBuilder().where(StaffBeanDao.Properties.EmployeeNo.eq(procMemberBean.getInitiator()))
                                                .list();
                                        if (staffBeans.size() > 0) {
                                            memberEntities.add(new ProcessMemberEntity(staffBeans.get(0), true));
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                                // Assignees and notify people are each resolved with one IN query
                                // and flagged false. Each group has its own try block, so a
                                // failing lookup drops only that group and the others still run.
                                // Numbers with no local staff row are skipped, rows within a group
                                // follow query order, and a person in both groups is added twice.
                                // For example, initiator E1, assignees [E2, E3] and notify [E3]
                                // give E1(true), E2, E3, E3 when all three exist locally.
                                try {
                                    List<String> assignee = procMemberBean.getAssignee();
                                    if (assignee != null && assignee.size() > 0) {
                                        List<StaffBean> staffBeans = DaoHelper.getSession().getStaffBeanDao()
                                                .queryBuilder().where(StaffBeanDao
                                                        .Properties.EmployeeNo.in(assignee)).list();
                                        for (StaffBean staffBean : staffBeans) {
                                            memberEntities.add(new ProcessMemberEntity(staffBean, false));
                                        }
                                    }
                                } catch (Exception e) {
                                }
                                try {
                                    List<String> notifyPeople = procMemberBean.getNotifyPeople();
                                    if (notifyPeople != null && notifyPeople.size() > 0) {
                                        List<StaffBean> staffBeans = DaoHelper.getSession().getStaffBeanDao()
                                                .queryBuilder().where(StaffBeanDao
                                                        .Properties.EmployeeNo.in(notifyPeople)).list();
                                        for (StaffBean staffBean : staffBeans) {
                                            memberEntities.add(new ProcessMemberEntity(staffBean, false));
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                        // This is called on every result, so the view receives null, an empty
                        // list, or the built list in the order initiator, assignees, notify
                        // people.
                        getV().getMemberListSuccessed(memberEntities);
                    }

                    // On error, a fixed member-lookup failure toast is shown before the indicator
                    // is hidden.
                    @Override
                    public void onError(String errMsg) {
                        super.onError(errMsg);
                        ToastUtils.showShort("获取相关人员数据失败");
                        getV().dismissLoading();
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                        getV().dismissLoading();
                    }
                });
    }
}
