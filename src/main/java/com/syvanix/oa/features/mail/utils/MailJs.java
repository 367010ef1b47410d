/*
 * Bridges page JavaScript to Java: the script calls curChange with rich-text state as JSON, which
 * fastjson parses and pushes into the PublishSubject given by the constructor, for its
 * subscribers.
 */
package com.syvanix.oa.features.mail.utils;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;

import io.reactivex.subjects.PublishSubject;

/**
 *js相关的操作
 */
public class MailJs {
    private PublishSubject<Object> changeSubject;
    public MailJs(PublishSubject<Object> changeSubject) {
        this.changeSubject = changeSubject;
    }

    /**
     * js调用的
     * 富文本信息改变
     * @param str 富文本信息（json）
     */
    @JavascriptInterface
    public void curChange(String str) {
        changeSubject.onNext(JSON.parseObject(str));
    }
}
