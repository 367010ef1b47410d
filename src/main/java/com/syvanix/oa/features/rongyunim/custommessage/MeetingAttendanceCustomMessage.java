/*
 * Defines the scheduled-meeting invitation message, tagged so it is counted and stored. Host, room
 * id, theme, time, password and the sender UserInfo go out as UTF-8 JSON through encode() and come
 * back through the byte[] constructor. writeToParcel and the Parcel constructor carry the same
 * data plus the destruct settings in a fixed order. Both the JSON and the Parcel pair must keep
 * their keys and order in step when a field is added.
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
 * 预约会议邀请消息（服务端在预约会议时发给参会人）。
 * 参数名	参数描述
 * host	主持人
 * roomId	会议号
 * theme	会议主题
 * time	会议时间，形如 "日期 时间"
 * password	会议密码，为空表示无需密码
 */
@MessageTag(value = "Uworker:CustomizeMeetingAttendanceMessage", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class MeetingAttendanceCustomMessage extends MessageContent {

    private static final String TAG = "MeetingAttendanceCustomMessage";

    private String host;
    private String roomId;
    private String theme;
    private String time;
    private String password;

    public MeetingAttendanceCustomMessage(String host, String roomId, String theme, String time, String password) {
        this.host = host;
        this.roomId = roomId;
        this.theme = theme;
        this.time = time;
        this.password = password;
    }

    // 将自定义消息的成员变量转换为 json 格式，并返回 byte 数组供发送
    @Override
    public byte[] encode() {
        // org.json removes the key for a null value. A null password is therefore absent from the
        // body, and the receiver reads it as an empty string.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("host", host);
            jsonObj.put("roomId", roomId);
            jsonObj.put("theme", theme);
            jsonObj.put("time", time);
            jsonObj.put("password", password);
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        try {
            // This must stay the same charset as the decoding constructor. null is returned only
            // when the encoding is rejected.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.d(TAG, e.toString());
        }
        return null;
    }

    // 解析收到的 json 消息体
    public MeetingAttendanceCustomMessage(byte[] data) {
        try {
            // Missing keys become empty strings through optString. Invalid JSON leaves all five
            // fields null, because the exception skips every assignment.
            JSONObject jsonObj = new JSONObject(new String(data, StandardCharsets.UTF_8));
            host = jsonObj.optString("host");
            roomId = jsonObj.optString("roomId");
            theme = jsonObj.optString("theme");
            time = jsonObj.optString("time");
            password = jsonObj.optString("password");
            if (jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "MeetingAttendanceCustomMessage parse error:" + e.toString());
        }
    }

    /**
     * This read order has to match writeToParcel field for field, including the UserInfo, the 1/0
     * destruct flag and the destruct time at the end.
     */
    public MeetingAttendanceCustomMessage(Parcel in) {
        host = in.readString();
        roomId = in.readString();
        theme = in.readString();
        time = in.readString();
        password = in.readString();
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
        dest.writeString(password);
        ParcelUtils.writeToParcel(dest, getUserInfo());
        // The boolean is stored as an int, and the Parcel constructor treats only 1 as true.
        ParcelUtils.writeToParcel(dest, isDestruct() ? 1 : 0);
        ParcelUtils.writeToParcel(dest, getDestructTime());
    }

    public static final Creator<MeetingAttendanceCustomMessage> CREATOR = new Creator<MeetingAttendanceCustomMessage>() {
        @Override
        public MeetingAttendanceCustomMessage createFromParcel(Parcel source) {
            return new MeetingAttendanceCustomMessage(source);
        }

        @Override
        public MeetingAttendanceCustomMessage[] newArray(int size) {
            return new MeetingAttendanceCustomMessage[size];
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

    public String getPassword() {
        return password;
    }


    @Override
    public int describeContents() {
        return 0;
    }
}
