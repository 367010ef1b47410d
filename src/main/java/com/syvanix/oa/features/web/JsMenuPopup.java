/*
 * Popup that shows JsMenuBean navigation entries as a vertical list separated by 1dp dividers;
 * tapping an entry passes it to the optional onNavigatorClick listener and then dismisses the
 * popup. JsMenuAdapter draws the rows and their icons.
 */
package com.syvanix.oa.features.web;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.JsMenuBean;
import com.syvanix.oa.features.web.adapter.JsMenuAdapter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class JsMenuPopup extends BasePopupWindow {

    private JsMenuAdapter adapter;
    private List<JsMenuBean.NavigationBean> list;
    private onNavigatorClick onNavigatorClick;

    public JsMenuPopup(Context context, List<JsMenuBean.NavigationBean> list, JsMenuPopup.onNavigatorClick onNavigatorClick) {
        super(context, true);
        this.list = list;
        this.onNavigatorClick = onNavigatorClick;
        // Deferred until list and listener are set, since onCreateContentView uses both.
        delayInit();
    }

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.popup_js_menu);
        RecyclerView rv = view.findViewById(R.id.rv_content);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new JsMenuAdapter();
        adapter.bindToRecyclerView(rv);
        adapter.setNewData(list);
        adapter.setOnItemClickListener((adapter1, view1, position) -> {
            // A null listener is allowed; the tap then only closes the popup.
            if (onNavigatorClick != null) {
                onNavigatorClick.onNavigator(adapter.getItem(position));
            }
            dismiss();
        });
        // Each divider is 1dp converted to pixels for the screen density, drawn in fully opaque
        // light gray.
        rv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).size(SizeUtils.dp2px(1)).color(0xffefefef).build());
        return view;
    }

    public interface onNavigatorClick {
        void onNavigator(JsMenuBean.NavigationBean navigation);
    }

}
