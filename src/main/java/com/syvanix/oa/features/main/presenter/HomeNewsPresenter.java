package com.syvanix.oa.features.main.presenter;

import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.features.main.FragmentHomeNews;

/**
 * 资讯页
 */

public class HomeNewsPresenter extends XPresent<FragmentHomeNews> {

    public void getNewsData(int page, int limit,int type) {
    }
}
