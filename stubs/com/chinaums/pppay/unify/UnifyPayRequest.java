// Stand-in for the ChinaUMS unified payment SDK (com.chinaums.pppay.unify, not served by any registry here): only the members this app calls.
package com.chinaums.pppay.unify;

/**
 * A payment request: the channel ("01" WeChat, "02" Alipay, "04" Alipay mini program) and the
 * order data that the merchant's server produced, as JSON text.
 */
public class UnifyPayRequest {

    public String payChannel;
    public String payData;
}
