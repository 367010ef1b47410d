// Stand-in for the RongCloud IM SDK (not served by any registry here): only the members this app calls.
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A location message; the app only shows its point-of-interest text.
 */
@MessageTag(value = "RC:LBSMsg", flag = MessageTag.ISCOUNTED)
public class LocationMessage extends MessageContent {

    private String poi;

    public LocationMessage(byte[] data) {
        try {
            poi = new JSONObject(new String(data, StandardCharsets.UTF_8)).optString("poi");
        } catch (JSONException e) {
            poi = null;
        }
    }

    public String getPoi() {
        return poi;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("poi", poi);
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
        dest.writeString(poi);
    }
}
