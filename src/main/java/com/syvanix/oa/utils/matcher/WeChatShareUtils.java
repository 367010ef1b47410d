/*
 * Shares a web-page link to WeChat with an optional thumbnail taken from a URL. The image is
 * downloaded and scaled on the RxJava IO scheduler; the message is then built and sent on the
 * Android main thread through the API object held in MainActivity.wxAPI, which must be set before
 * this is called. The returned Disposable lets the caller cancel a pending share before the
 * download finishes.
 */
package com.syvanix.oa.utils.matcher;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ljy.devring.other.RingLog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.syvanix.oa.R;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.features.main.MainActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.net.URL;

public class WeChatShareUtils {

    /**
     * @param position  1好友   其他是朋友圈
     */
    public static Disposable wechatShare(String title, String description, String url,String imageUrl,String position)  {
        return Observable.just("")
                .map(s -> {
                    // 获得图片的bitmap
                    Object bitmap = 0;
                    try {
                        if (!TextUtils.isEmpty(imageUrl)) {
                            URL urls = new URL(imageUrl);
                            try (InputStream inputStream = urls.openStream()) {
                                // The image is stretched to exactly 120x150 pixels whatever its
                                // aspect ratio. If decodeStream returns null, createScaledBitmap
                                // throws, and the catch below leaves bitmap as 0.
                                bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(inputStream), 120, 150, true);
                            }
                        }

                    } catch (Exception e) {
                    }


                    return bitmap;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    IWXAPI wxapi = MainActivity.wxAPI;

                    // 初始化一个 WXWebPageObject 对象，填写 url
                    WXWebpageObject webPage = new WXWebpageObject();
                    webPage.webpageUrl = url;

                    // 用 WXWebPageObject 对象初始化一个 WXMediaMessage 对象，填写标题、描述
                    WXMediaMessage msg = new WXMediaMessage(webPage);
                    msg.title = title;
                    msg.description = description;

                    // o is never null here, so the thumbnail is always set: either the downloaded
                    // Bitmap or, for the Integer placeholder, the app launcher icon.
                    if (o != null) {
                        if (o instanceof Bitmap) {
                            msg.setThumbImage((Bitmap)o);
                        } else {
                            msg.setThumbImage(BitmapFactory.decodeResource(MApplication.getInstance().getResources(), R.mipmap.ic_launcher));
                        }
                    }

                    // 构造一个 Req
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = String.valueOf(System.currentTimeMillis()); // transaction 字段用于唯一标识一个请求
                    req.message = msg;
                    // Only the exact string "1" sends to a chat session. Any other value,
                    // including null, posts to the timeline.
                    req.scene = "1".equals(position) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                    // 调用 api 接口，发送数据到微信
                    wxapi.sendReq(req);

                }, RingLog::e);

    }
}
