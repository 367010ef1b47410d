/*
 * Defines the service-account card message, tagged so it is counted and stored. The six strings
 * (card kind, forward kind, title, body, cover address and link) travel with the sender UserInfo
 * as UTF-8 JSON through encode() and the byte[] constructor. writeToParcel and the Parcel
 * constructor carry the same data and the destruct settings in one fixed order. The kind values
 * stay strings end to end, and no field is checked here, so anything the sender puts in comes back
 * unchanged.
 */
package com.syvanix.oa.features.rongyunim.custommessage;

import android.os.Parcel;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * 服务号消息（由服务端发出）。
 * 参数名	参数描述
 * messageType	卡片类型：空为图文，1/3/5 无封面，2 带封面，5 打开邮件
 * type	转发时使用的卡片类型
 * title	标题
 * content	正文
 * coverUrl	封面地址（相对地址拼接 BASE_URL）
 * murl	点击打开的链接
 */
@MessageTag(value = "Uworker:CustomizeServerMessage", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ServerCustomMessage extends MessageContent {

    private static final String TAG = "ServerCustomMessage";

    private String messageType;
    private String type;
    private String title;
    private String content;
    private String coverUrl;
    private String murl;

    public ServerCustomMessage(String messageType, String type, String title, String content, String coverUrl, String murl) {
        this.messageType = messageType;
        this.type = type;
        this.title = title;
        this.content = content;
        this.coverUrl = coverUrl;
        this.murl = murl;
    }

    // 将自定义消息的成员变量转换为 json 格式，并返回 byte 数组供发送
    @Override
    public byte[] encode() {
        // Keys whose value is null are removed by org.json. A card with a null coverUrl is
        // therefore sent without "coverUrl" and decodes with an empty coverUrl.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("messageType", messageType);
            jsonObj.put("type", type);
            jsonObj.put("title", title);
            jsonObj.put("content", content);
            jsonObj.put("coverUrl", coverUrl);
            jsonObj.put("murl", murl);
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        try {
            // UTF-8 pairs with the decoding constructor. null comes back only if the charset is
            // unsupported.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.d(TAG, e.toString());
        }
        return null;
    }

    // 解析收到的 json 消息体
    public ServerCustomMessage(byte[] data) {
        try {
            JSONObject jsonObj = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // optString returns an empty string when messageType is missing, so a card without a
            // kind reaches callers as "" rather than null.
            messageType = jsonObj.optString("messageType");
            type = jsonObj.optString("type");
            title = jsonObj.optString("title");
            content = jsonObj.optString("content");
            coverUrl = jsonObj.optString("coverUrl");
            murl = jsonObj.optString("murl");
            if (jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "ServerCustomMessage parse error:" + e.toString());
        }
    }

    /**
     * The order here mirrors writeToParcel: six strings, then the UserInfo, then the 1/0 destruct
     * flag, then the destruct time.
     */
    public ServerCustomMessage(Parcel in) {
        messageType = in.readString();
        type = in.readString();
        title = in.readString();
        content = in.readString();
        coverUrl = in.readString();
        murl = in.readString();
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setDestruct(ParcelUtils.readIntFromParcel(in) == 1);
        setDestructTime(ParcelUtils.readLongFromParcel(in));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageType);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(coverUrl);
        dest.writeString(murl);
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, isDestruct() ? 1 : 0);
        ParcelUtils.writeToParcel(dest, getDestructTime());
    }

    public static final Creator<ServerCustomMessage> CREATOR = new Creator<ServerCustomMessage>() {
        @Override
        public ServerCustomMessage createFromParcel(Parcel source) {
            return new ServerCustomMessage(source);
        }

        @Override
        public ServerCustomMessage[] newArray(int size) {
            return new ServerCustomMessage[size];
        }
    };

    public String getMessageType() {
        return messageType;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getMurl() {
        return murl;
    }


    @Override
    public int describeContents() {
        return 0;
    }
}
