/*
 * Presenter bound to WorkActivity through XPresent; calling its getProcessCount does nothing.
 */
package com.syvanix.oa.features.main.presenter;

import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.features.main.WorkActivity;

public class WorkActivityPresenter extends XPresent<WorkActivity> {


    public void getProcessCount() {

    }


}
