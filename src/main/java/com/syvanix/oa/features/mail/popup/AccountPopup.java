/*
 * Shows a popup with a vertical list of saved accounts, one text row per entry showing its account
 * string. The constructor stores the click listener and builds the adapter, then calls delayInit.
 * Calling it last means onCreateContentView already finds both the adapter and the listener when
 * it wires up the list. notifyChange can swap in a new list at any time through that same adapter.
 */
package com.syvanix.oa.features.mail.popup;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvelor.base.view.recyclerDivider.HorizontalDividerItemDecoration;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.AccountBean;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class AccountPopup extends BasePopupWindow {

    private AccountAdapter adapter;
    private BaseQuickAdapter.OnItemClickListener listener;

    public AccountPopup(Context context, int width, int height, BaseQuickAdapter.OnItemClickListener listener) {
        // The popup is sized to the width and height the caller passes in.
        super(context, width, height, true);
        this.listener = listener;
        adapter = new AccountAdapter();
        // This runs after the fields are assigned, so content creation never sees a null adapter
        // or a missing listener.
        delayInit();
    }

    @Override
    public View onCreateContentView() {
        View popupView = createPopupById(R.layout.popup_account_list);
        RecyclerView rvAccount = popupView.findViewById(R.id.rv_account);
        rvAccount.setLayoutManager(new LinearLayoutManager(getContext()));
        rvAccount.setAdapter(adapter);
        rvAccount.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.line_color)
                .size(SizeUtils.dp2px(0))
                .build());
        // With a null listener, rows are shown but tapping them does nothing.
        if (listener != null) {
            adapter.setOnItemClickListener(listener);
        }
        // Moves the popup down by 1 pixel from its computed position.
        setOffsetY(1);
        return popupView;
    }

    public void notifyChange(List<AccountBean> list) {
        if (adapter != null) {
            adapter.setNewData(list);
        }
    }

    /**
     * Binds each AccountBean to the item_account layout, writing only getAccount() into tv_name.
     */
    public class AccountAdapter extends BaseQuickAdapter<AccountBean, BaseViewHolder> {

        public AccountAdapter() {
            super(R.layout.item_account);
        }

        @Override
        protected void convert(BaseViewHolder helper, AccountBean item) {
            helper.setText(R.id.tv_name, item.getAccount());
        }
    }
}
