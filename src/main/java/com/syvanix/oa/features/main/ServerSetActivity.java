package com.syvanix.oa.features.main;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.widget.EditText;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.app.JMessageManager;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

/**
 * Server settings: whether the app uses a server the user enters, and its address and port. They
 * are saved in the "serverUrl" settings that MApplication reads at start ("urlDiy", "serverUrl",
 * "port", and "urlSet" once saved), and the requests go to the new server, or back to the
 * default one, at once.
 */
public class ServerSetActivity extends BaseActivity {

    private SwitchCompat diySwitch;
    private EditText serverUrl;
    private EditText port;

    @Override
    protected int contentLayout() {
        return R.layout.activity_server_set;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        diySwitch = findViewById(R.id.switch_server_diy);
        serverUrl = findViewById(R.id.et_server_url);
        port = findViewById(R.id.et_server_port);
        SPUtils sp = SPUtils.getInstance("serverUrl");
        diySwitch.setChecked(sp.getBoolean("urlDiy", false));
        serverUrl.setText(sp.getString("serverUrl", ""));
        port.setText(sp.getString("port", ""));
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.tv_server_save).setOnClickListener(v -> save());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    private void save() {
        boolean diy = diySwitch.isChecked();
        String url = serverUrl.getText().toString().trim();
        String portText = port.getText().toString().trim();
        if (diy && !url.startsWith("http://") && !url.startsWith("https://")) {
            ToastUtils.showShort("请输入以http://或https://开头的服务器地址");
            return;
        }
        SPUtils sp = SPUtils.getInstance("serverUrl");
        sp.put("urlDiy", diy);
        sp.put("serverUrl", url);
        sp.put("port", portText);
        sp.put("urlSet", true);
        if (diy) {
            if (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }
            JMessageManager.BASE_URL = TextUtils.isEmpty(portText) ? url + "/" : url + ":" + portText + "/";
        } else {
            JMessageManager.BASE_URL = "https://app.oa.example/";
        }
        RetrofitUrlManager.getInstance().setGlobalDomain(JMessageManager.BASE_URL);
        ToastUtils.showShort("保存成功");
        finish();
    }
}
