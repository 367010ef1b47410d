/*
 * Shows saved accounts in a popup list, where each row has the account name and a delete button.
 * Tapping a row goes to the item-click listener given to the constructor. Tapping delete goes to
 * the DelListener set later through setDelListener, which must be set before any delete tap.
 * notifyChange replaces the rows shown.
 */
package com.syvanix.oa.features.main.popup;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvelor.base.view.recyclerDivider.HorizontalDividerItemDecoration;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.AccountBean2;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * Holds the adapter from construction on, so notifyChange can update rows before or after the
 * content view exists.
 */
public class AccountPopup extends BasePopupWindow {
    private AccountAdapter adapter;
    private DelListener delListener;
    private BaseQuickAdapter.OnItemClickListener listener;

    /**
     * The adapter and listener are assigned before delayInit, because content creation in
     * onCreateContentView reads both fields.
     */
    public AccountPopup(Context context, int width, int height, BaseQuickAdapter.OnItemClickListener listener2) {
        super(context, width, height, true);
        listener = listener2;
        adapter = new AccountAdapter();
        delayInit();
    }

    public class AccountAdapter extends BaseQuickAdapter<AccountBean2, BaseViewHolder> {

        public AccountAdapter() {
            super(R.layout.item_account);
        }

        @Override
        protected void convert(BaseViewHolder helper, AccountBean2 item) {
            // Visibility and the click handler are reset on every bind because rows are recycled.
            // Each handler captures its own row's item for the delete callback.
            helper.setText(R.id.tv_name, item.getAccount());
            FrameLayout fl_del = helper.getView(R.id.fl_del);
            fl_del.setVisibility(View.VISIBLE);
            fl_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delListener.del(item);
                }
            });
        }
    }

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.popup_account_list);
        RecyclerView rv_account = view.findViewById(R.id.rv_account);
        rv_account.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_account.setAdapter(adapter);
        // The divider is 0 dp thick in the grey_400 colour.
        rv_account.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.grey_400)
                .size(SizeUtils.dp2px(0f)).build());
        // Row clicks are only wired when a listener was passed, and otherwise taps on rows do
        // nothing.
        if (listener != null) {
            adapter.setOnItemClickListener(listener);
        }
        // Shifts the popup down by 1 pixel from its anchor position.
        setOffsetY(1);
        return view;
    }

    public void notifyChange(List<AccountBean2> accountList) {
        if (adapter != null) {
            // setNewData replaces the whole list rather than appending.
            adapter.setNewData(accountList);
        }
    }

    public void setDelListener(DelListener listener) {
        this.delListener = listener;
    }

    public interface DelListener {
        void del(AccountBean2 accountBean);
    }
}
