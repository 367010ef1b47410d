package com.syvanix.oa.app;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvelor.base.data.AppData;
import com.ralvelor.base.entity.bean.AccountBean;
import com.ralvelor.base.init.AppConfig;
import com.syvanix.oa.bean.AdvertisementBean;
import com.syvanix.oa.bean.AppMenu;
import com.syvanix.oa.bean.LiteAppMenu;
import com.syvanix.oa.bean.LiteImAccountInfo;
import com.syvanix.oa.bean.LiteUserInfo;
import com.syvanix.oa.bean.QuickEntryBean;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.bean.UserDetailBean;
import com.syvanix.oa.bean.response.AppMenusResponse;
import com.syvanix.oa.entity.MailAccount;
import com.syvanix.oa.entity.MailContactNewEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The logged-in user's session: token, user and IM info, tenant, menus and small UI settings.
 * Everything but the static caches is kept in the "DataManager" SharedPreferences file, so it
 * survives a restart (the splash screen logs in again with the saved token).
 */
public class DataManager {

    private static final String SP_NAME = "DataManager";
    private static final Gson GSON = new Gson();

    /**
     * Staff list of the tenant, filled by the contact screens after they load it.
     */
    public static List<StaffBean> staffBeanList;
    /**
     * Mail address to user id, filled from the staff list.
     */
    public static Map<String, String> emailToThirdIdMap = new HashMap<>();
    /**
     * Conversation target id to the text of the last message that mentioned the user.
     */
    public static Map<String, String> atMessageMap = new HashMap<>();

    private static SPUtils sp() {
        return SPUtils.getInstance(SP_NAME);
    }

    private static void putObject(String key, Object value) {
        sp().put(key, value == null ? "" : GSON.toJson(value));
    }

    private static <T> T getObject(String key, Type type) {
        String json = sp().getString(key, "");
        return TextUtils.isEmpty(json) ? null : GSON.fromJson(json, type);
    }

    public static String getToken() {
        return AppData.getToken();
    }

    /**
     * Saves the access token and puts it into the header that every request carries.
     */
    public static void setToken(String token) {
        AppData.setToken(token);
        AppConfig.INSTANCE.refreshToken();
    }

    public static boolean isLogined() {
        return sp().getBoolean("isLogined", false);
    }

    public static void setIsLogined(boolean isLogined) {
        sp().put("isLogined", isLogined);
    }

    public static boolean isAgreePrivacy() {
        return sp().getBoolean("agreePrivacy", false);
    }

    public static void setAgreePrivacy(boolean agree) {
        sp().put("agreePrivacy", agree);
    }

    public static LiteUserInfo getLiteUserInfo() {
        return getObject("liteUserInfo", LiteUserInfo.class);
    }

    public static void setLiteUserInfo(LiteUserInfo userInfo) {
        putObject("liteUserInfo", userInfo);
    }

    public static LiteImAccountInfo getLiteIMInfo() {
        return getObject("liteIMInfo", LiteImAccountInfo.class);
    }

    public static void setLiteIMInfo(LiteImAccountInfo imInfo) {
        putObject("liteIMInfo", imInfo);
    }

    /**
     * The logged-in user's details: those that setUserInfo saved, else the ones every login
     * (password, SMS or the saved token) keeps with setLiteUserInfo.
     */
    public static UserDetailBean getUserInfo() {
        UserDetailBean userInfo = getObject("userInfo", UserDetailBean.class);
        return userInfo != null ? userInfo : getObject("liteUserInfo", UserDetailBean.class);
    }

    public static void setUserInfo(UserDetailBean userInfo) {
        putObject("userInfo", userInfo);
    }

    public static String getUserId() {
        LiteUserInfo info = getLiteUserInfo();
        return info == null ? "" : info.getUserId();
    }

    /**
     * The numeric form of the user id; 0 when there is none.
     */
    public static long getUserLongId() {
        String userId = getUserId();
        return TextUtils.isEmpty(userId) ? 0 : Long.parseLong(userId);
    }

    /**
     * The user's id on the IM server, which is the IM account's user name.
     */
    public static String getIMUserId() {
        LiteImAccountInfo info = getLiteIMInfo();
        return info == null ? "" : info.getUserName();
    }

    public static String getName() {
        LiteUserInfo info = getLiteUserInfo();
        return info == null ? "" : info.getName();
    }

    public static String getSex() {
        LiteUserInfo info = getLiteUserInfo();
        return info == null ? "" : info.getSex();
    }

    public static String getMobile() {
        LiteUserInfo info = getLiteUserInfo();
        return info == null ? "" : info.getMobile();
    }

    public static String getEmail() {
        LiteUserInfo info = getLiteUserInfo();
        return info == null ? "" : info.getEmail();
    }

    public static String getDeptName() {
        LiteUserInfo info = getLiteUserInfo();
        return info == null ? null : info.getDeptName();
    }

    public static String getDeptPostName() {
        LiteUserInfo info = getLiteUserInfo();
        return info == null ? null : info.getDeptPostName();
    }

    public static String getEmployeeNo() {
        LiteUserInfo info = getLiteUserInfo();
        return info == null ? "" : info.getEmployeeNo();
    }

    public static String getAddress() {
        LiteUserInfo info = getLiteUserInfo();
        return info == null ? "" : info.getAddress();
    }

    public static String getHeadImg() {
        return sp().getString("headImg", "");
    }

    public static void setHeadImg(String headImg) {
        sp().put("headImg", headImg);
    }

