/*
 * Loads the teams the user has joined and deletes a team for FragmentContactTeamJoin, using
 * Lite_API calls sent through the view's sendRequest. A list reply with code "200" goes to
 * showJojneview, and finishRefresh runs when the request completes. A delete shows a loading
 * dialog, then reports delTeamSuccess with the original position or delTeamFail with the server
 * message. The dialog is dismissed on completion, on error or with no network.
 */
package com.syvanix.oa.lite_app.member.presenter;

import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.bean.ContactTeamBean;
import com.syvanix.oa.lite_app.member.fragment.FragmentContactTeamJoin;

import java.util.List;

public class ContactTeamJoinPresenter extends XPresent<FragmentContactTeamJoin> {

    public void getteamData() {
        // No request is sent when no view is attached.
        if (getV() == null) {
            return;
        }

        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).listContactTeamOfJoin(), new AuthObserver<BaseResponse<List<ContactTeamBean>>>() {
            @Override
            public void onResult(BaseResponse<List<ContactTeamBean>> baseResponse) {
                super.onResult(baseResponse);
                // A null reply or a code other than "200" leaves the shown list as it is.
                if (baseResponse != null && "200".equals(baseResponse.getCode())) {
                    //填充数据
                    getV().showJojneview(baseResponse.getData());
                }
            }

            @Override
            public void onComplete() {
                // Stops the pull indicator once the request completes, also when the code was not
                // "200".
                getV().finishRefresh();
            }
        });
    }

    public void delTeam(int position, ContactTeamBean item) {
        getV().showLoading("删除中...");
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).delContactTeam(item), new AuthObserver<BaseResponse<List<ContactTeamBean>>>() {

            @Override
            public void onResult(BaseResponse<List<ContactTeamBean>> baseResponse) {
                super.onResult(baseResponse);

                if (baseResponse != null) {
                    if (!"200".equals(baseResponse.getCode())) {
                        getV().delTeamFail(baseResponse.getMessage());

                    } else {
                        // position is returned unchanged, so the view can match it with what it
                        // recorded when the delete was tapped.
                        getV().delTeamSuccess(position);
                    }
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();

                getV().dismissLoading();
            }

            @Override
            public void onError(String message) {
                super.onError(message);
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
