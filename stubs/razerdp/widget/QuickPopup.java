// Stand-in for the BasePopup library (razerdp.widget, not served by any registry here): only the members this app calls.
package razerdp.widget;

import android.content.Context;
import android.view.View;

import razerdp.basepopup.BasePopupWindow;

/**
 * A popup whose content is a plain layout; made by QuickPopupBuilder.
 */
public class QuickPopup extends BasePopupWindow {

    private final int mLayoutId;

    public QuickPopup(Context context, int layoutId, int width, int height) {
        super(context, width, height, true);
        mLayoutId = layoutId;
        delayInit();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(mLayoutId);
    }
}
