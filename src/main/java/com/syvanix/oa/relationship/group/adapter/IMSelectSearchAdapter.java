/*
 * Shows staff search results from item_contact with an avatar, a name and a check icon, and
 * handles row taps according to a mode. With type 1 a tap flips the item's isSelected flag,
 * redraws the list and posts an IMSearchSelectEvent with the user id on the default EventBus. With
 * any other type a tap opens UserInfoActivity with the StaffBean under "info". In add-member mode
 * the ids given to setPreSelectNotModify cannot be toggled.
 */
package com.syvanix.oa.relationship.group.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.relationship.event.IMSearchSelectEvent;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class IMSelectSearchAdapter extends BaseQuickAdapter<StaffBean, BaseViewHolder> {

    /**
     * Ids of members that cannot be toggled. It starts empty, and the click check also copes with
     * a null list set here.
     */
    private List<String> preSelectNotModify;
    /**
     * -1 hides the check icon, 1 makes taps toggle selection, and any other value opens the
     * profile screen on tap.
     */
    private int type = -1;
    private boolean isAddMember;
    private List<StaffBean> mList = new ArrayList<>();

    public IMSelectSearchAdapter(List<StaffBean> data, int type) {
        super(R.layout.item_contact, data);
        preSelectNotModify = new ArrayList<>();
        isAddMember = false;
        this.mList = data;
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, StaffBean item) {
        final CircleImageView iv = helper.getView(R.id.head_icon_iv);
        ImageView checkBox = helper.getView(R.id.checkBox);
        TextView tvName = helper.getView(R.id.name);
        checkBox.setVisibility(View.VISIBLE);
        TextView tvMyFriend = helper.getView(R.id.myfriend);
        tvMyFriend.setVisibility(View.GONE);
        AvatarUtils.displayServerAvatar(iv, item.getPortraitUrl(), item.getSex());
        tvName.setText(item.getName());
        // This line decides visibility and overrides the one above it. For example, type 0 shows
        // the check icon, yet a tap still opens the profile.
        checkBox.setVisibility(type == -1 ? View.GONE : View.VISIBLE);
        // Selection lives in each StaffBean's isSelected field, so the icon stays right when a row
        // is rebound or scrolled back into view.
        checkBox.setImageResource(item.isSelected ? R.mipmap.ic_check_true : R.mipmap.ic_check_false);
        helper.getView(R.id.communicat_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    // The lock applies only while isAddMember is true. With it false, even
                    // pre-selected ids toggle on tap.
                    if (isAddMember && preSelectNotModify != null && preSelectNotModify.contains(item.getUserId())) {
                        return;
                    }
                    item.isSelected = !item.isSelected;
                    // Redraws every row, not only the tapped one, so the check icon reads the new
                    // flag before the event goes out.
                    notifyDataSetChanged();
                    EventBus.getDefault().post(new IMSearchSelectEvent(item.getUserId()));
                } else {
                    Intent intent = new Intent(mContext, UserInfoActivity.class);
                    intent.putExtra("info", item);
                    mContext.startActivity(intent);
                }
            }
        });

    }

    public void setPreSelectNotModify(List<String> preSelectNotModify) {
        this.preSelectNotModify = preSelectNotModify;
    }

    public void setIsAddMember(boolean isAddMember) {
        this.isAddMember = isAddMember;
    }
}
