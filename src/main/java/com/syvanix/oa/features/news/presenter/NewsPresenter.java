package com.syvanix.oa.features.news.presenter;

import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.features.news.fragment.FragmentNews;

public class NewsPresenter extends XPresent<FragmentNews> {
    /**
     * Callers pass pages counted from 1, and the keyword is empty for the unfiltered list.
     */
    public void getNewsData(int pageNo, int pageSize, int typeId, String keyword) {

    }
}
