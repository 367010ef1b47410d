package com.syvanix.oa.features.invoice.event;

/**
 * 发票新增、修改、删除或转移后发出，收到后重新加载发票列表
 */
public class AddOrUpdateReceiptEvent {
}
