/*
 * Defines the meeting reminder message, tagged so it is counted and stored. Its four strings and
 * the sender UserInfo travel as UTF-8 JSON through encode() and the byte[] constructor. The same
 * data plus the destruct settings pass through a Parcel via writeToParcel and the Parcel
 * constructor. Apart from having no password, it follows the same layout as the invitation
 * message, so the two must be kept in step the same way.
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
 * 会议提醒消息（服务端在预约会议开始前发出）。
 * 参数名	参数描述
 * host	主持人
 * roomId	会议号
 * theme	会议主题
 * time	会议时间，形如 "日期 开始 至 结束"
 */
@MessageTag(value = "Uworker:CustomizeMeetingRemindMessage", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class MeetingRemindCustomMessage extends MessageContent {

    private static final String TAG = "MeetingRemindCustomMessage";

    private String host;
    private String roomId;
    private String theme;
    private String time;

    public MeetingRemindCustomMessage(String host, String roomId, String theme, String time) {
        this.host = host;
        this.roomId = roomId;
        this.theme = theme;
        this.time = time;
    }

    // 将自定义消息的成员变量转换为 json 格式，并返回 byte 数组供发送
    @Override
    public byte[] encode() {
        // Any null field is left out of the JSON by org.json and reappears on the receiving side
        // as an empty string.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("host", host);
            jsonObj.put("roomId", roomId);
            jsonObj.put("theme", theme);
            jsonObj.put("time", time);
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        try {
            // This must match the UTF-8 decoding in the byte[] constructor. The trailing null only
            // covers an unsupported charset.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.d(TAG, e.toString());
        }
        return null;
    }

    // 解析收到的 json 消息体
    public MeetingRemindCustomMessage(byte[] data) {
        try {
            // optString turns missing keys into empty strings. Unparsable data throws before any
            // assignment, which leaves host, roomId, theme and time null.
            JSONObject jsonObj = new JSONObject(new String(data, StandardCharsets.UTF_8));
            host = jsonObj.optString("host");
            roomId = jsonObj.optString("roomId");
            theme = jsonObj.optString("theme");
            time = jsonObj.optString("time");
            if (jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "MeetingRemindCustomMessage parse error:" + e.toString());
        }
    }

    /**
     * Reads the four strings, then the UserInfo, the destruct flag and the destruct time, in
     * writeToParcel's order. A mismatch would misassign every later value.
     */
    public MeetingRemindCustomMessage(Parcel in) {
        host = in.readString();
        roomId = in.readString();
        theme = in.readString();
        time = in.readString();
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setDestruct(ParcelUtils.readIntFromParcel(in) == 1);
        setDestructTime(ParcelUtils.readLongFromParcel(in));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(host);
        dest.writeString(roomId);
        dest.writeString(theme);
        dest.writeString(time);
        ParcelUtils.writeToParcel(dest, getUserInfo());
        // The flag is written as 1 or 0, and only 1 reads back as true.
        ParcelUtils.writeToParcel(dest, isDestruct() ? 1 : 0);
        ParcelUtils.writeToParcel(dest, getDestructTime());
    }

    public static final Creator<MeetingRemindCustomMessage> CREATOR = new Creator<MeetingRemindCustomMessage>() {
        @Override
        public MeetingRemindCustomMessage createFromParcel(Parcel source) {
            return new MeetingRemindCustomMessage(source);
        }

        @Override
        public MeetingRemindCustomMessage[] newArray(int size) {
            return new MeetingRemindCustomMessage[size];
        }
    };

    public String getHost() {
        return host;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getTheme() {
        return theme;
    }

    public String getTime() {
        return time;
    }


    @Override
    public int describeContents() {
        return 0;
    }
}
