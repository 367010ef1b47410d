/*
 * Holds the app's custom permission names as string constants, nested under permission so callers
 * write Manifest.permission.NAME.
 */
package com.syvanix.oa;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.syvanix.yingjiang.permission.JPUSH_MESSAGE";
        public static final String MESSAGE = "com.syvanix.yingjiang.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.syvanix.yingjiang.permission.MIPUSH_RECEIVE";
    }
}
