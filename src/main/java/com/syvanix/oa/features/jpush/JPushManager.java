/*
 * Registers the logged-in user with JPush so pushes can target them. loginInit resumes push if it
 * was stopped and picks one identifier. It then submits that identifier twice through
 * TagAliasOperatorHelper: first as the only tag, then as the alias.
 */
package com.syvanix.oa.features.jpush;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.ToastUtils;
import com.ralvelor.base.entity.bean.AccountBean;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.bean.UserDetailBean;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 极光推送
 */
public class JPushManager {

    /**
     * 注册登录后的推送配置
     */
    public static void loginInit() {
        AccountBean account = DataManager.getAccount();
        UserDetailBean userDetailBean = DataManager.getUserInfo();

        if (JPushInterface.isPushStopped(MApplication.getInstance())) {
            JPushInterface.resumePush(MApplication.getInstance());
        }

        String alias = "";

        // The IM identify from the user details wins. The account user name is used only when that
        // identify is null or empty.
        if (TextUtils.isEmpty(userDetailBean.getSendImIdentify())) {
            alias = account.userName;
        } else {
            alias = userDetailBean.getSendImIdentify();
        }

        // An invalid identifier stops here with a toast, so neither the tag nor the alias is set.
        if (!JPushUtil.isValidTagAndAlias(alias)) {
            ToastUtils.showShort("tag格式不正确");
            return;
        }

        Set<String> tags = new LinkedHashSet<>();
        tags.add(alias);
        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        // The shared sequence counter is bumped before each action, so the tag request and the
        // alias request carry distinct sequence numbers.
        TagAliasOperatorHelper.sequence++;
        tagAliasBean.action = TagAliasOperatorHelper.ACTION_SET;
        tagAliasBean.tags = tags;
        // isAliasAction false marks this request as a tag operation. The second request below sets
        // it true for the alias.
        tagAliasBean.isAliasAction = false;
        TagAliasOperatorHelper.getInstance().handleAction(MApplication.getInstance(), TagAliasOperatorHelper.sequence, tagAliasBean);
        TagAliasOperatorHelper.TagAliasBean aliasBean = new TagAliasOperatorHelper.TagAliasBean();
        TagAliasOperatorHelper.sequence++;
        aliasBean.action = TagAliasOperatorHelper.ACTION_SET;
        aliasBean.alias = alias;
        aliasBean.isAliasAction = true;
        TagAliasOperatorHelper.getInstance().handleAction(MApplication.getInstance(), TagAliasOperatorHelper.sequence, aliasBean);
    }
}
