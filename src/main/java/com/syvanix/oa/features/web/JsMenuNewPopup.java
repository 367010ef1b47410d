/*
 * Popup that shows JsMenuEntity items in a four-column grid with a cancel button; tapping an item
 * passes it to the optional onNavigatorClick listener and then dismisses the popup.
 */
package com.syvanix.oa.features.web;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syvanix.oa.R;
import com.syvanix.oa.entity.JsMenuEntity;
import com.syvanix.oa.features.web.adapter.JsMenuNewAdapter;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class JsMenuNewPopup extends BasePopupWindow {

    private JsMenuNewAdapter adapter;
    private List<JsMenuEntity> list;
    private onNavigatorClick onNavigatorClick;

    public JsMenuNewPopup(Context context, List<JsMenuEntity> list, JsMenuNewPopup.onNavigatorClick onNavigatorClick) {
        super(context, true);
        this.list = list;
        this.onNavigatorClick = onNavigatorClick;
        // The content is built only after list and listener are stored, because
        // onCreateContentView reads both of them.
        delayInit();
    }

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.popup_js_menu_new);
        RecyclerView rv = view.findViewById(R.id.rv_content);
        rv.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new JsMenuNewAdapter();
        adapter.bindToRecyclerView(rv);
        adapter.setNewData(list);
        adapter.setOnItemClickListener((adapter1, view1, position) -> {
            if (onNavigatorClick != null) {
                // getItem finds the tapped entity by its adapter position in the bound list.
                onNavigatorClick.onNavigator(adapter.getItem(position));
            }
            dismiss();
        });
        // Cancel only dismisses the popup and does not call the listener.
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        return view;
    }

    public interface onNavigatorClick {
        void onNavigator(JsMenuEntity entity);
    }

}
