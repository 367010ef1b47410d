/*
 * Defines the business-card chat message type, which the IM library counts and stores. The nine
 * string fields and the sender UserInfo move in two forms. For the network, encode() writes them
 * as UTF-8 JSON and the byte[] constructor reads that JSON back by key name. For in-process
 * passing, writeToParcel and the Parcel constructor copy the same data in a fixed order. The JSON
 * pair must agree on key names, and the Parcel pair must agree on order.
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
 * 名片消息：分享一位同事的联系方式。
 * 参数名	参数描述
 * nickName	姓名
 * employeeNo	IM 用户 id（为空时不能发起聊天）
 * deptName	部门
 * mobile	手机号
 * email	邮箱
 * sex	性别
 * avatarUrl	头像地址
 * summary	摘要
 * fromTag	来源
 */
@MessageTag(value = "Uworker:CustomizeBusinessCardMessage", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class BusinessCardCustomMessage extends MessageContent {

    private static final String TAG = "BusinessCardCustomMessage";

    /**
     * These fields are assigned only by the constructors. After JSON decoding a missing key gives
     * an empty string, while a Parcel round trip (writeString then readString) keeps a null as
     * null.
     */
    private String nickName;
    private String employeeNo;
    private String deptName;
    private String mobile;
    private String email;
    private String sex;
    private String avatarUrl;
    private String summary;
    private String fromTag;

    public BusinessCardCustomMessage(String nickName, String employeeNo, String deptName, String mobile, String email, String sex, String avatarUrl, String summary, String fromTag) {
        this.nickName = nickName;
        this.employeeNo = employeeNo;
        this.deptName = deptName;
        this.mobile = mobile;
        this.email = email;
        this.sex = sex;
        this.avatarUrl = avatarUrl;
        this.summary = summary;
        this.fromTag = fromTag;
    }

    // 将自定义消息的成员变量转换为 json 格式，并返回 byte 数组供发送
    @Override
    public byte[] encode() {
        // org.json removes the mapping when a value is null. So a null email is sent with no
        // "email" key, and the receiver's byte[] constructor reads it back as an empty string, not
        // null.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("nickName", nickName);
            jsonObj.put("employeeNo", employeeNo);
            jsonObj.put("deptName", deptName);
            jsonObj.put("mobile", mobile);
            jsonObj.put("email", email);
            jsonObj.put("sex", sex);
            jsonObj.put("avatarUrl", avatarUrl);
            jsonObj.put("summary", summary);
            jsonObj.put("fromTag", fromTag);
            // The sender UserInfo is added under "user" only when the base class returns one. The
            // decoding constructor checks for that same key before it parses it.
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        try {
            // UTF-8 matches the charset that the byte[] constructor decodes with. The null return
            // below is reached only if that charset is reported unsupported.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.d(TAG, e.toString());
        }
        return null;
    }

    // 解析收到的 json 消息体
    public BusinessCardCustomMessage(byte[] data) {
        try {
            // Each optString returns an empty string for a missing key. A body that holds only
            // nickName therefore yields a card whose other eight fields are all empty strings.
            JSONObject jsonObj = new JSONObject(new String(data, StandardCharsets.UTF_8));
            nickName = jsonObj.optString("nickName");
            employeeNo = jsonObj.optString("employeeNo");
            deptName = jsonObj.optString("deptName");
            mobile = jsonObj.optString("mobile");
            email = jsonObj.optString("email");
            sex = jsonObj.optString("sex");
            avatarUrl = jsonObj.optString("avatarUrl");
            summary = jsonObj.optString("summary");
            fromTag = jsonObj.optString("fromTag");
            if (jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "BusinessCardCustomMessage parse error:" + e.toString());
        }
    }

    /**
     * The reads must follow writeToParcel's write order exactly. Swapping two reads would silently
     * shift every value after them.
     */
    public BusinessCardCustomMessage(Parcel in) {
        nickName = in.readString();
        employeeNo = in.readString();
        deptName = in.readString();
        mobile = in.readString();
        email = in.readString();
        sex = in.readString();
        avatarUrl = in.readString();
        summary = in.readString();
        fromTag = in.readString();
        // After the strings come the UserInfo, the destruct flag (written as 1 or 0, so only 1
        // reads back as true) and the destruct time. This mirrors the end of writeToParcel.
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setDestruct(ParcelUtils.readIntFromParcel(in) == 1);
        setDestructTime(ParcelUtils.readLongFromParcel(in));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickName);
        dest.writeString(employeeNo);
        dest.writeString(deptName);
        dest.writeString(mobile);
        dest.writeString(email);
        dest.writeString(sex);
        dest.writeString(avatarUrl);
        dest.writeString(summary);
        dest.writeString(fromTag);
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, isDestruct() ? 1 : 0);
        ParcelUtils.writeToParcel(dest, getDestructTime());
    }

    /**
     * The Parcelable factory the platform uses to rebuild a message from a Parcel, through the
     * Parcel constructor.
     */
    public static final Creator<BusinessCardCustomMessage> CREATOR = new Creator<BusinessCardCustomMessage>() {
        @Override
        public BusinessCardCustomMessage createFromParcel(Parcel source) {
            return new BusinessCardCustomMessage(source);
        }

        @Override
        public BusinessCardCustomMessage[] newArray(int size) {
            return new BusinessCardCustomMessage[size];
        }
    };

    public String getNickName() {
        return nickName;
    }

    public String getEmployeeNo() {
        return employeeNo;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getSex() {
        return sex;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }


    @Override
    public int describeContents() {
        return 0;
    }
}
