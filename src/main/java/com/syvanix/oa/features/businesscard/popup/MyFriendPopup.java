/*
 * Shows a full-width bottom popup with two ways to add a friend, each opening its own activity,
 * plus a cancel button. Building the popup dims the host activity's window to 0.8 alpha, and the
 * dismiss listener set in init restores it to 1, so the context passed in must be an Activity. A
 * touch released above the popup's panel closes it.
 */
package com.syvanix.oa.features.businesscard.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.syvanix.oa.R;
import com.syvanix.oa.relationship.friend.activity.AddFriendByContactActivity;
import com.syvanix.oa.relationship.group.activity.FriendAddActivity;

public class MyFriendPopup extends PopupWindow implements View.OnClickListener {

    private View mPopView;

    private OnItemClickListener mListener;
    private Button btnManualAdd, btnAddressBookAdd, btnCancel;

    public MyFriendPopup(Context context) {
        super(context);
        // init must run first, because it inflates the layout and assigns the button fields used
        // below.
        init(context);
        //绑定点击监听
        btnManualAdd.setOnClickListener(this);
        btnAddressBookAdd.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // A view holds one click listener, so these anonymous listeners are the ones the buttons
        // keep: each starts its activity and then closes the popup.
        btnAddressBookAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AddFriendByContactActivity.class);
                context.startActivity(intent);
                dismiss();
            }
        });
        btnManualAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, FriendAddActivity.class);
                context.startActivity(intent);
                dismiss();
            }
        });


        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyFriendPopup.this.dismiss();
            }
        });


    }

    private void init(Context context) {
        mPopView = LayoutInflater.from(context).inflate(R.layout.popfrend, null);
        btnManualAdd = mPopView.findViewById(R.id.shou_add);
        btnAddressBookAdd = mPopView.findViewById(R.id.address_add);
        btnCancel = mPopView.findViewById(R.id.cancel);
        this.setContentView(mPopView);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimMfriendBottom);

        this.setBackgroundDrawable(new ColorDrawable(0));
        // Dimming happens at construction, not when the popup is shown; the dismiss listener below
        // undoes it.
        this.backgroundAlpha((Activity) context, 0.8f);
        mPopView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Closes on a finger lift above the top of id_pop_layout. For example, with that
                // top at 300 px, a release at y=120 dismisses and one at y=400 does not. Returning
                // true consumes every touch on the content view.
                int height = mPopView.findViewById(R.id.id_pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        //添加pop窗口关闭事件
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha((Activity) context, 1f);
            }

        });
    }

    public void backgroundAlpha(Activity activity, float bgAlpha) {
        // The alpha applies to the whole activity window, and FLAG_DIM_BEHIND is added on every
        // call and never cleared here.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    private void setPopupWindow() {
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Forwards a click to the registered listener, and does nothing when none is set.
        if (mListener != null) {
            mListener.onItemClick(v);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v);
    }

}
