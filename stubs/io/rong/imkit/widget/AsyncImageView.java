// Stand-in for the RongCloud IM SDK (not served by any registry here): only the members this app calls.
package io.rong.imkit.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * The kit's portrait view: loads an address with Glide, or shows the default image.
 */
public class AsyncImageView extends ImageView {

    public AsyncImageView(Context context) {
        super(context);
    }

    /**
     * Loads the portrait at url; an empty url (or a failed load) shows defaultResId when it is
     * not 0.
     */
    public void setAvatar(String url, int defaultResId) {
        if (TextUtils.isEmpty(url)) {
            if (defaultResId != 0) {
                setImageResource(defaultResId);
            }
            return;
        }
        if (defaultResId != 0) {
            Glide.with(this).load(url).error(defaultResId).into(this);
        } else {
            Glide.with(this).load(url).into(this);
        }
    }
}
