/*
 * Fetches the people involved in a workflow process from the server and resolves their employee
 * numbers against the local staff table. The initiator, the assignees and the notify list are each
 * looked up by EmployeeNo. Matching rows are wrapped in ProcessMemberEntity and added in that
 * order, and only the initiator gets the true flag. The view receives null when the request fails
 * and an empty list when the data is absent. Errors show a toast and dismiss loading instead of
 * calling the view's result method.
 */
package com.syvanix.oa.features.work.presenter;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.bean.ProcessMemberEntity;
import com.syvanix.oa.bean.ProcessRelativeMemberBean;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.features.work.activity.ProcessSingleMemberListActivity;
import com.syvanix.oa.greendao.StaffBeanDao;
import com.syvanix.oa.utils.DaoHelper;

import java.util.ArrayList;
import java.util.List;

public class ProcessSingleMemberPresenter extends XPresent<ProcessSingleMemberListActivity> {
    /**
     * 获取流程相关人员
     */
    public void getMemberListFromProcess(String processDefId, String processId) {
        // The call is handed to the view's sendRequest together with the observer below, and both
        // ids are passed through unchanged.
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getMemberListFromProcess(processDefId, processId),
                new AuthObserver<BaseResponse<ProcessRelativeMemberBean>>() {

                    @Override
                    public void onResult(BaseResponse<ProcessRelativeMemberBean> response) {
                        super.onResult(response);

                        // It stays null on the failure branch, so the view can tell a failed
                        // request apart from a successful one that resolved nobody, which gives an
                        // empty list.
                        List<ProcessMemberEntity> list = null;
                        //请求失败时返回 null
                        if (response == null || !response.getCode().equals("200")) {
                            getV().getMemberListSuccessed(list);
                            return;
                        }
                        ProcessRelativeMemberBean processRelativeMemberBean = response.getData();
                        list = new ArrayList<>();
                        //返回的人员信息不为null
                        if (processRelativeMemberBean != null) {

                            //如果申请人真实ID不为空，判断本地数据库联系人里面真实ID是否存在，如果存在，就显示出来
                            if (!StringUtils.isEmpty(processRelativeMemberBean.getInitiator())) {
                                // Only the first row with the initiator's employee number is used.
                                // An initiator missing from the local table is left out without
                                // notice.
                                List<StaffBean> staffBeanList = DaoHelper.getSession().getStaffBeanDao().queryBuilder()
                                        .where(StaffBeanDao.Properties.EmployeeNo.eq(processRelativeMemberBean.getInitiator()))
                                        .list();
                                if (staffBeanList.size() > 0) {
                                    StaffBean applicant = staffBeanList.get(0);
                                    list.add(new ProcessMemberEntity(applicant, true));
                                }
                            }

                            //flowerList列表，查询存储在本地数据库里的真实员工号的集合
                            List<String> flowerList = processRelativeMemberBean.getAssignee();
                            if (flowerList != null && flowerList.size() > 0) {
                                // An IN query returns each matching row once, in database order
                                // rather than list order. For example, the list ["A1","A1","X"]
                                // with no local X yields one entity.
                                List<StaffBean> flowers = DaoHelper.getSession().getStaffBeanDao().queryBuilder()
                                        .where(StaffBeanDao.Properties.EmployeeNo.in(flowerList)).list();
                                for (StaffBean flower : flowers) {
                                    list.add(new ProcessMemberEntity(flower, false));
                                }
                            }

                            //ccList列表，查询存储在本地数据库里的真实员工号的集合
                            List<String> ccList = processRelativeMemberBean.getNotifyPeople();
                            if (ccList != null && ccList.size() > 0) {
                                // This is a separate query, so someone who is both an assignee and
                                // on the notify list is added twice, once from each query.
                                List<StaffBean> ccs = DaoHelper.getSession().getStaffBeanDao().queryBuilder()
                                        .where(StaffBeanDao.Properties.EmployeeNo.in(ccList)).list();
                                for (StaffBean cc : ccs) {
                                    list.add(new ProcessMemberEntity(cc, false));
                                }
                            }

                        }


                        getV().getMemberListSuccessed(list);
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);

                        // On this path the view's getMemberListSuccessed is not called. The user
                        // sees the toast and the loading indicator is closed.
                        ToastUtils.showShort("获取相关人员数据失败");
                        getV().dismissLoading();
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                        // This override only dismisses loading and adds no toast of its own.
                        getV().dismissLoading();
                    }
                });
    }
}
