package com.syvanix.oa.features.main.presenter;

import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.bean.response.AppMenusResponse;
import com.syvanix.oa.features.main.FragmentWorkEdit;

import java.util.List;

/**
 * Presenter bound to the FragmentWorkEdit view through XPresent.
 */
public class WorkEditPresenter extends XPresent<FragmentWorkEdit> {
    public void getAppList() {
    }

    public void updateMyAppMenu(List<AppMenusResponse> listBaseResponseEntity, int[] windowAttributes) {
    }
}
