// Stand-in for the RongCloud IM SDK (not served by any registry here): only the members this app calls.
package io.rong.imkit.actions;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

/**
 * An action button shown when messages are multi-selected in a chat.
 */
public interface IClickActions {

    Drawable obtainDrawable(Context context);

    void onClick(Fragment fragment);
}
