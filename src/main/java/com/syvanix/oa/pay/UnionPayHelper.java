/*
 * Sends a payment to one of four channels, chosen by the flag string on a UnionPayBean. The bean's
 * app pay request is serialized to JSON once and passed to the chosen path. The WeChat, Alipay and
 * Alipay mini-program paths wrap that JSON in a UnifyPayRequest, each with its own channel code,
 * and send it through UnifyPayPlugin. The cloud-pay path instead reads a "tn" field from the JSON
 * and starts UPPayAssistEx, but only when its wallet app is installed.
 */
package com.syvanix.oa.pay;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.syvanix.oa.bean.UnionPayBean;
import com.unionpay.UPPayAssistEx;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银联统一支付
 */
public class UnionPayHelper {

    /**
     * Flag values that pay() matches against the bean's flag; TYPE_ALIPAY_MINI also tags the event
     * posted by the mini-program callback activity.
     */
    public static final String TYPE_WX = "WeChatPay";
    public static final String TYPE_ALIPAY = "AliPay";
    public static final String TYPE_ALIPAY_MINI = "AliMiniPay";
    public static final String TYPE_CLOUD = "CloudPay";

    private Context context;

    private UnionPayHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns a new helper on every call, bound to the given context; no instance is shared.
     */
    public static UnionPayHelper getInstance(Context context) {
        return new UnionPayHelper(context);
    }


    public void pay(UnionPayBean bean) {
        String flag = bean.getFlag();
        // A null flag returns before any serialization; an unmatched flag reaches the default
        // branch and does nothing.
        if (flag == null) return;

        String json = JSON.toJSONString(bean.getAppPayRequest());

        switch (flag) {
            case TYPE_WX:    //微信
                payWX(json);
                break;
            case TYPE_ALIPAY://支付宝
                payAliPay(json);
                break;
            case TYPE_CLOUD://云闪付
                payCloudQuickPay(json);
                break;
            case TYPE_ALIPAY_MINI://支付宝小程序
                payAliPayMiniPro(json);
                break;
            default:
                break;
        }
    }

    private void payWX(String json) {

        UnifyPayRequest payRequest = new UnifyPayRequest();
        // Channel "01" routes this request to WeChat within the unified plugin; the other plugin
        // paths differ only in this code.
        payRequest.payChannel = "01";
        payRequest.payData = json;
        Log.d("ddebug", "payWX ===> " + payRequest.payData);
        UnifyPayPlugin.getInstance(context).sendPayRequest(payRequest);
    }

    /**
     * 支付宝支付
     */
    private void payAliPay(String json) {
        UnifyPayRequest payRequest = new UnifyPayRequest();
        payRequest.payChannel = "02";
        payRequest.payData = json;

        UnifyPayPlugin.getInstance(context).sendPayRequest(payRequest);
    }

    /**
     * 支付宝小程序支付
     */
    private void payAliPayMiniPro(String json) {
        UnifyPayRequest payRequest = new UnifyPayRequest();
        payRequest.payChannel = "04";
        payRequest.payData = json;

        UnifyPayPlugin.getInstance(context).sendPayRequest(payRequest);
    }

    /**
     * 云闪付
     */
    private void payCloudQuickPay(String json) {
        // If parsing fails or "tn" is absent, the placeholder "空" stays and is still passed to
        // startPay.
        String tn = "空";
        try {
            JSONObject tnJson = new JSONObject(json);
            tn = tnJson.getString("tn");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (UPPayAssistEx.checkWalletInstalled(context)) {
            UPPayAssistEx.startPay(context, null, null, tn, "00");
            Log.d("test", "云闪付支付 tn = " + tn);
        } else {
            // With no wallet installed, the user only sees a toast and no payment is started.
            ToastUtils.showShort("未安装云闪付APP");
        }
    }
}
