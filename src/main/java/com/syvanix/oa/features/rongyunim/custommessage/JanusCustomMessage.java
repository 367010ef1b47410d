/*
 * Defines an IM message type that carries six string values for joining a meeting room: room,
 * server, two ports, a server URL and a type. To send, encode() turns the fields into UTF-8 JSON,
 * and on receipt the byte[] constructor rebuilds them from that JSON. Within the process the
 * message crosses Parcel boundaries through writeToParcel, the Parcel constructor and CREATOR. The
 * JSON keys and the Parcel write order must match their readers field for field, or values land in
 * the wrong fields.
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
 * The tag value is the type name sent with the message, and receivers map it back to this class,
 * so it must be the same on every client.
 */
@MessageTag(value = "Uworker:CustomizeMeetingMessage", flag = MessageTag.ISCOUNTED)
public class JanusCustomMessage extends MessageContent {

    /**
     * Used only as the tag for log output in encode() and in the byte[] constructor.
     */
    private static final String TAG = "JanusCoustomMessage";

    private String room;
    private String server;
    /**
     * Ports are kept and encoded as strings, so a receiver gets "9000" rather than 9000; nothing
     * here checks that they are numeric.
     */
    private String wsPort;
    private String serverUrl;
    private String httpPort;
    private String type;

    // 设置自定义消息成员变量
    public JanusCustomMessage(String room, String server, String wsPort, String serverUrl, String httpPort, String type) {
        this.room = room;
        this.server = server;
        this.wsPort = wsPort;
        this.serverUrl = serverUrl;
        this.httpPort = httpPort;
        this.type = type;
    }

    /**
     * Plain factory that takes the same six arguments, in the same order, as the constructor
     * above.
     */
    public static JanusCustomMessage obtain(String room, String server, String wsPort, String serverUrl, String httpPort, String type) {
        return new JanusCustomMessage(room, server, wsPort, serverUrl, httpPort,type);
    }

    // 该方法将自定义消息的成员变量转换为 json 格式，并返回 byte 数组供发送
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a null field is left out of the
            // JSON, and the receiver's optString reads it back as an empty string.
            jsonObj.put("room", getRoom());
            jsonObj.put("server", getServer());
            jsonObj.put("wsPort", getWsPort());
            jsonObj.put("serverUrl", getServerUrl());
            jsonObj.put("httpPort", getHttpPort());
            jsonObj.put("type", getType());
            // The "user" block is added only when the base class supplies a JSON form of the
            // sender's user info.
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            }
        } catch (Exception e) {
            // If a put throws, the error is logged and the partly filled object is still encoded
            // below, so the fields put before the failure are still sent.
            Log.e(TAG, e.getMessage());
        }
        try {
            LogUtils.d("ContactMessage onSuccess", jsonObj.toString().getBytes("UTF-8"));
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.d("ContactMessage UnsupportedEncodingException", e.toString());
            e.printStackTrace();
        }

        // Reached only if the UTF-8 charset lookup throws; otherwise the return above always ends
        // the method.
        return null;
    }

    /**
     * Rebuilds a received message from the bytes that encode() produced. A missing key gives an
     * empty string, not null. If the bytes are not valid JSON, the exception is logged and all six
     * fields stay null.
     */
    public JanusCustomMessage(byte[] data) {
        try {
            String json = new String(data, StandardCharsets.UTF_8);
            JSONObject jsonObj = new JSONObject(json);
            room = jsonObj.optString("room");
            server = jsonObj.optString("server");
            wsPort = jsonObj.optString("wsPort");
            serverUrl = jsonObj.optString("serverUrl");
            httpPort = jsonObj.optString("httpPort");
            type = jsonObj.optString("type");
            // Sender info is read only when the key is present, so a message sent without it
            // leaves the user info unset.
            if (jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "JanusCoustomMessage parse error:" + e.toString());
        }
    }

    // 解析自定义消息，需要重写一个带有 Parcel 参数的构造方法
    public JanusCustomMessage(Parcel in) {
        // Reads must follow writeToParcel's order exactly: six strings, then the user info, the
        // destruct flag and the destruct time. A read that is shifted by one would put, for
        // example, the server value into room.
        room = in.readString();
        server = in.readString();
        wsPort = in.readString();
        serverUrl = in.readString();
        httpPort = in.readString();
        type = in.readString();

        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));

        // The flag travels as an int, and only the value 1 becomes true.
        setDestruct(ParcelUtils.readIntFromParcel(in) == 1);
        setDestructTime(ParcelUtils.readLongFromParcel(in));
    }

    // 将自定义消息的各个 String 成员变量写入 Parcel
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(room);
        dest.writeString(server);
        dest.writeString(wsPort);
        dest.writeString(serverUrl);
        dest.writeString(httpPort);
        dest.writeString(type);

        ParcelUtils.writeToParcel(dest, getUserInfo());

        // The boolean is written as 1 or 0 to match the == 1 check in the Parcel constructor.
        ParcelUtils.writeToParcel(dest, isDestruct() ? 1 : 0);
        ParcelUtils.writeToParcel(dest, getDestructTime());

    }

    // 自定义消息的 Creator
    public static final Creator<JanusCustomMessage> CREATOR = new Creator<JanusCustomMessage>() {
        // 将 Parcel 的中数据取出付给自定义消息的各个成员变量
        @Override
        public JanusCustomMessage createFromParcel(Parcel source) {

            // Delegates to the Parcel constructor, which reads the fields in the order
            // writeToParcel wrote them.
            return new JanusCustomMessage(source);
        }

        @Override
        public JanusCustomMessage[] newArray(int size) {
            return new JanusCustomMessage[size];
        }
    };

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getWsPort() {
        return wsPort;
    }

    public void setWsPort(String wsPort) {
        this.wsPort = wsPort;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getHttpPort() {
        return httpPort;
    }

    public void setHttpPort(String httpPort) {
        this.httpPort = httpPort;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }
}
