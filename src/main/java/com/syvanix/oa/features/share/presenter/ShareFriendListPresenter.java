package com.syvanix.oa.features.share.presenter;

import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.features.share.ShareFriendListActivity;

/**
 * 分享到聊天的会话列表。界面自己读取会话、发送消息，这里没有网络请求
 */
public class ShareFriendListPresenter extends XPresent<ShareFriendListActivity> {
}
