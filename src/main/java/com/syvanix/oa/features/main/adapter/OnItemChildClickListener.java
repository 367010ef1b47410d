package com.syvanix.oa.features.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 列表项内子控件（通过 addOnClickListener 注册的控件）的点击监听
 */
public interface OnItemChildClickListener extends BaseQuickAdapter.OnItemChildClickListener {
}
