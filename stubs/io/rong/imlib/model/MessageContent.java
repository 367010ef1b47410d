// Stand-in for the RongCloud IM SDK (not served by any registry here): only the members this app calls.
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every message body. Subclasses carry a {@link io.rong.imlib.MessageTag}, turn
 * themselves into JSON bytes with {@link #encode()} and have a byte[] constructor that parses them
 * back. The sender's user info, an @ mention and the burn-after-reading settings travel along.
 */
public abstract class MessageContent implements Parcelable {

    private UserInfo userInfo;
    private MentionedInfo mentionedInfo;
    private boolean destruct;
    private long destructTime;

    public abstract byte[] encode();

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public MentionedInfo getMentionedInfo() {
        return mentionedInfo;
    }

    public void setMentionedInfo(MentionedInfo mentionedInfo) {
        this.mentionedInfo = mentionedInfo;
    }

    public boolean isDestruct() {
        return destruct;
    }

    public void setDestruct(boolean destruct) {
        this.destruct = destruct;
    }

    public long getDestructTime() {
        return destructTime;
    }

    public void setDestructTime(long destructTime) {
        this.destructTime = destructTime;
    }

    /**
     * The attached user info as {"id", "name", "portrait"}, or null when there is none.
     */
    public JSONObject getJSONUserInfo() {
        if (userInfo == null || userInfo.getUserId() == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", userInfo.getUserId());
            if (!TextUtils.isEmpty(userInfo.getName())) {
                jsonObject.put("name", userInfo.getName());
            }
            if (userInfo.getPortraitUri() != null) {
                jsonObject.put("portrait", userInfo.getPortraitUri().toString());
            }
        } catch (JSONException e) {
            return null;
        }
        return jsonObject;
    }

    /**
     * Reads back what {@link #getJSONUserInfo()} wrote; null when the object has no "id".
     */
    public UserInfo parseJsonToUserInfo(JSONObject jsonObj) {
        String id = jsonObj.optString("id");
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        String portrait = jsonObj.optString("portrait");
        return new UserInfo(id, jsonObj.optString("name"), TextUtils.isEmpty(portrait) ? null : Uri.parse(portrait));
    }
}
