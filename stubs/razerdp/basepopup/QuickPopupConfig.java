// Stand-in for the BasePopup library (razerdp.basepopup, not served by any registry here): only the members this app calls.
package razerdp.basepopup;

import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Settings QuickPopupBuilder applies to the popup it builds.
 */
public class QuickPopupConfig {

    Animation showAnimation;
    Animation dismissAnimation;
    int gravity = Gravity.NO_GRAVITY;
    final Map<Integer, ClickAction> clicks = new LinkedHashMap<>();

    public QuickPopupConfig withShowAnimation(Animation animation) {
        showAnimation = animation;
        return this;
    }

    public QuickPopupConfig withDismissAnimation(Animation animation) {
        dismissAnimation = animation;
        return this;
    }

    public QuickPopupConfig gravity(int popupGravity) {
        gravity = popupGravity;
        return this;
    }

    /**
     * Runs the listener when the view with this id in the content is clicked; with
     * dismissWhenClick the popup then closes.
     */
    public QuickPopupConfig withClick(int viewId, View.OnClickListener listener, boolean dismissWhenClick) {
        clicks.put(viewId, new ClickAction(listener, dismissWhenClick));
        return this;
    }

    static class ClickAction {
        final View.OnClickListener listener;
        final boolean dismissWhenClick;

        ClickAction(View.OnClickListener listener, boolean dismissWhenClick) {
            this.listener = listener;
            this.dismissWhenClick = dismissWhenClick;
        }
    }
}
