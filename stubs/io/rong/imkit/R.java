// Stand-in for the RongCloud IM SDK (not served by any registry here): only the members this app calls.
package io.rong.imkit;

/**
 * The kit's resource class. In a merged build a library's R carries the ids of every resource of
 * the app; here it points at the app's R for the resources the app's io.rong.imkit classes read.
 */
public final class R {

    public static final class layout {
        public static final int activity_file_preview3 = com.syvanix.oa.R.layout.activity_file_preview3;
        public static final int item_js_menu_new = com.syvanix.oa.R.layout.item_js_menu_new;
        public static final int layout_toolbar = com.syvanix.oa.R.layout.layout_toolbar;
        public static final int popup_js_menu_new = com.syvanix.oa.R.layout.popup_js_menu_new;
    }

    public static final class id {
        public static final int closeBtn = com.syvanix.oa.R.id.closeBtn;
        public static final int fl_content = com.syvanix.oa.R.id.fl_content;
        public static final int iv_icon = com.syvanix.oa.R.id.iv_icon;
        public static final int leftBtn = com.syvanix.oa.R.id.leftBtn;
        public static final int leftImage = com.syvanix.oa.R.id.leftImage;
        public static final int leftTxt = com.syvanix.oa.R.id.leftTxt;
        public static final int line = com.syvanix.oa.R.id.line;
        public static final int rightBtn = com.syvanix.oa.R.id.rightBtn;
        public static final int rightImage = com.syvanix.oa.R.id.rightImage;
        public static final int rightTxt = com.syvanix.oa.R.id.rightTxt;
        public static final int rv_content = com.syvanix.oa.R.id.rv_content;
        public static final int title = com.syvanix.oa.R.id.title;
        public static final int toolbar = com.syvanix.oa.R.id.toolbar;
        public static final int toolbar1 = com.syvanix.oa.R.id.toolbar1;
        public static final int tv_cancel = com.syvanix.oa.R.id.tv_cancel;
        public static final int tv_title = com.syvanix.oa.R.id.tv_title;
    }

    public static final class mipmap {
        public static final int ic_h5_copy_link = com.syvanix.oa.R.mipmap.ic_h5_copy_link;
        public static final int ic_h5_more = com.syvanix.oa.R.mipmap.ic_h5_more;
    }
}
