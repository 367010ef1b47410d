package com.syvanix.oa.bean.response;

import com.syvanix.oa.bean.LiteAppMenu;
import com.syvanix.oa.bean.LiteImAccountInfo;
import com.syvanix.oa.bean.LiteUserInfo;

import java.util.List;

/**
 * Login result of the lite server: the user, the IM account, the app menus and the enterprise,
 * plus the OA server address when the enterprise has OA enabled.
 */
public class LiteLoginResponse {
    public LiteUserInfo userInfo;
    public LiteImAccountInfo imAccountInfo;
    public List<LiteAppMenu> menuConfig;
    public String myTodoCount;
    private String tenantId;
    private String enterpriseName;
    private boolean openOa;
    private OaInfo oaInfo;

    public String getTenantId() {
        return tenantId;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public boolean isOpenOa() {
        return openOa;
    }

    public OaInfo getOaInfo() {
        return oaInfo;
    }

    public static class OaInfo {
        private String domain;
        private String port;

        public String getDomain() {
            return domain;
        }

        public String getPort() {
            return port;
        }
    }
}
