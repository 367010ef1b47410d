/*
 * Shows an expandable tree of organisation and staff rows, each indented by its level. Clicking an
 * organisation row expands or collapses it. In multi-select mode (type 1), clicking a staff row
 * toggles its isSelected flag, keeps the selectdata list in sync and posts an event with the user
 * ID. In any other mode it opens the user info screen. Binding also adds rows that are already
 * selected to selectdata, so that list covers selected staff that were bound or clicked.
 */
package com.syvanix.oa.features.addressbook.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.CompanyStructureBean;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.relationship.event.CompanyStructIMSearchSelectEvent;
import com.syvanix.oa.utils.AvatarUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CompanyStructureAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public static final int TYPE_STAFF = 1; // 子项
    public static final int TYPE_ORG = 2; // 父项
    private boolean isChatChoose = false;

    /**
     * -1 hides the check boxes; 1 enables multi-select, and any other value makes a click open
     * user info.
     */
    private int type = -1;

    /**
     * Staff are added when bound or clicked while selected, and removed when clicked off;
     * contains() checks keep out duplicates.
     */
    private List<StaffBean> selectdata = new ArrayList<>();
    /**
     * User IDs that stay fixed in add-member mode.
     */
    private List<String> preselectNotModify = new ArrayList<>();
    private boolean isAddMember = false;

    public CompanyStructureAdapter(int type) {
        // Starts with no data; each item type is mapped to its row layout.
        super(null);
        this.type = type;
        addItemType(TYPE_STAFF, R.layout.item_company_structure_staff);
        addItemType(TYPE_ORG, R.layout.item_company_structure_org);
    }

    /**
     * setCompoundDrawables draws using the drawable's own bounds, so they are set to its intrinsic
     * size here; the icon is tinted solid black.
     */
    public static Drawable getDrawable(int id) {
        Drawable drawable = Utils.getApp().getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    @Override
    protected void convert(final BaseViewHolder holder, MultiItemEntity item) {
        switch (holder.getItemViewType()) {
            case TYPE_STAFF:
                final StaffBean staffBean = (StaffBean) item;
                AvatarUtils.displayServerAvatar(holder.getView(R.id.head_icon_iv), staffBean.getPortraitUrl(), staffBean.getSex());
                final ImageView checkBox = holder.getView(R.id.checkBox);
                checkBox.setVisibility(type == -1 ? View.GONE : View.VISIBLE);
                checkBox.setImageResource(staffBean.isSelected ? R.mipmap.ic_check_true : R.mipmap.ic_check_false);
                // Pre-selected staff enter selectdata only when their row is bound.
                if (staffBean.isSelected && !selectdata.contains(staffBean)) {
                    selectdata.add(staffBean);
                }
                holder.setText(R.id.name, staffBean.getName());
                holder.setText(R.id.userId, staffBean.getEmployeeNo());
                holder.itemView.setOnClickListener(v -> {
                    if (type == 1) { //多选
                        if (isAddMember && preselectNotModify.contains(staffBean.getUserId())) { //不可修改
                            return;
                        }
                        // The flag is toggled first; the list update below follows its new value.
                        staffBean.isSelected = !staffBean.isSelected;
                        if (staffBean.isSelected && !selectdata.contains(staffBean)) {
                            selectdata.add(staffBean);
                        } else if (!staffBean.isSelected) {
                            selectdata.remove(staffBean);
                        }
                        // Posts the user ID on every toggle, whatever its new state.
                        EventBus.getDefault().post(new CompanyStructIMSearchSelectEvent(staffBean.getUserId()));
                        notifyDataSetChanged();
                    } else {
                        Intent intent = new Intent(mContext, UserInfoActivity.class);
                        intent.putExtra("info", staffBean);
                        mContext.startActivity(intent);
                    }
                });
                // Indents by level, for example level 2 gives a left padding of dp2px(32).
                holder.getView(R.id.ll_content).setPadding(staffBean.getLevel() * SizeUtils.dp2px(16), 0, 0, 0);
                break;
            case TYPE_ORG:
                final CompanyStructureBean bean = (CompanyStructureBean) item;
                holder.setText(R.id.tv_name, bean.getLabel());
                holder.setText(R.id.tv_count, bean.getCount() + "");
                TextView nameView = holder.getView(R.id.tv_name);
                // The first row gets no arrow; other organisation rows show down when expanded and
                // right when collapsed.
                if (holder.getAdapterPosition() == 0) {
                    nameView.setCompoundDrawables(null, null, null, null);
                } else if (bean.isExpanded()) {
                    nameView.setCompoundDrawables(getDrawable(R.mipmap.ic_arrow_down_st), null, null, null);
                } else {
                    nameView.setCompoundDrawables(getDrawable(R.mipmap.ic_arrow_right_st), null, null, null);
                }
                holder.itemView.setOnClickListener(v -> {
                    // The position is read at click time, because expanding or collapsing rows
                    // above shifts positions after binding.
                    int pos = holder.getAdapterPosition();
                    if (bean.isExpanded()) {
                        collapse(pos);
                    } else {
                        expand(pos);
                    }
                });
                holder.getView(R.id.ll_content).setPadding(bean.getLevel() * SizeUtils.dp2px(16), 0, 0, 0);
                break;
        }
    }

    public void setChatChoose(boolean chatChoose) {
        isChatChoose = chatChoose;
    }

    /**
     * Returns the live list rather than a copy.
     */
    public List<StaffBean> getSelectData() {
        return selectdata;
    }

    public void setPreselectNotModify(List<String> preselectNotModify) {
        this.preselectNotModify = preselectNotModify;
    }

    public void setIsAddMember(boolean addMember) {
        isAddMember = addMember;
    }
}