    public static String getTenantId() {
        return sp().getString("tenantId", null);
    }

    public static void setTenantId(String tenantId) {
        sp().put("tenantId", tenantId);
    }

    public static String getTenantName() {
        return sp().getString("tenantName", "");
    }

    public static void setTenantName(String tenantName) {
        sp().put("tenantName", tenantName);
    }

    public static String getMyTodoCount() {
        return sp().getString("myTodoCount", "0");
    }

    public static void setMyTodoCount(String count) {
        sp().put("myTodoCount", TextUtils.isEmpty(count) ? "0" : count);
    }

    public static List<LiteAppMenu> getLiteAppMenu() {
        return getObject("appMenu", new TypeToken<List<LiteAppMenu>>() {
        }.getType());
    }

    public static void setLiteAppMenu(List<LiteAppMenu> menus) {
        putObject("appMenu", menus);
    }

    /**
     * The menu that login saved with setLiteAppMenu, read as AppMenu entries.
     */
    public static List<AppMenu> getAppMenuList() {
        return getObject("appMenu", new TypeToken<List<AppMenu>>() {
        }.getType());
    }

    public static List<AppMenusResponse> getMainAppList() {
        return getObject("mainAppList", new TypeToken<List<AppMenusResponse>>() {
        }.getType());
    }

    public static void setMainAppList(List<AppMenusResponse> list) {
        putObject("mainAppList", list);
    }

    public static List<QuickEntryBean> getMainQuickAppList() {
        return getObject("mainQuickAppList", new TypeToken<List<QuickEntryBean>>() {
        }.getType());
    }

    public static void setMainQuickAppList(List<QuickEntryBean> list) {
        putObject("mainQuickAppList", list);
    }

    public static List<AdvertisementBean> getAdvertisement() {
        return getObject("advertisement", new TypeToken<List<AdvertisementBean>>() {
        }.getType());
    }

    public static void setAdvertisement(List<AdvertisementBean> list) {
        putObject("advertisement", list);
    }

    public static List<String> getAddressSearchList() {
        List<String> list = getObject("addressSearchList", new TypeToken<List<String>>() {
        }.getType());
        return list == null ? new ArrayList<>() : list;
    }

    public static void setAddressSearchList(List<String> list) {
        putObject("addressSearchList", list);
    }

    public static int getSoftKeyboardHeight() {
        return sp().getInt("softKeyboardHeight", 0);
    }

    public static void saveSoftKeyboardHeight(int height) {
        sp().put("softKeyboardHeight", height);
    }

    public static MailAccount getCurrentMailAccount() {
        return getObject("currentMailAccount", MailAccount.class);
    }

    public static void setCurrentMailAccount(MailAccount account) {
        putObject("currentMailAccount", account);
    }

    /**
     * Accounts that logged in on this device, the latest first.
     */
    public static List<AccountBean> getLoginAccounts() {
        return getObject("loginAccounts", new TypeToken<List<AccountBean>>() {
        }.getType());
    }

    /**
     * Puts the account at the head of the saved login accounts, replacing an older entry of the
     * same user name. The password is not kept.
     */
    public static void setLoginAccounts(String userName, String password) {
        List<AccountBean> accounts = getLoginAccounts();
        if (accounts == null) {
            accounts = new ArrayList<>();
        }
        Iterator<AccountBean> iterator = accounts.iterator();
        while (iterator.hasNext()) {
            if (TextUtils.equals(iterator.next().userName, userName)) {
                iterator.remove();
            }
        }
        AccountBean bean = new AccountBean();
        bean.userName = userName;
        accounts.add(0, bean);
        putObject("loginAccounts", accounts);
    }

    /**
     * The account that logged in last, or null.
     */
    public static AccountBean getAccount() {
        List<AccountBean> accounts = getLoginAccounts();
        return accounts == null || accounts.isEmpty() ? null : accounts.get(0);
    }

    public static String getAccountString() {
        AccountBean account = getAccount();
        return account == null ? "" : account.userName;
    }

    /**
     * Shows the avatar of the colleague with this mail address in headView; without one, shows
     * the name's short text in nameView instead.
     */
    public static void initHeadImage(String mail, TextView nameView, ImageView headView, String ctv) {
        String headImg = null;
        if (staffBeanList != null && !TextUtils.isEmpty(mail)) {
            for (StaffBean staff : staffBeanList) {
                if (mail.equals(staff.getEmail())) {
                    headImg = staff.getPortraitUrl();
                    break;
                }
            }
        }
        showHeadImage(headImg, nameView, headView, ctv);
    }

    /**
     * As above, finding the colleague by the contact's employee number.
     */
    public static void initHeadImage(MailContactNewEntity entity, TextView nameView, ImageView headView, String ctv) {
        String headImg = null;
        if (staffBeanList != null && !TextUtils.isEmpty(entity.getEmployeeNo())) {
            for (StaffBean staff : staffBeanList) {
                if (entity.getEmployeeNo().equals(staff.getEmployeeNo())) {
                    headImg = staff.getPortraitUrl();
                    break;
                }
            }
        }
        showHeadImage(headImg, nameView, headView, ctv);
    }

    private static void showHeadImage(String headImg, TextView nameView, ImageView headView, String ctv) {
        if (TextUtils.isEmpty(headImg)) {
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(ctv);
            headView.setVisibility(View.GONE);
        } else {
            nameView.setVisibility(View.GONE);
            headView.setVisibility(View.VISIBLE);
            Glide.with(headView).load(headImg).into(headView);
        }
    }
}
