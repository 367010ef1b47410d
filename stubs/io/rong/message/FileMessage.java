// Stand-in for the RongCloud IM SDK (not served by any registry here): only the members this app calls.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A file message: the picked file's name and local address; the app only shows its file name.
 */
@MessageTag(value = "RC:FileMsg", flag = MessageTag.ISCOUNTED)
public class FileMessage extends MessageContent {

    private String name;
    private Uri localPath;

    private FileMessage(Uri localPath) {
        this.localPath = localPath;
        this.name = localPath.getLastPathSegment();
    }

    public static FileMessage obtain(Uri localUrl) {
        return new FileMessage(localUrl);
    }

    public FileMessage(byte[] data) {
        try {
            name = new JSONObject(new String(data, StandardCharsets.UTF_8)).optString("name");
        } catch (JSONException e) {
            name = null;
        }
    }

    public Uri getLocalPath() {
        return localPath;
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
