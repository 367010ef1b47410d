/*
 * Runs the main screen's startup requests and caches their results for other screens. Each public
 * method builds a service call from DevRing's HTTP manager and passes it to the attached
 * MainActivity's sendRequest with an AuthObserver, so the activity must be attached whenever a
 * method or callback calls getV(). Responses are acted on only when the code is "200". Staff
 * replace the StaffBean table and the static caches in DataManager, groups rebuild the local group
 * tables and RongIM's group cache on a background thread, and ads go to DataManager. The
 * new-friend badge count is broadcast on the default EventBus.
 */
package com.syvanix.oa.features.main.presenter;

import android.net.Uri;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.api.event.NewCountChangeEvent;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.AdvertisementBean;
import com.syvanix.oa.bean.AppMenu;
import com.syvanix.oa.bean.CompanyStructureBean;
import com.syvanix.oa.bean.NewFriendCountBean;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.bean.response.RongyunIMGroupResponse;
import com.syvanix.oa.entity.ImGroupMemberDtoListBean;
import com.syvanix.oa.features.main.MainActivity;
import com.syvanix.oa.utils.DBUtils;
import com.syvanix.oa.utils.DaoHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MainPresenter extends XPresent<MainActivity> {

    /**
     * 获取组织结构数据
     */
    public void getCompanyStructureData(String companyId) {
        // Only a non-empty list reaches the view, so an empty or non-200 reply leaves whatever the
        // activity already shows.
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).listCompanyStructure(), new AuthObserver<BaseResponse<List<CompanyStructureBean>>>() {
            @Override
            public void onResult(BaseResponse<List<CompanyStructureBean>> listBaseResponseEntity) {
                super.onResult(listBaseResponseEntity);
                List<CompanyStructureBean> data = listBaseResponseEntity.getData();
                if (listBaseResponseEntity.getCode().equals("200")) {
                    if (data != null && !data.isEmpty()) {
                        getV().getCompanyStructureData(data);
                    }
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // The loading indicator is dismissed in onComplete rather than onResult, so it
                // closes after a completed request whatever the response code was.
                getV().dismissLoading();
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
            }
        });
    }

    public void getAllDataList() {
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).getcommun(), new AuthObserver<BaseResponse<List<StaffBean>>>() {

            @Override
            public void onResult(BaseResponse<List<StaffBean>> listBaseResponseEntity) {
                super.onResult(listBaseResponseEntity);
                // Loading is dismissed before the code check, so a non-200 or empty reply still
                // hides it.
                getV().dismissLoading();
                List<StaffBean> data = listBaseResponseEntity.getData();
                if (listBaseResponseEntity.getCode().equals("200")) {
                    // An empty list is handled like a failure: the table and caches are rebuilt
                    // only when at least one staff entry arrives, so a blank reply never wipes the
                    // stored contacts.
                    if (data != null && !data.isEmpty()) {
                        //删除所有本条数据
                        DaoHelper.getSession().getStaffBeanDao().deleteAll();
                        List<StaffBean> staffs = new ArrayList<>();
                        // The email map is replaced with a fresh instance before the loop, so
                        // emails of staff missing from this response are dropped; if two staff
                        // share an email, the later one in the response wins.
                        DataManager.emailToThirdIdMap = new HashMap<>();
                        for (StaffBean datum : data) {
                            // Rows are saved after the deleteAll above, so rows from earlier loads
                            // are removed before this response is written.
                            DBUtils.saveStaff(datum);
                            staffs.add(datum);
                            //保存邮箱-用户id
                            if (!StringUtils.isEmpty(datum.getEmail())) {
                                DataManager.emailToThirdIdMap.put(datum.getEmail(), datum.getUserId());
                            }
                        }
                        // Logs how many StaffBean rows the database now holds, as a check on the
                        // save loop.
                        LogUtils.d("sdfsdfds", DaoHelper.getSession().getStaffBeanDao().queryBuilder().list().size());
                        // The cached list is assigned only after every row is saved, so readers of
                        // DataManager.staffBeanList keep the old list until the new one is
                        // complete.
                        DataManager.staffBeanList = staffs;
                    }
                }

            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
            }
        });
    }

    public void getProcessCount() {
    }

    /**
     * 获取工作菜单
     */
    public void getMenus() {
        Map<String, String> map = new HashMap<>();
        map.put("systemType", "app");
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getMenus(map), new AuthObserver<BaseResponse<List<AppMenu>>>() {
            @Override
            public void onResult(BaseResponse<List<AppMenu>> listBaseResponseEntity) {
                if ("200".equals(listBaseResponseEntity.getCode())) {
                    if (listBaseResponseEntity.getData() != null) {
                        getV();
                    }
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
            }
        });
    }

    /**
     * 获取广告列表
     */
    public void listAds() {
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).listAdvertisement(), new AuthObserver<BaseResponse<List<AdvertisementBean>>>() {
            @Override
            public void onResult(BaseResponse<List<AdvertisementBean>> listBaseResponseEntity) {
                // StringUtils.equals accepts a null code. An empty ad list is still stored and
                // replaces any earlier ads; only a null data field keeps the old ones.
                if (StringUtils.equals(listBaseResponseEntity.getCode(), "200")) {
                    if (listBaseResponseEntity.getData() != null) {
                        DataManager.setAdvertisement(listBaseResponseEntity.getData());
                    }
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
            }
        });
    }

    /**
     * 获取新的朋友数量
     */
    public void getNewFriendCount() {
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).getNewFriendCount(), new AuthObserver<BaseResponse<NewFriendCountBean>>() {
            @Override
            public void onResult(BaseResponse<NewFriendCountBean> listBaseResponseEntity) {
                if (StringUtils.equals(listBaseResponseEntity.getCode(), "200")) {
                    if (listBaseResponseEntity.getData() != null) {
                        // The count is posted as an event rather than handed to the view, so any
                        // subscriber to NewCountChangeEvent can update its new-friend badge.
                        EventBus.getDefault().post(new NewCountChangeEvent(NewCountChangeEvent.NewCountType.NEW_FRIEND, listBaseResponseEntity.getData().getBadgeCount()));
                    }
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
            }
        });
    }


    /**
     * 获取群列表
     */
    public void getRongyunIMGroup() {
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).obtainImGroup(), new AuthObserver<BaseResponse<List<RongyunIMGroupResponse>>>() {
            @Override
            public void onResult(BaseResponse<List<RongyunIMGroupResponse>> listBaseResponseEntity) {
                super.onResult(listBaseResponseEntity);
                // A missing body or data field or a non-200 code falls through with no action.
                // Data is also checked for emptiness, so an empty group list keeps the stored
                // groups instead of clearing them.
                if (listBaseResponseEntity != null && listBaseResponseEntity.getData() != null && listBaseResponseEntity.getCode().equals("200")) {
                    List<RongyunIMGroupResponse> data = listBaseResponseEntity.getData();
                    if (data != null && !data.isEmpty()) {
                        // The database writes and cache refreshes run on a new thread, so they do
                        // not block the thread that delivered the callback.
                        new Thread(() -> {
                            // Both the group and member tables are cleared before the loop, so
                            // groups or members absent from this response are dropped locally.
                            DaoHelper.getSession().getRongyunIMGroupResponseDao().deleteAll();
                            DaoHelper.getSession().getImGroupMemberDtoListBeanDao().deleteAll();
                            for (RongyunIMGroupResponse response : data) {
                                // A new entity is filled field by field instead of saving the
                                // response object. Its member list is not copied, because members
                                // are stored separately below.
                                RongyunIMGroupResponse groupItem = new RongyunIMGroupResponse();
                                groupItem.setGroupId(response.getGroupId());
                                groupItem.setGroupMark(response.getGroupMark());
                                groupItem.setGroupName(response.getGroupName());
                                groupItem.setGroupOwner(response.getGroupOwner());
                                groupItem.setCreateTime(response.getCreateTime());
                                groupItem.setUpdateTime(response.getUpdateTime());
                                groupItem.setGroupPortrait(response.getGroupPortrait());
                                groupItem.setGroupType(response.getGroupType());
                                String groupName = response.getGroupName();
                                // A null portrait gives a null Uri rather than parsing null.
                                // RongIM's group info cache then holds the same id, name and
                                // portrait as the stored row.
                                Group group = new Group(response.getGroupId(), groupName, response.getGroupPortrait() == null ? null : Uri.parse(response.getGroupPortrait()));
                                RongIM.getInstance().refreshGroupInfoCache(group);
                                // 存群聊天
                                DBUtils.saveGroup(groupItem);
                                //保存群成员
                                List<ImGroupMemberDtoListBean> imGroupMemberDtoList = response.getImGroupMemberDtoList();
                                // A group with a null or empty member list stores no members, and
                                // because the member table was cleared, that group has no local
                                // members afterwards.
                                if (imGroupMemberDtoList != null && !imGroupMemberDtoList.isEmpty()) {
                                    for (ImGroupMemberDtoListBean item : imGroupMemberDtoList) {
                                        DBUtils.saveGroupMember(item);
                                    }
                                }
                            }
                        }).start();
                    }
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
            }
        });
    }


}
