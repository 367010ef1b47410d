// Stand-in for the RongCloud IM SDK (not served by any registry here): only the members this app calls.
package io.rong.imkit.userInfoCache;

import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The IM kit's cache of user and group info, filled through RongIM.refreshUserInfoCache and
 * refreshGroupInfoCache. Unknown ids give null.
 */
public class RongUserInfoManager {

    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();

    private final Map<String, UserInfo> userInfoMap = new HashMap<>();
    private final Map<String, Group> groupMap = new HashMap<>();

    private RongUserInfoManager() {
    }

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    /**
     * Forgets every cached user and group, as on a fresh install.
     */
    public void clear() {
        userInfoMap.clear();
        groupMap.clear();
    }

    public UserInfo getUserInfo(String userId) {
        return userInfoMap.get(userId);
    }

    public void setUserInfo(UserInfo userInfo) {
        userInfoMap.put(userInfo.getUserId(), userInfo);
    }

    public Group getGroupInfo(String groupId) {
        return groupMap.get(groupId);
    }

    public void setGroupInfo(Group group) {
        groupMap.put(group.getId(), group);
    }
}
