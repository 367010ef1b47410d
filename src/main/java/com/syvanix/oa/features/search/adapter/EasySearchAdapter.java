/*
 * List adapter whose row layout and row binding both come from the EasySearchDataProvider it is
 * built with, so one adapter serves any search source. The provider must be non-null at
 * construction, because its layout is read before the field is set.
 */
package com.syvanix.oa.features.search.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.features.search.data.EasySearchDataProvider;
import com.syvanix.oa.features.search.data.EasySearchItemEntity;

public class EasySearchAdapter extends BaseQuickAdapter<EasySearchItemEntity, BaseViewHolder> {

    private EasySearchDataProvider provider;

    public EasySearchAdapter(EasySearchDataProvider provider) {
        super(provider.getLayout());
        this.provider = provider;
    }

    @Override
    protected void convert(BaseViewHolder helper, EasySearchItemEntity item) {
        provider.dataBindView(helper, item);
    }
}
