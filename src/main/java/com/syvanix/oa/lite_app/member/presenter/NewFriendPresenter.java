package com.syvanix.oa.lite_app.member.presenter;

import com.blankj.utilcode.util.StringUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.NewFriendBean;
import com.syvanix.oa.bean.request.AddFriendRequestRequest;
import com.syvanix.oa.entity.NewFriendMultiEntity;
import com.syvanix.oa.entity.SystemContactBean;
import com.syvanix.oa.lite_app.member.NewFriendActivity;
import com.syvanix.oa.relationship.friend.ContactUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Presenter for the new-friends screen. It builds one mixed list from pending requests and
 * suggested contacts, and sends the accept, add and clear-count calls. Every public method returns
 * at once when no view is attached.
 */
public class NewFriendPresenter extends XPresent<NewFriendActivity> {
    public void listRequests() {
        if (getV() == null) {
            return;
        }
        // Both stages fill this one list. Request rows are added in flatMap and suggestion rows in
        // onResult. Both result paths hand it to the view, so rows added before an error are still
        // shown.
        List<NewFriendMultiEntity> datas = new ArrayList<>();
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).listFriendRequests()
                        .flatMap(response -> {
                            // A non-200 or empty first response adds no request section, but the
                            // chain still goes on to fetch suggestions.
                            if (StringUtils.equals(response.getCode(), "200")) {
                                List<NewFriendBean> data = response.getData();
                                if (data != null && !data.isEmpty()) {
                                    // 1: 标题, 2: 好友请求, 3: 分隔
                                    datas.add(new NewFriendMultiEntity(1, null, "新的好友请求"));
                                    for (NewFriendBean datum : data) {
                                        datas.add(new NewFriendMultiEntity(2, datum, null));
                                    }
                                    datas.add(new NewFriendMultiEntity(3, null, null));
                                }
                            }
                            List<String> phoneNums = new ArrayList<>();
                            List<SystemContactBean> allContacts = ContactUtils.getAllContacts(getV());
                            // At most 5 contacts are sent. For example, an address book of 3
                            // contacts gives a limit of 3, and one with 40 gives 5.
                            int limit = 5;
                            if (allContacts.size() < 5) {
                                limit = allContacts.size();
                            }
                            // Shuffling before taking the first entries picks a different random
                            // sample on each load. It reorders the list returned by
                            // getAllContacts.
                            Collections.shuffle(allContacts); //乱序
                            // Skipping the user's own number does not pull in a replacement, so
                            // fewer than limit numbers, even none, may be sent.
                            for (int i = 0; i < limit; i++) {
                                //过滤自己
                                if(StringUtils.equals(allContacts.get(i).getPhoneNum(), DataManager.getMobile())){
                                    continue;
                                }
                                phoneNums.add(allContacts.get(i).getPhoneNum());
                            }
                            //有可能认识的人
                            return DevRing.httpManager().getService(Lite_API.class)
                                    .listFriendMaybes(phoneNums);
                        })
                , new AuthObserver<BaseResponse<List<NewFriendBean>>>() {
                    @Override
                    public void onResult(BaseResponse<List<NewFriendBean>> response) {
                        super.onResult(response);
                        if (response != null) {
                            // The suggestion section always follows the request section. It reuses
                            // type 1 for its header and type 4 for its rows.
                            if (StringUtils.equals("200", response.getCode())) {
                                List<NewFriendBean> data = response.getData();
                                if (data != null && !data.isEmpty()) {
                                    // 4: 可能认识的人
                                    datas.add(new NewFriendMultiEntity(1, null, "可能认识的人"));
                                    for (NewFriendBean datum : data) {
                                        datas.add(new NewFriendMultiEntity(4, datum, null));
                                    }
                                }
                            }
                            getV().listRequestsSuccess(datas);
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        super.onError(errorMsg);
                        getV().listRequestsSuccess(datas);
                    }
                });
    }

    public void updateStatus(NewFriendBean entity, int position) {
        if (getV() == null) {
            return;
        }
        // A request whose status is already "1", the value this call would set, is not sent again.
        if (StringUtils.equals(entity.getStatus(), "1")) {
            return;
        }
        long requestId = entity.getId();
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).
                        updateFriendRequest(requestId, "1")
                , new AuthObserver<BaseResponse>() {
                    @Override
                    public void onResult(BaseResponse response) {
                        super.onResult(response);
                        if (response != null) {
                            if (StringUtils.equals("200", response.getCode())) {
                                // The position is passed back so the view can update that row.
                                getV().updateStatusSuccess(position, response.getMessage());
                            } else {
                                getV().updateStatusFail(position, response.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        super.onError(errorMsg);
                    }
                });
    }

    public void addFriend(NewFriendBean entity, int position) {
        if (getV() == null) {
            return;
        }
        List<NewFriendMultiEntity> datas = new ArrayList<>();
        AddFriendRequestRequest request = new AddFriendRequestRequest();
        // The current user is the origin. The tapped entry's id is sent as the target employee id.
        request.setOriginEmpId(DataManager.getUserLongId());
        request.setTargetEmpId(entity.getId());
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).addFriendRequest(request)
                , new AuthObserver<BaseResponse>() {
                    @Override
                    public void onResult(BaseResponse response) {
                        super.onResult(response);
                        if (response != null) {
                            if (StringUtils.equals("200", response.getCode())) {
                                getV().addFriendSuccess(position, response.getMessage());
                            } else {
                                getV().addFriendFail(position, response.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        super.onError(errorMsg);
                    }
                });
    }

    public void clearNewCount() {
        if (getV() == null) {
            return;
        }
        // The view is not told about the result.
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).clearNewFriendCount()
                , new AuthObserver<BaseResponse>() {
                    @Override
                    public void onResult(BaseResponse response) {
                        super.onResult(response);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        super.onError(errorMsg);
                    }
                });
    }
}
