// Stand-in for the RongCloud IM SDK (not served by any registry here): only the members this app calls.
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A group notice sent by the app server: the operation ("Dismiss", "Quit", "Kicked",
 * "Transfer"...), its JSON data and the notice as text.
 */
@MessageTag(value = "RC:GrpNtf", flag = MessageTag.ISPERSISTED)
public class GroupNotificationMessage extends MessageContent {

    private String operation;
    private String data;
    private String message;

    public GroupNotificationMessage(byte[] bytes) {
        try {
            JSONObject jsonObj = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            operation = jsonObj.optString("operation");
            data = jsonObj.optString("data");
            message = jsonObj.optString("message");
        } catch (JSONException e) {
            operation = null;
        }
    }

    public String getOperation() {
        return operation;
    }

    public String getData() {
        return data;
    }

    /**
     * The notice as text to show.
     */
    public String getMessage() {
        return message;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("operation", operation);
            jsonObj.put("data", data);
            jsonObj.put("message", message);
        } catch (JSONException e) {
            return null;
        }
        return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(operation);
        dest.writeString(data);
        dest.writeString(message);
    }
}
