/*
 * Contract for one search source. filterData turns a query into items, getLayout and dataBindView
 * draw each row, and onSelect handles a tapped item.
 */
package com.syvanix.oa.features.search.data;

import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.features.search.EasySearchActivity;

import java.util.List;

public interface EasySearchDataProvider<T> {

    void dataBindView(BaseViewHolder helper, EasySearchItemEntity item);

    List<EasySearchItemEntity<T>> filterData(EasySearchActivity act, String query);

    void onSelect(EasySearchItemEntity<T> item, EasySearchActivity act);

    int getLayout();
}
