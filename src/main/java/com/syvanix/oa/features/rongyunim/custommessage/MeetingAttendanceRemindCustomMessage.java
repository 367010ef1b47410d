/*
 * Defines a meeting-reminder IM message. It carries a numeric room id, the host's id and name, a
 * reservation title and password, a start time, a server number and an integer length. To send,
 * encode() turns the fields into UTF-8 JSON, and the byte[] constructor rebuilds them on receipt.
 * Within the process, writeToParcel, the Parcel constructor and CREATOR move the message. Unlike
 * the string-only messages, roomId travels as a long and length as an int, so every reader must
 * use the matching numeric read.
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
 * The two flags are combined with a bitwise OR, so both bits are set in one value.
 */
@MessageTag(value = "TeamLink:MeetingReminder", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class MeetingAttendanceRemindCustomMessage extends MessageContent {
    /**
     * Held as a long. When the key is absent from received JSON it decodes to 0.
     */
    private long roomId;
    private String hostId;
    private String hostname;
    private String reservationTitle;
    private String reservationPassword;
    /**
     * Kept as a string exactly as supplied; no date parsing or format check happens here.
     */
    private String startTime;
    private String serverNum;
    /**
     * A plain int that is passed through unchecked. If the key is missing from received JSON it
     * becomes 0.
     */
    private int length;

    public MeetingAttendanceRemindCustomMessage(long roomId, String hostId, String hostName, String reservationTitle,
                                                String reservationPassword, String startTime, String serverNum, int length) {
        this.roomId = roomId;
        this.hostId = hostId;
        this.hostname = hostName;
        this.reservationTitle = reservationTitle;
        this.reservationPassword = reservationPassword;
        this.startTime = startTime;
        this.serverNum = serverNum;
        this.length = length;
    }

    /**
     * Plain factory with the same eight arguments, in the same order, as the constructor above.
     */
    public static MeetingAttendanceRemindCustomMessage obtain(long roomId, String hostId, String hostName, String reservationTitle,
                                                              String reservationPassword, String startTime, String serverNum, int length) {
        return new MeetingAttendanceRemindCustomMessage(roomId, hostId, hostName, reservationTitle,
                                                        reservationPassword, startTime, serverNum, length);
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // Written as a JSON number, so 42 is encoded as 42, not "42".
            jsonObj.put("roomId", getRoomId());
            jsonObj.put("hostId", getHostId());
            jsonObj.put("hostname", getHostname());
            jsonObj.put("reservationTitle", getReservationTitle());
            // A null string value removes the key from the JSON, and the receiver then reads it
            // back as an empty string.
            jsonObj.put("reservationPassword", getReservationPassword());
            jsonObj.put("startTime", getStartTime());
            jsonObj.put("serverNum", getServerNum());
            jsonObj.put("length", getLength());
            // The "user" block is added only when the base class supplies a JSON form of the
            // sender's user info.
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            }
        } catch (Exception e) {
            // Errors are logged under the literal tag "TAG", and the partly filled object is still
            // encoded below.
            Log.e("TAG", e.getMessage());
        }
        try {
            LogUtils.d("ContactMessage onSuccess", jsonObj.toString().getBytes("UTF-8"));
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.d("ContactMessage UnsupportedEncodingException", e.toString());
            e.printStackTrace();
        }

        // Reached only if the UTF-8 charset lookup throws.
        return null;
    }

    /**
     * Rebuilds a received reminder from the bytes that encode() produced. A missing string key
     * gives an empty string, and a missing number gives 0. If the JSON cannot be parsed, the
     * exception is logged, roomId and length stay 0, and the strings stay null.
     */
    public MeetingAttendanceRemindCustomMessage(byte[] data) {
        try {
            String json = new String(data, StandardCharsets.UTF_8);
            JSONObject jsonObj = new JSONObject(json);
            // optLong also converts a numeric string, so a sender that wrote "42" still yields 42
            // here.
            roomId = jsonObj.optLong("roomId");
            hostId = jsonObj.optString("hostId");
            hostname = jsonObj.optString("hostname");
            reservationTitle = jsonObj.optString("reservationTitle");
            reservationPassword = jsonObj.optString("reservationPassword");
            startTime = jsonObj.optString("startTime");
            serverNum = jsonObj.optString("serverNum");
            length = jsonObj.optInt("length");
            // Sender info is read only when the key exists, so a reminder sent without it leaves
            // the user info unset.
            if (jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
        } catch (Exception e) {
            LogUtils.e("TAG", "ServerCustomMessage parse error:" + e.toString());
        }
    }

    public MeetingAttendanceRemindCustomMessage(Parcel in) {
        // Reads mirror writeToParcel: one long, six strings, one int, then the user info, the
        // destruct flag and the destruct time. Changing either side alone shifts every later
        // field.
        roomId = in.readLong();
        hostId = in.readString();
        hostname = in.readString();
        reservationTitle = in.readString();
        reservationPassword = in.readString();
        startTime = in.readString();
        serverNum = in.readString();
        // Must come right after the serverNum read, because writeToParcel writes length directly
        // after it.
        length = in.readInt();
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        // Only the stored int 1 becomes true.
        setDestruct(ParcelUtils.readIntFromParcel(in) == 1);
        setDestructTime(ParcelUtils.readLongFromParcel(in));
    }

    // 将自定义消息的各个成员变量写入 Parcel
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written first with writeLong, to match the readLong that starts the Parcel constructor.
        dest.writeLong(roomId);
        dest.writeString(hostId);
        dest.writeString(hostname);
        dest.writeString(reservationTitle);
        dest.writeString(reservationPassword);
        dest.writeString(startTime);
        dest.writeString(serverNum);
        dest.writeInt(length);
        ParcelUtils.writeToParcel(dest, getUserInfo());
        // The boolean is stored as 1 or 0 to match the == 1 check on the reading side.
        ParcelUtils.writeToParcel(dest, isDestruct() ? 1 : 0);
        ParcelUtils.writeToParcel(dest, getDestructTime());

    }

    // 自定义消息的 Creator
    public static final Creator<MeetingAttendanceRemindCustomMessage> CREATOR = new Creator<MeetingAttendanceRemindCustomMessage>() {
        // 将 Parcel 的中数据取出付给自定义消息的各个成员变量
        @Override
        public MeetingAttendanceRemindCustomMessage createFromParcel(Parcel source) {

            // Delegates to the Parcel constructor, which depends on the write order above.
            return new MeetingAttendanceRemindCustomMessage(source);
        }

        @Override
        public MeetingAttendanceRemindCustomMessage[] newArray(int size) {
            return new MeetingAttendanceRemindCustomMessage[size];
        }
    };

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getReservationTitle() {
        return reservationTitle;
    }

    public void setReservationTitle(String reservationTitle) {
        this.reservationTitle = reservationTitle;
    }

    public String getReservationPassword() {
        return reservationPassword;
    }

    public void setReservationPassword(String reservationPassword) {
        this.reservationPassword = reservationPassword;
    }

    public String getServerNum() {
        return serverNum;
    }

    public void setServerNum(String serverNum) {
        this.serverNum = serverNum;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }
}
