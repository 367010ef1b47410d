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
 * An image message: a local thumbnail and original, and the address the original is served from
 * once sent (the stand-in serves it from the local file).
 */
@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MessageContent {

    private Uri thumUri;
    private Uri localUri;
    private Uri mediaUrl;

    private ImageMessage(Uri thumUri, Uri localUri) {
        this.thumUri = thumUri;
        this.localUri = localUri;
    }

    public ImageMessage(byte[] data) {
        try {
            JSONObject jsonObj = new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (jsonObj.has("imageUri")) {
                mediaUrl = Uri.parse(jsonObj.optString("imageUri"));
            }
            if (jsonObj.has("localPath")) {
                localUri = Uri.parse(jsonObj.optString("localPath"));
            }
        } catch (JSONException e) {
            mediaUrl = null;
        }
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        return new ImageMessage(thumUri, localUri);
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public Uri getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(Uri mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    /**
     * Only the two addresses are written, so the thumbnail and sender info are lost; the SDK's
     * ImageMessage also encodes the thumbnail as Base64 "content" and the user info.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            if (mediaUrl != null) {
                jsonObj.put("imageUri", mediaUrl.toString());
            }
            if (localUri != null) {
                jsonObj.put("localPath", localUri.toString());
            }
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
        dest.writeParcelable(thumUri, flags);
        dest.writeParcelable(localUri, flags);
        dest.writeParcelable(mediaUrl, flags);
    }
}
