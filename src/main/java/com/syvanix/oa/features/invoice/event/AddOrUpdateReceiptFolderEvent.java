package com.syvanix.oa.features.invoice.event;

/**
 * 发票夹或其中的发票有了变化（数量、金额、名称），收到后重新加载发票夹列表
 */
public class AddOrUpdateReceiptFolderEvent {
}
