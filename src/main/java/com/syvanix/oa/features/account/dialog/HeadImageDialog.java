package com.syvanix.oa.features.account.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.syvanix.oa.R;
import com.syvanix.oa.utils.AvatarUtils;

/**
 * Shows a user's head image full screen on black; a tap anywhere closes it. Without a picture the
 * default head for the user's sex is shown.
 */
public class HeadImageDialog extends Dialog {

    private String url;
    private String sex;

    public HeadImageDialog(Context context) {
        super(context, R.style.dialogFullscreen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_head_image);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        ImageView ivHead = findViewById(R.id.iv_head);
        AvatarUtils.displayServerAvatar(ivHead, url, sex);
        ivHead.setOnClickListener(v -> dismiss());
        findViewById(R.id.rl_head).setOnClickListener(v -> dismiss());
    }

    /**
     * @param url head image address, absolute or relative to the OA server
     * @param sex "女" picks the female default head, anything else the male one
     */
    public void setUser(String url, String sex) {
        this.url = url;
        this.sex = sex;
    }
}
