/*
 * Receives an Alipay mini-program payment result as query parameters on the intent's data URI and
 * maps its errCode to a Chinese status message. It then posts a PayResultEvent on the default
 * EventBus and closes itself. onCreate fills the code table before showMsg reads it. The event
 * counts as a success only when errCode is exactly "0000".
 */
package com.syvanix.oa.pay;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class AlipayMiniProgramCallbackActivity extends AppCompatActivity {

    /**
     * Lookup table from result code to display message, filled once in onCreate.
     */
    HashMap<String, String> payResultCode = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPayResultCode();
        showMsg();
    }

    private void initPayResultCode() {
        payResultCode.put("0000", "支付请求发送成功。商户订单是否成功支付应该以商户后台收到支付结果。");
        payResultCode.put("1000", "用户取消支付");
        payResultCode.put("1001", "参数错误");
        payResultCode.put("1002", "网络连接错误");
        payResultCode.put("1003", "支付客户端未安装");
        payResultCode.put("2001", "订单处理中，支付结果未知(有可能已经支付成功)，请通过后台接口查询订单状态");
        payResultCode.put("2002", "订单号重复");
        payResultCode.put("2003", "订单支付失败");
        payResultCode.put("9999", "其他支付错误");
    }

    /**
     * Trims a non-empty code before lookup, so " 1000 " finds the "1000" entry; a null or unknown
     * code falls back to "状态不存在".
     */
    private String getResultMsg(String errCode) {
        if (!TextUtils.isEmpty(errCode)) {
            errCode = errCode.trim();
        }
        String msg = payResultCode.get(errCode);

        return TextUtils.isEmpty(msg) ? "状态不存在" : msg;
    }


    private void showMsg() {
        if (getIntent() != null) {
            try {
                Uri uri = getIntent().getData();
                // If the intent has no data URI, a NullPointerException is thrown here, so nothing
                // after it runs.
                uri.toString();
                String errCode = uri.getQueryParameter("errCode");
                String errStr = uri.getQueryParameter("errStr");

                LogUtils.dTag("union_pay", "支付结果 ===》 errCode = " + errCode + " ------ errStr = " + errStr
                        + "\n 支付状态 ---> " + getResultMsg(errCode));

                // The message is looked up again rather than reused from the log line; the event
                // carries the raw code, a success flag, the message and the mini-program type tag.
                PayResultEvent evnet = new PayResultEvent(errCode, StringUtils.equals(errCode, "0000"), getResultMsg(errCode), UnionPayHelper.TYPE_ALIPAY_MINI);
                EventBus.getDefault().post(evnet);

                finish();
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }
}
