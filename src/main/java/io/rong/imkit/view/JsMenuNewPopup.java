/*
 * Bottom popup menu that shows JsMenuEntity items in a four-column grid, with a cancel button.
 * Tapping an item passes that entry to the onNavigatorClick callback and then closes the popup.
 * Cancel only closes it.
 */
package io.rong.imkit.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.rong.imkit.R;
import io.rong.imkit.adapter.JsMenuNewAdapter;
import io.rong.imkit.entity.JsMenuEntity;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class JsMenuNewPopup extends BasePopupWindow {

    private onNavigatorClick onNavigatorClick;
    private List<JsMenuEntity> list;
    private JsMenuNewAdapter adapter;

    public JsMenuNewPopup(Context context, List<JsMenuEntity> list, onNavigatorClick onNavigatorClick) {
        // Passing true postpones building the content view. This way list and callback are stored
        // before delayInit() triggers onCreateContentView, which reads both.
        super(context, true);

        this.list = list;
        this.onNavigatorClick = onNavigatorClick;
        delayInit();
    }

    @Override
    public View onCreateContentView() {
        View mPopupView = createPopupById(R.layout.popup_js_menu_new);


        RecyclerView recyclerView = mPopupView.findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new JsMenuNewAdapter();
        adapter.bindToRecyclerView(recyclerView);

        adapter.setNewData(list);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The callback is optional, but the popup is dismissed on every item tap either
                // way.
                if (onNavigatorClick != null) {
                    onNavigatorClick.onNavigator((JsMenuEntity) adapter.getItem(position));
                }
                dismiss();
            }
        });
        mPopupView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return mPopupView;
    }


    /**
     * Callback that receives the entry the user tapped.
     */
    public interface onNavigatorClick {
        void onNavigator(JsMenuEntity data);
    }


}
