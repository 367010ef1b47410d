/*
 * Loads the categorized app list for the work-menu editor and saves the user's chosen apps in
 * order. getAppList turns each ShortAppBean category into a SmallH5AppBean of AppMenusResponse
 * entries for the fragment and records every QuickEntryBean in mApps by application id.
 * updateMyAppMenu posts the chosen menu ids. On success it looks each id up in mApps to rebuild
 * the home quick-entry list, so getAppList must already have loaded those ids.
 */
package com.syvanix.oa.features.main.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.QuickEntryBean;
import com.syvanix.oa.bean.ShortAppBean;
import com.syvanix.oa.bean.response.AppMenusResponse;
import com.syvanix.oa.bean.response.SmallH5AppBean;
import com.syvanix.oa.features.main.FragmentWorkEdit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkEditPresenter extends XPresent<FragmentWorkEdit> {
    /**
     * The apps of the list by their id, which is the menu id of the editor's entries.
     */
    private final Map<Integer, QuickEntryBean> mApps = new HashMap<>();

    /**
     * The apps by category, as the work list gets them, as the editor's categories of menus.
     */
    public void getAppList() {
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).obtainAppSortApplication(), new AuthObserver<BaseResponse<List<ShortAppBean>>>() {
            @Override
            public void onResult(BaseResponse<List<ShortAppBean>> response) {
                super.onResult(response);
                // A non-200 code or null data ends here with a toast and no loadData call, leaving
                // the editor's current content.
                if (!"200".equals(response.getCode()) || response.getData() == null) {
                    ToastUtils.showShort("获取工作列表失败");
                    return;
                }
                List<SmallH5AppBean> categories = new ArrayList<>();
                for (ShortAppBean shortAppBean : response.getData()) {
                    SmallH5AppBean category = new SmallH5AppBean();
                    category.name = shortAppBean.getChName();
                    category.app = new ArrayList<>();
                    for (QuickEntryBean quickEntry : shortAppBean.getApplicationConfigManageDtoList()) {
                        AppMenusResponse appMenu = new AppMenusResponse();
                        // The application id serves as the menu id, which is how the ids posted by
                        // updateMyAppMenu map back through mApps.
                        appMenu.setMenuId(quickEntry.getApplicationId());
                        appMenu.setName(quickEntry.getApplicationName());
                        appMenu.setIcon(quickEntry.getApplicationIcon());
                        category.app.add(appMenu);
                        // mApps is never cleared, so a repeated load overwrites entries with the
                        // same id and keeps entries for apps the server no longer returns.
                        mApps.put(quickEntry.getApplicationId(), quickEntry);
                    }
                    categories.add(category);
                }
                getV().loadData(categories);
            }
        });
    }

    /**
     * Saves the chosen apps in their order; once saved they are the home tab's common apps too.
     */
    public void updateMyAppMenu(List<AppMenusResponse> appMenus, int[] menuIds) {
        getV().showLoading("保存中...");
        Map<String, Object> params = new HashMap<>();
        // The ids are sent as an int array in the order given; the quick-entry list below is built
        // in that same order.
        params.put("menuIds", menuIds);
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).updateMyAppMenu(params), new AuthObserver<BaseResponse<String>>() {
            @Override
            public void onResult(BaseResponse<String> response) {
                super.onResult(response);
                if ("200".equals(response.getCode())) {
                    List<QuickEntryBean> quickEntries = new ArrayList<>();
                    for (int menuId : menuIds) {
                        // An id with no entry in mApps adds null at that position, which keeps the
                        // list index-aligned with menuIds; for example, ids [3, 7] where only 3
                        // was loaded give [entry for 3, null].
                        quickEntries.add(mApps.get(menuId));
                    }
                    // Both caches change only after the server accepts the save, so a failed save
                    // leaves the home tab's lists unchanged.
                    DataManager.setMainAppList(appMenus);
                    DataManager.setMainQuickAppList(quickEntries);
                    getV().dismissLoading();
                    getV().updateSuccess();
                } else {
                    // On failure the server's message is shown and the editor stays open; this
                    // branch does not dismiss the loading dialog itself.
                    ToastUtils.showShort(response.getMessage());
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // After a save the editor has gone back to the list and is detached.
                if (getV() != null) {
                    getV().dismissLoading();
                }
            }

            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);
                getV().dismissLoading();
            }
        });
    }
}
