/*
 * Describes a menu sent by a web page: an app key, a link and a list of navigation entries. Each
 * entry has a name, an icon url, a callback event name and parameter, and a doNative flag.
 */
package com.syvanix.oa.bean;

import java.util.List;

public class JsMenuBean {
    private String app_key;
    private List<NavigationBean> data;
    private String href;

    public String getApp_key() {
        return app_key;
    }

    public List<NavigationBean> getData() {
        return data;
    }

    public String getHref() {
        return href;
    }

    public static class NavigationBean {
        private String name;
        private String iconUrl;
        private String callbackEventParam;
        private String callbackEventName;
        /**
         * Reads false when unassigned, since it is a primitive boolean.
         */
        private boolean doNative;

        public String getName() {
            return name;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getCallbackEventParam() {
            return callbackEventParam;
        }

        public String getCallbackEventName() {
            return callbackEventName;
        }

        public boolean isDoNative() {
            return doNative;
        }
    }
}
