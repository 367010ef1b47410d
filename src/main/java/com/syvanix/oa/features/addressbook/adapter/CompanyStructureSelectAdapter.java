/*
 * Shows the same expandable organisation and staff tree, but every staff row always has a check
 * box. Selection state is kept only on the StaffBean flags, and no separate list tracks it.
 * getSelectData, getSelectCount and selectItem each walk sourceList recursively, not the rows on
 * screen. For that reason setSourceList must be called before them, and only employees held under
 * organisation nodes are seen; a bare StaffBean in the top-level list is skipped.
 */
package com.syvanix.oa.features.addressbook.adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.CompanyStructureBean;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.utils.AvatarUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class CompanyStructureSelectAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public static final int TYPE_STAFF = 1; // 子项
    public static final int TYPE_ORG = 2; // 父项
    /**
     * The root of the organisation tree, kept apart from the adapter's flattened display data; all
     * three tree walks start here.
     */
    private List<CompanyStructureBean> sourceList;
    private List<String> preselectNotModify = new ArrayList<>();
    private boolean isAddMember = false;

    public List<CompanyStructureBean> getSourceList() {
        return sourceList;
    }

    public void setSourceList(List<CompanyStructureBean> sourceList) {
        this.sourceList = sourceList;
    }

    public CompanyStructureSelectAdapter() {
        super(null);
        addItemType(TYPE_STAFF, R.layout.item_company_structure_select_staff);
        addItemType(TYPE_ORG, R.layout.item_company_structure_select_org);
    }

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
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setImageResource(staffBean.isSelected ? R.mipmap.ic_check_true : R.mipmap.ic_check_false);
                holder.setText(R.id.name, staffBean.getName());
                holder.setText(R.id.userId, staffBean.getEmployeeNo());
                // In add-member mode, locked user IDs are ignored; any other click toggles the
                // flag and redraws only this row.
                holder.itemView.setOnClickListener(v -> {
                    if (isAddMember && preselectNotModify.contains(staffBean.getUserId())) { //不可修改
                        return;
                    }
                    staffBean.isSelected = !staffBean.isSelected;
                    // The position is taken at click time, because expand and collapse move rows.
                    notifyItemChanged(holder.getAdapterPosition());
                });
                holder.getView(R.id.ll_content).setPadding(staffBean.getLevel() * SizeUtils.dp2px(16), 0, 0, 0);
                break;
            case TYPE_ORG:
                final CompanyStructureBean bean = (CompanyStructureBean) item;
                holder.setText(R.id.tv_name, bean.getLabel());
                holder.setText(R.id.tv_count, bean.getCount() + "");
                TextView nameView = holder.getView(R.id.tv_name);
                if (holder.getAdapterPosition() == 0) {
                    nameView.setCompoundDrawables(null, null, null, null);
                } else if (bean.isExpanded()) {
                    nameView.setCompoundDrawables(getDrawable(R.mipmap.ic_arrow_down_st), null, null, null);
                } else {
                    nameView.setCompoundDrawables(getDrawable(R.mipmap.ic_arrow_right_st), null, null, null);
                }
                holder.itemView.setOnClickListener(v -> {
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

    /**
     * Collects the selected staff depth first, with each organisation's employees before those of
     * its children.
     */
    public List<StaffBean> getSelectData() {
        List<StaffBean> selectData = new ArrayList<>();
        getDeepSelectData(selectData, sourceList);
        return selectData;
    }

    /**
     * For example, a root with two selected employees and one child with one selected employee
     * adds the root's two, then recurses and adds the child's one.
     */
    private void getDeepSelectData(List<StaffBean> selectData, List<? extends MultiItemEntity> list) {
        for (MultiItemEntity multiItemEntity : list) {
            if (multiItemEntity instanceof CompanyStructureBean) {
                CompanyStructureBean companyStructureBean = (CompanyStructureBean) multiItemEntity;
                List<StaffBean> employees = companyStructureBean.getEmployees();
                if (employees != null) {
                    for (StaffBean staffBean : employees) {
                        if (staffBean.isSelected) {
                            selectData.add(staffBean);
                        }
                    }
                }
                List<CompanyStructureBean> children = companyStructureBean.getChildren();
                if (children != null) {
                    getDeepSelectData(selectData, children);
                }
            }
        }
    }

    /**
     * The AtomicInteger serves as a mutable counter shared through the recursion. With the tree
     * above, it ends at 3.
     */
    public int getSelectCount() {
        AtomicInteger selectedCount = new AtomicInteger(0);
        getDeepSelectCount(selectedCount,sourceList);
        return selectedCount.get();
    }

    private void getDeepSelectCount(AtomicInteger selectedCount, List<? extends MultiItemEntity> list) {
        for (MultiItemEntity multiItemEntity : list) {
            if (multiItemEntity instanceof CompanyStructureBean) {
                CompanyStructureBean companyStructureBean = (CompanyStructureBean) multiItemEntity;
                List<StaffBean> employees = companyStructureBean.getEmployees();
                if (employees != null) {
                    for (StaffBean staffBean : employees) {
                        if (staffBean.isSelected) {
                            selectedCount.getAndIncrement();
                        }
                    }
                }
                List<CompanyStructureBean> children = companyStructureBean.getChildren();
                if (children != null) {
                    getDeepSelectCount(selectedCount, children);
                }
            }
        }
    }

    public void setPreselectNotModify(List<String> preselectNotModify) {
        this.preselectNotModify = preselectNotModify;
    }

    public void setIsAddMember(boolean addMember) {
        isAddMember = addMember;
    }

    /**
     * Only sets a match to selected and never clears one.
     */
    public void selectItem(StaffBean staffBean) {
        String userId = staffBean.getUserId();
        findDeepItemSelect(userId, sourceList);
    }

    /**
     * Once a match is found, the return ends only that level and skips that organisation's
     * children. The caller's loop still scans later sibling organisations, so a user listed under
     * several of them can be selected in each, with a refresh for every match.
     */
    private void findDeepItemSelect(String userId, List<? extends MultiItemEntity> list) {
        for (MultiItemEntity multiItemEntity : list) {
            if (multiItemEntity instanceof CompanyStructureBean) {
                CompanyStructureBean companyStructureBean = (CompanyStructureBean) multiItemEntity;
                List<StaffBean> employees = companyStructureBean.getEmployees();
                if (employees != null) {
                    for (StaffBean staffBean : employees) {
                        // StringUtils.equals treats two nulls as equal and compares without a null
                        // check.
                        if (StringUtils.equals(staffBean.getUserId(),userId)) {
                            staffBean.isSelected = true;
                            notifyDataSetChanged();
                            return;
                        }
                    }
                }
                List<CompanyStructureBean> children = companyStructureBean.getChildren();
                if (children != null) {
                    findDeepItemSelect(userId, children);
                }
            }
        }
    }
}
