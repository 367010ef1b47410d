/*
 * Loads IM group data cache first. If the local group table has any rows, those are shown and no
 * request is made. Only when the table is empty does it fetch groups from the server. It shows
 * them at once, then rewrites the group and member tables on a background thread. Nothing in this
 * method refreshes the table once it holds rows.
 */
package com.syvanix.oa.features.addressbook.presenter;

import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.bean.response.RongyunIMGroupResponse;
import com.syvanix.oa.entity.ImGroupMemberDtoListBean;
import com.syvanix.oa.features.addressbook.GroupActivity;
import com.syvanix.oa.utils.DBUtils;
import com.syvanix.oa.utils.DaoHelper;

import java.util.List;

public class GroupPresenter extends XPresent<GroupActivity> {



    public void getGroupList() {
        List<RongyunIMGroupResponse> list = DaoHelper.getSession().getRongyunIMGroupResponseDao().loadAll();
        // An empty table, not just a null list, triggers the network request.
        if (list != null && !list.isEmpty()) {
            getV().loadData(list);
        } else {
            getV().sendRequest(DevRing.httpManager().getService(ApiService.class).obtainImGroup(), new AuthObserver<BaseResponse<List<RongyunIMGroupResponse>>>() {
                @Override
                public void onResult(BaseResponse<List<RongyunIMGroupResponse>> response) {
                    super.onResult(response);
                    // The checks run in this order: null response, null data, code. An empty list
                    // passes them, but is then neither shown nor stored.
                    if (response != null && response.getData() != null && response.getCode().equals("200")) {
                        if (!response.getData().isEmpty()) {

                            List<RongyunIMGroupResponse> data = response.getData();
                            // The view gets the server objects directly, before anything is
                            // written to the database.
                            getV().loadData(data);

                            // The writes run on a new thread, so the callback does not wait for
                            // them. Both tables are emptied first, so groups and members absent
                            // from this response are removed.
                            new Thread(() -> {
                                DaoHelper.getSession().getRongyunIMGroupResponseDao().deleteAll();
                                DaoHelper.getSession().getImGroupMemberDtoListBeanDao().deleteAll();

                                for (RongyunIMGroupResponse groupResponse : data) {

                                    // Only the eight group fields below are copied onto a new
                                    // object. The member list is not copied there; members are
                                    // saved on their own through saveGroupMember.
                                    RongyunIMGroupResponse dtoBean = new RongyunIMGroupResponse();

                                    dtoBean.setGroupId(groupResponse.getGroupId());
                                    dtoBean.setGroupMark(groupResponse.getGroupMark());
                                    dtoBean.setGroupName(groupResponse.getGroupName());
                                    dtoBean.setGroupOwner(groupResponse.getGroupOwner());
                                    dtoBean.setCreateTime(groupResponse.getCreateTime());
                                    dtoBean.setUpdateTime(groupResponse.getUpdateTime());
                                    dtoBean.setGroupPortrait(groupResponse.getGroupPortrait());
                                    dtoBean.setGroupType(groupResponse.getGroupType());
                                    DBUtils.saveGroup(dtoBean);

                                    List<ImGroupMemberDtoListBean> imGroupMemberDtoList = groupResponse.getImGroupMemberDtoList();
                                    // A null or empty member list adds no member rows for that
                                    // group.
                                    if (imGroupMemberDtoList != null) {
                                        if (!imGroupMemberDtoList.isEmpty()) {

                                            for (ImGroupMemberDtoListBean memberDtoListBean : imGroupMemberDtoList) {
                                                DBUtils.saveGroupMember(memberDtoListBean);
                                            }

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


}
