/*
 * Defines a custom Rong IM message that describes a group change: who made it, the operation, the
 * kind of change, the target group and a text, plus inherited sender user info. encode emits UTF-8
 * JSON, which the byte-array constructor reads back. writeToParcel emits a Parcel, which the
 * Parcel constructor reads back through CREATOR. The text field is exposed as getModifyContent and
 * setModifyContent but is stored under the key "content" in JSON.
 */
package com.syvanix.oa.features.rongyunim.custommessage;

import android.os.Parcel;
import android.os.Parcelable;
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
 * 群组变动信息消息
 */
@MessageTag(value = "Uworker:CustomizeUpdateMessage", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class GroupInfoUpdateCustomMessage extends MessageContent {

    //操作人id
    private String operatorUserId;
    //操作变更
    private String operation;
    //修改类型
    private String modifyType;
    //目标群组id
    private String targetGroupId;
    //文字内容
    private String content;

    /**
     * The fourth argument is the target group id and the fifth is the text, even though the
     * assignments below run in a different order.
     */
    public GroupInfoUpdateCustomMessage(String operatorUserId, String operation, String modifyType, String targetGroupId, String content) {
        this.operatorUserId = operatorUserId;
        this.operation = operation;
        this.modifyType = modifyType;
        this.content = content;
        this.targetGroupId = targetGroupId;
    }

    public static GroupInfoUpdateCustomMessage obtain(String operatorUserId, String operation, String modifyType, String targetGroupId, String content) {
        return new GroupInfoUpdateCustomMessage(operatorUserId, operation, modifyType, targetGroupId, content);
    }

    /**
     * Writes the five fields under their JSON keys, taking the text from getModifyContent. A null
     * field is left out because put removes the key. The user info is added only when it is
     * present. Errors while filling are logged and encoding continues, and the method returns null
     * only when UTF-8 is unsupported.
     */
    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("operatorUserId", getOperatorUserId());
            jsonObj.put("operation", getOperation());
            jsonObj.put("modifyType", getModifyType());
            jsonObj.put("targetGroupId", getTargetGroupId());
            jsonObj.put("content", getModifyContent());
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            }
        } catch (Exception e) {
            Log.e("TAG", e.getMessage());
        }
        try {
            LogUtils.d("ContactMessage onSuccess", jsonObj.toString().getBytes("UTF-8"));
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.d("ContactMessage UnsupportedEncodingException", e.toString());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reverses encode, and missing keys become empty strings. A malformed payload is logged rather
     * than thrown, so the object can end up with null fields. For example, all five fields stay
     * null if the bytes are not valid JSON.
     */
    public GroupInfoUpdateCustomMessage(byte[] data) {
        try {  //将byte转换为json串
            String jsonStr = new String(data, StandardCharsets.UTF_8);
            JSONObject jsonObj = new JSONObject(jsonStr);

            this.operatorUserId = jsonObj.optString("operatorUserId");
            this.operation = jsonObj.optString("operation");
            this.modifyType = jsonObj.optString("modifyType");
            this.targetGroupId = jsonObj.optString("targetGroupId");
            this.content = jsonObj.optString("content");
            if (jsonObj.has("user")) {
                this.setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }

        } catch (Exception e) {
            LogUtils.e("JanusCoustomMessage", "JanusCoustomMessage parse error:" + e.toString());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in the exact order writeToParcel writes: operator, operation, modify type, target
     * group, text, user info, the destruct flag as 1 or 0, then the destruct time.
     */
    public GroupInfoUpdateCustomMessage(Parcel in) {
        setOperatorUserId(in.readString());
        setOperation(in.readString());
        setModifyType(in.readString());
        setTargetGroupId(in.readString());
        setModifyContent(in.readString());
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setDestruct(ParcelUtils.readIntFromParcel(in) == 1);
        setDestructTime(ParcelUtils.readLongFromParcel(in));
    }

    /**
     * If this order changes without a matching change in the Parcel constructor, every later value
     * shifts into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(operatorUserId);
        dest.writeString(operation);
        dest.writeString(modifyType);
        dest.writeString(targetGroupId);
        dest.writeString(content);
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, isDestruct() ? 1 : 0);
        ParcelUtils.writeToParcel(dest, getDestructTime());
    }

    /**
     * Android uses this to recreate instances from a Parcel.
     */
    public static final Creator<GroupInfoUpdateCustomMessage> CREATOR = new Creator<GroupInfoUpdateCustomMessage>() {

        @Override
        public GroupInfoUpdateCustomMessage createFromParcel(Parcel source) {
            return new GroupInfoUpdateCustomMessage(source);
        }

        @Override
        public GroupInfoUpdateCustomMessage[] newArray(int size) {
            return new GroupInfoUpdateCustomMessage[size];
        }
    };

    public String getOperatorUserId() {
        return operatorUserId;
    }

    public void setOperatorUserId(String operatorUserId) {
        this.operatorUserId = operatorUserId;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getModifyType() {
        return modifyType;
    }

    public void setModifyType(String modifyType) {
        this.modifyType = modifyType;
    }

    public String getTargetGroupId() {
        return targetGroupId;
    }

    public void setTargetGroupId(String targetGroupId) {
        this.targetGroupId = targetGroupId;
    }

    /**
     * This getter and setter use a different name for the content field. encode and the Parcel
     * code both go through them.
     */
    public String getModifyContent() {
        return content;
    }

    public void setModifyContent(String content) {
        this.content = content;
    }

    /**
     * Returns the same static CREATOR instance.
     */
    public static Parcelable.Creator<GroupInfoUpdateCustomMessage> getCREATOR() {
        return CREATOR;
    }

}
