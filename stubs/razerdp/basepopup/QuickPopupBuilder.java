// Stand-in for the BasePopup library (razerdp.basepopup, not served by any registry here): only the members this app calls.
package razerdp.basepopup;

import android.content.Context;
import android.view.ViewGroup;

import java.util.Map;

import razerdp.widget.QuickPopup;

/**
 * Builds a QuickPopup from a layout and a QuickPopupConfig.
 */
public class QuickPopupBuilder {

    private final Context mContext;
    private int mLayoutId;
    // 0 takes the size from the layout's own layout params.
    private int mWidth;
    private int mHeight;
    private QuickPopupConfig mConfig = new QuickPopupConfig();

    private QuickPopupBuilder(Context context) {
        mContext = context;
    }

    public static QuickPopupBuilder with(Context context) {
        return new QuickPopupBuilder(context);
    }

    public QuickPopupBuilder contentView(int layoutId) {
        mLayoutId = layoutId;
        return this;
    }

    /**
     * Sizes the popup to its content in both directions.
     */
    public QuickPopupBuilder wrapContentMode() {
        mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        return this;
    }

    public QuickPopupBuilder config(QuickPopupConfig config) {
        mConfig = config;
        return this;
    }

    public QuickPopup build() {
        QuickPopup popup = new QuickPopup(mContext, mLayoutId, mWidth, mHeight);
        // The animation setters belong to this package, so they are reached through the base type.
        BasePopupWindow base = popup;
        base.setShowAnimation(mConfig.showAnimation);
        base.setDismissAnimation(mConfig.dismissAnimation);
        popup.setPopupGravity(mConfig.gravity);
        for (Map.Entry<Integer, QuickPopupConfig.ClickAction> entry : mConfig.clicks.entrySet()) {
            QuickPopupConfig.ClickAction action = entry.getValue();
            popup.findViewById(entry.getKey()).setOnClickListener(v -> {
                action.listener.onClick(v);
                if (action.dismissWhenClick) {
                    popup.dismiss();
                }
            });
        }
        return popup;
    }
}
