/*
 * Builds WeChat share requests and sends them through one IWXAPI held by a process-wide singleton.
 * Each share method wraps its content (text, a resource or file image, a caller bitmap, a video
 * URL or a web page) in a WXMediaMessage, stamps a transaction string from buildTransaction or the
 * clock, and sends it to the chat-session scene. The image, video and web page shares also attach
 * a JPEG thumbnail encoded by bmpToByteArray. Bitmaps handed in or decoded here are recycled along
 * the way, so callers must not reuse a bitmap they pass.
 */
package com.ralvelor.base.platform.wx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class WXHelper {
    public static final String APP_ID = "YOUR_WX_APP_ID";

    /**
     * Edge length in pixels of the square thumbnails for resource-based image and web page shares;
     * every source is squeezed to 150 by 150 whatever its aspect ratio.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * Created by the first getInstance call and reused afterwards.
     */
    private static WXHelper mWXHelper;

    private IWXAPI wxAPI;

    private Context mCtx;

    /**
     * The API object is registered under APP_ID once, here, so the share methods can call sendReq
     * directly.
     */
    private WXHelper(Context ctx) {
        wxAPI = WXAPIFactory.createWXAPI(ctx, APP_ID, true);
        wxAPI.registerApp(APP_ID);
        mCtx = ctx;
    }

    /**
     * Only the first caller's Context is kept; later calls return the existing helper and ignore
     * their argument, so passing an Activity first keeps that Activity referenced for the life of
     * the process.
     */
    public static WXHelper getInstance(Context ctx) {
        if (mWXHelper == null)
            mWXHelper = new WXHelper(ctx);
        return mWXHelper;
    }

    public IWXAPI getWxAPI() {
        return wxAPI;
    }

    /**
     * Text share with no thumbnail; the transaction is the bare millisecond clock, the same as
     * buildTransaction(null) gives.
     */
    public void shareText(String msg, String description) {
        WXTextObject textObj = new WXTextObject(msg);

        WXMediaMessage msgMedia = new WXMediaMessage();
        msgMedia.mediaObject = textObj;
        msgMedia.description = description;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msgMedia;
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.scene = SendMessageToWX.Req.WXSceneSession;

        wxAPI.sendReq(req);
    }

    /**
     * Order matters: the full bitmap is wrapped in the image object and scaled to the thumbnail
     * before it is recycled, and the thumbnail itself is recycled inside bmpToByteArray after
     * encoding.
     */
    public void shareImage(int bmpId) {
        Bitmap bmp = BitmapFactory.decodeResource(mCtx.getResources(), bmpId);

        WXImageObject imgObj = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        Bitmap thmBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        bmp.recycle();
        msg.thumbData = bmpToByteArray(thmBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        wxAPI.sendReq(req);
    }

    /**
     * Shares an image file by path; a missing file only shows a toast. The file is copied into the
     * app's external files directory under tempImage, and if the copy fails the original path is
     * used. The thumbnail is scaled to a tenth of the given size, so both dimensions must be at
     * least 10 or createScaledBitmap gets a zero side and throws; 1080 by 1920 gives 108 by 192.
     */
    public void shareImage(Context context, String url, int imagesWidth, int imagesHeight) {
        String path = url;

        File file = new File(url);
        if (!file.exists()) {
            Toast.makeText(mCtx, "文件不存在文件不存在 path = " + path, Toast.LENGTH_LONG).show();
            return;
        }
        String tempImageDir = PathUtils.getExternalAppFilesPath() + File.separator + "tempImage";
        String tempImagePath = tempImageDir + File.separator + file.getName();
        //复制到APP目录下面的文件
        if (FileUtils.copy(file.getAbsolutePath(), tempImagePath)) {
            file = new File(tempImagePath);
            path = tempImagePath;
        }
        LogUtils.d("imageFile size", file.length());
        //初始化WXImageObject和WXMediaMessage对象
        WXImageObject imgObj = new WXImageObject();
        imgObj.setImagePath(file.getAbsolutePath());

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel instead of four, and inSampleSize 20 shrinks each
        // side during decoding (the decoder may round it down to a power of two), so the full
        // image is never loaded just for the thumbnail.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 20;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, imagesWidth / 10, imagesHeight / 10, true);
        msg.thumbData = bmpToByteArray(scaledBitmap, true);
        // The decoded bitmap is only needed to build the scaled copy, which bmpToByteArray
        // recycles after encoding.
        bitmap.recycle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        //调用api接口发送数据到微信
        getWxAPI().sendReq(req);
    }

    /**
     * Takes ownership of the caller's bitmap: it is wrapped as the shared image, scaled to one
     * eighth per side for the thumbnail (800 by 600 gives 100 by 75), then recycled. Sides under 8
     * pixels scale to 0 and make createScaledBitmap throw.
     */
    public void shareRongYunImage(Bitmap bitmap) {
        WXMediaMessage wxMediaMessage = new WXMediaMessage();

         /** 封装图片 */
         WXImageObject imageObject = new WXImageObject(bitmap);
         wxMediaMessage.mediaObject = imageObject;

        /** 设置缩略图 */
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 8, bitmap.getHeight() / 8, true);
        bitmap.recycle();
        wxMediaMessage.thumbData = bmpToByteArray(scaledBitmap, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = wxMediaMessage;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        getWxAPI().sendReq(req);
    }

    /**
     * Shares a video by URL with the caller's bitmap as thumbnail; that bitmap ends up recycled on
     * both branches below, so the caller must not draw it again.
     */
    public void shareRongYunVideo(Bitmap bitmap, String url) {
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = url;

        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = "uWorker视频分享";
        msg.description = "来自uWorker的分享";
        // The thumbnail keeps the source's full size, so createScaledBitmap may hand back the
        // source itself, which must then stay unrecycled until it is encoded.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
        if (scaledBitmap != bitmap) {
            bitmap.recycle();
        }
        msg.thumbData = bmpToByteArray(scaledBitmap, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("video"); // transaction用于唯一标识一个请求
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        getWxAPI().sendReq(req);
    }

    /**
     * Builds a link card from the URL, title and description, with a 150 by 150 thumbnail decoded
     * from the drawable resource bmpId.
     */
    public void shareWebPage(String url, String title, String description, int bmpId) {
        // 初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;

        Bitmap bmp = BitmapFactory.decodeResource(mCtx.getResources(), bmpId);
        Bitmap thmBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        bmp.recycle();
        msg.thumbData = bmpToByteArray(thmBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        wxAPI.sendReq(req);
    }

    /**
     * Prefixes the millisecond clock with the type, for example "img" followed by the current
     * milliseconds; a null type yields the clock alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    /**
     * Encodes as JPEG at quality 100 into memory; recycling before toByteArray does not change the
     * result because compress has already written every byte. Closing a ByteArrayOutputStream has
     * no effect, so the catch only satisfies the checked exception.
     */
    private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
