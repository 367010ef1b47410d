/*
 * Loads incoming friend requests for NewFriendAllActivity and sets a request's status to "1" on
 * the server. listRequests forwards a non-empty list with code "200" to listRequestsSuccess.
 * updateStatus skips items whose status is already "1", and otherwise reports updateStatusSuccess
 * or updateStatusFail with the row position. Both methods return at once when no view is attached.
 */
package com.syvanix.oa.lite_app.member.presenter;

import com.blankj.utilcode.util.StringUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.bean.NewFriendBean;
import com.syvanix.oa.lite_app.member.NewFriendAllActivity;

import java.util.ArrayList;
import java.util.List;

public class NewFriendAllPresenter extends XPresent<NewFriendAllActivity> {

    /**
     * 获取好友请求列表
     */
    public void listRequests() {
        if (getV() == null) return;

        List<NewFriendBean> newFriendBeans = new ArrayList<>();
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).listFriendRequests(), new AuthObserver<BaseResponse<List<NewFriendBean>>>() {
            @Override
            public void onResult(BaseResponse<List<NewFriendBean>> baseResponse) {
                super.onResult(baseResponse);
                if (baseResponse != null && "200".equals(baseResponse.getCode())) {
                    List<NewFriendBean> data = baseResponse.getData();
                    // A null or empty list makes no call, so the view keeps whatever it showed
                    // before.
                    if (data != null && !data.isEmpty()) {
                        getV().listRequestsSuccess(data);
                    }
                }
            }

            @Override
            public void onError(String message) {
                // Errors go only to the base handling, and the view gets no callback.
                super.onError(message);
            }
        });
    }

    public void updateStatus(NewFriendBean item, int position) {
        if (getV() == null) {
            return;
        }

        long id = item.getId();

        // StringUtils.equals treats a null status as different from "1". So an item with status
        // null or "0" is sent, and only an item with status "1" is skipped.
        if (StringUtils.equals(item.getStatus(), "1")) {
            return;
        }
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).updateFriendRequest(id, "1"), new AuthObserver<BaseResponse>() {


            @Override
            public void onResult(BaseResponse baseResponse) {
                super.onResult(baseResponse);
                if (baseResponse != null) {
                    if ("200".equals(baseResponse.getCode())) {
                        // position is returned unchanged so the view can update that row.
                        getV().updateStatusSuccess(position);
                    } else {
                        // A non-200 code passes the row and the server message to the view.
                        getV().updateStatusFail(position, baseResponse.getMessage());
                    }
                }
            }

            @Override
            public void onError(String message) {
                // Request errors reach only the base handling, so the row is left as it was.
                super.onError(message);
            }
        });
    }
}
