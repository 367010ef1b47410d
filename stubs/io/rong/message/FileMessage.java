// Stand-in for the RongCloud IM SDK (not served by any registry here): only the members this app calls.
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A file message; the app only shows its file name.
 */
@MessageTag(value = "RC:FileMsg", flag = MessageTag.ISCOUNTED)
public class FileMessage extends MessageContent {

    private String name;

    public FileMessage(byte[] data) {
        try {
            name = new JSONObject(new String(data, StandardCharsets.UTF_8)).optString("name");
        } catch (JSONException e) {
            name = null;
        }
    }

    public String getName() {
        return name;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("name", name);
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
        dest.writeString(name);
    }
}
