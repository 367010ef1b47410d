// Stand-in for the BasePopup library (razerdp.util, not served by any registry here): only the members this app calls.
package razerdp.util;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

public class SimpleAnimationUtils {

    /**
     * A 300 ms scale about the view's centre: from nothing to full size when in is true, from full
     * size to nothing otherwise.
     */
    public static Animation getDefaultScaleAnimation(boolean in) {
        float from = in ? 0f : 1f;
        float to = in ? 1f : 0f;
        Animation animation = new ScaleAnimation(from, to, from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setInterpolator(in ? new DecelerateInterpolator() : new AccelerateInterpolator());
        return animation;
    }
}
