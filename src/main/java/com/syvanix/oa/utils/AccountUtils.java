/*
 * Keeps a local store of remembered login accounts through the DaoHelper session. AccountBean rows
 * hold an account, a numeric type (1 for app login, 2 for RongCloud login) and the owning user id;
 * AccountBean2 rows hold an account and a password. The add methods either refresh an existing row
 * on the calling thread and return false, or hand a new insert to AppExecutor.runSingleTask and
 * return true. getLatestAccount and getAccountList need a non-empty user id from DataManager;
 * getAccountList2 does not.
 */
package com.syvanix.oa.utils;

import com.blankj.utilcode.util.StringUtils;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.AccountBean;
import com.syvanix.oa.bean.AccountBean2;
import com.syvanix.oa.greendao.AccountBean2Dao;
import com.syvanix.oa.greendao.AccountBeanDao;

import java.util.Collections;
import java.util.List;

public class AccountUtils {

    /***
     * 添加账号保存
     */
    public static boolean addAccount(String account, int type) {
        // A null or empty account saves nothing and returns false.
        if (StringUtils.isEmpty(account)) {
            return false;
        }
        //修改已存在的账号时间
        if (DaoHelper.getSession().getAccountBeanDao().queryBuilder()
                .where(AccountBeanDao.Properties.Account.eq(account))
                .where(AccountBeanDao.Properties.Type.eq(type))
                .count() > 0) {
            // The same query runs again to fetch the row; count > 0 ensures that get(0) exists,
            // and if there are duplicates only the first one listed is refreshed.
            AccountBean appAccount = DaoHelper.getSession().getAccountBeanDao().queryBuilder()
                    .where(AccountBeanDao.Properties.Account.eq(account))
                    .where(AccountBeanDao.Properties.Type.eq(type))
                    .list().get(0);
            // Only updateTime changes, which moves this account to the front of getLatestAccount's
            // descending sort.
            appAccount.setUpdateTime(System.currentTimeMillis());
            DaoHelper.getSession().getAccountBeanDao().update(appAccount);
            // Here false means the account was already known and has been refreshed, so callers
            // cannot tell it apart from the empty-input case by the return value.
            return false;
        }
        //添加保存应用账号
        AppExecutor.runSingleTask(() -> DaoHelper.getSession().getAccountBeanDao().save(new AccountBean(null, account, type, DataManager.getUserId(), System.currentTimeMillis())));
        return true;
    }

    /***
     * 添加账号保存
     */
    public static boolean addAccount2(String account, String password) {
        // Both fields must be non-empty. Lookup is by account alone, with no type or user filter.
        if (StringUtils.isEmpty(account) || StringUtils.isEmpty(password)) {
            return false;
        }
        //修改已存在的账号时间
        if (DaoHelper.getSession().getAccountBean2Dao().queryBuilder()
                .where(AccountBean2Dao.Properties.Account.eq(account))
                .count() > 0) {
            AccountBean2 accountBean2 = DaoHelper.getSession().getAccountBean2Dao().queryBuilder()
                    .where(AccountBean2Dao.Properties.Account.eq(account))
                    .list().get(0);
            accountBean2.setUpdateTime(System.currentTimeMillis());
            // The stored password is overwritten with the one just given, along with a fresh
            // updateTime.
            accountBean2.setPassword(password);
            DaoHelper.getSession().getAccountBean2Dao().update(accountBean2);
            // Returns false even though the password may have changed.
            return false;
        }
        //添加保存应用账号
        AppExecutor.runSingleTask(() -> DaoHelper.getSession().getAccountBean2Dao().save(new AccountBean2(null, account, password, System.currentTimeMillis())));
        return true;
    }

    /**
     * 获取最新的账号
     */
    public static AccountBean getLatestAccount(int type){
        // Without a logged-in user id, no account is returned for any type.
        if(StringUtils.isEmpty(DataManager.getUserId())){
            return null;
        }
        switch (type){
            // Type 1 is not filtered by user, so the newest type-1 row of any user wins. For
            // example, rows with updateTime 100 and 200 sort as 200, 100, and the 200 row is
            // returned.
            case 1://app登录类型
                //先查应用用户
                List<AccountBean> appAccounts = DaoHelper.getSession().getAccountBeanDao()
                        .queryBuilder().where(AccountBeanDao.Properties.Type.eq(type))
                        .orderDesc(AccountBeanDao.Properties.UpdateTime)
                        .list();
                if(appAccounts.size() > 0 ){
                    return appAccounts.get(0);
                }
                return null;
            case 2://融云登录类型
                if (!StringUtils.isEmpty(DataManager.getUserId())) {
                    // Type 2 is further limited to rows whose ParentID equals the current user id,
                    // again newest first.
                    List<AccountBean> ryAccounts = DaoHelper.getSession().getAccountBeanDao()
                            .queryBuilder().where(AccountBeanDao.Properties.Type.eq(type))
                            .where(AccountBeanDao.Properties.ParentID.eq(DataManager.getUserId()))
                            .orderDesc(AccountBeanDao.Properties.UpdateTime)
                            .list();
                    if(ryAccounts.size() > 0 ){
                        return ryAccounts.get(0);
                    }
                }
                return null;
            // Any type other than 1 or 2 gives null.
            default:return null;
        }
    }

    /**
     * 获取账户
     * @param account
     */
    public static List<AccountBean> getAccountList(String account,int type) {
        // Empty search text or no logged-in user yields an immutable empty list.
        if (StringUtils.isEmpty(account) || StringUtils.isEmpty(DataManager.getUserId())) {
            //如果没有登录成功是不允许使用多账号管理的
            return Collections.emptyList();
        }
        switch (type){
            // LIKE with % on both sides matches the text anywhere in the account, so "li" finds
            // "alice" and "lily"; a % or _ in the input also acts as a wildcard. Type 1 matches
            // are not limited to the current user.
            case 1:
                //应用类型
                return DaoHelper.getSession().getAccountBeanDao().queryBuilder()
                        .where(AccountBeanDao.Properties.Account.like("%" + account + "%"))
                        .where(AccountBeanDao.Properties.Type.eq(type))
                        .list();
            case 2:
                //融云登录只能在一级密码登录的情况下使用
                if (!StringUtils.isEmpty(DataManager.getUserId())) {
                    // Type 2 matches must also belong to the current user through ParentID.
                    return DaoHelper.getSession().getAccountBeanDao().queryBuilder()
                            .where(AccountBeanDao.Properties.Account.like("%" + account + "%"))
                            .where(AccountBeanDao.Properties.Type.eq(type))
                            .where(AccountBeanDao.Properties.ParentID.eq(DataManager.getUserId()))
                            .list();
                }else{
                    return Collections.emptyList();
                }
            default:
                // Other types give an immutable empty list.
                return Collections.emptyList();
        }
    }

    /**
     * 获取账户
     * @param account
     */
    public static List<AccountBean2> getAccountList2(String account) {
        // Unlike getAccountList, this needs no logged-in user and searches all AccountBean2 rows
        // by substring.
        if (StringUtils.isEmpty(account)){
            return Collections.emptyList();
        }
        return DaoHelper.getSession().getAccountBean2Dao().queryBuilder()
                .where(AccountBean2Dao.Properties.Account.like("%" + account + "%"))
                .list();
    }

}
