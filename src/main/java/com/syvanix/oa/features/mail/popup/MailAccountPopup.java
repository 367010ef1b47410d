/*
 * Shows a popup listing mail contacts in a vertical list, using the shared MailAccountAdapter and
 * the same popup_account_list layout as the plain account popup. As there, the constructor sets
 * the listener and adapter before delayInit, so onCreateContentView can attach both. notifyChange
 * replaces the displayed list.
 */
package com.syvanix.oa.features.mail.popup;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvanix.oa.R;
import com.syvanix.oa.entity.MailContactEntity;
import com.syvanix.oa.features.mail.adapter.MailAccountAdapter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class MailAccountPopup extends BasePopupWindow {

    private MailAccountAdapter adapter;
    private BaseQuickAdapter.OnItemClickListener listener;

    public MailAccountPopup(Context context, int width, int height, BaseQuickAdapter.OnItemClickListener listener) {
        super(context, width, height, true);
        this.listener = listener;
        adapter = new MailAccountAdapter();
        // This is called after the fields are assigned, so the content view is built with a
        // non-null adapter.
        delayInit();
    }

    @Override
    public View onCreateContentView() {
        View popupView = createPopupById(R.layout.popup_account_list);
        RecyclerView rvAccount = popupView.findViewById(R.id.rv_account);
        rvAccount.setLayoutManager(new LinearLayoutManager(getContext()));
        rvAccount.setAdapter(adapter);
        rvAccount.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.app_black_5)
                .size(1)
                .build());
        // When no listener is given, taps on rows are ignored.
        if (listener != null) {
            adapter.setOnItemClickListener(listener);
        }
        setOffsetY(1);
        return popupView;
    }

    public void notifyChange(List<MailContactEntity> list) {
        if (adapter != null) {
            adapter.setNewData(list);
        }
    }
}
