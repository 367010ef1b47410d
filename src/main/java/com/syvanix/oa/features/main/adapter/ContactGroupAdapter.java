/*
 * Shows an expandable organisation tree that mixes three row types: employees, organisations and
 * child departments, each with its own layout. Tapping an organisation or department row expands
 * or collapses its subtree. These rows show a down arrow when expanded and a right arrow when
 * collapsed. Tapping an employee row passes that employee's number to the listener set through
 * SetListenter. convert casts each item to a bean class chosen by its view type, so every entity's
 * item type has to match its class.
 */
package com.syvanix.oa.features.main.adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.EnterpriseChildren;
import com.syvanix.oa.bean.EnterpriseEmployees;
import com.syvanix.oa.bean.EnterpriseEntity;
import com.syvanix.oa.utils.AvatarUtils;

import java.util.List;

public class ContactGroupAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * View type ids, each registered with its layout in the constructor; an entity must report one
     * of these for convert to cast it to the right bean.
     */
    public static final int TYPE_STAFF = 1;
    public static final int TYPE_ORG = 2;
    public static final int TYPE_UP = 3;

    public ContactGroupAdapter(List<MultiItemEntity> list) {
        super(list);
        addItemType(TYPE_STAFF, R.layout.item_company_structure_staffs);
        addItemType(TYPE_ORG, R.layout.item_company_structure_orgs);
        addItemType(TYPE_UP, R.layout.item_company_structure_orgss);
    }

    private OnListenter onListenter;

    /**
     * Sets the bounds to the intrinsic size, which setCompoundDrawables needs in order to draw it,
     * and tints black with SRC_IN so only the icon's shape remains.
     */
    public static Drawable getDrawable(int resId) {
        Drawable drawable = Utils.getApp().getResources().getDrawable(resId);
        int size = drawable.getIntrinsicWidth();
        drawable.setBounds(0, 0, size, drawable.getIntrinsicHeight());
        drawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        int itemViewType = helper.getItemViewType();
        switch (itemViewType) {
            case TYPE_STAFF:
                EnterpriseEmployees enterpriseEmployees = (EnterpriseEmployees) item;
                //定义一个变量用来获取职员头像的HeadImg
                String headImg = enterpriseEmployees.getHeadImg();
                ImageView imageView = helper.getView(R.id.head_icon_iv);
                // Name and employee number are only written when non-empty; otherwise the text
                // view is left as it was.
                if (enterpriseEmployees.getName() != null && !enterpriseEmployees.getName().isEmpty()) {
                    helper.setText(R.id.name, enterpriseEmployees.getName());
                }

                if (enterpriseEmployees.getEmployeeNo() != null && !enterpriseEmployees.getEmployeeNo().isEmpty()) {
                    helper.setText(R.id.userId, enterpriseEmployees.getEmployeeNo());
                }
                // Without a head image the default avatar is used whatever the employee's sex.
                if (headImg != null && !TextUtils.isEmpty(headImg)) {
                    AvatarUtils.displayServerAvatar(imageView, headImg, enterpriseEmployees.getSex());
                } else {
                    imageView.setImageResource(R.mipmap.ic_headimg_default_man);
                }
                // Reports the employee number captured when this row was bound.
                helper.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onListenter.OnListenter(enterpriseEmployees.getEmployeeNo());
                    }
                });
                break;
            case TYPE_ORG:
                EnterpriseEntity enterpriseEntity = (EnterpriseEntity) item;
                helper.setText(R.id.tv_names, enterpriseEntity.getAbbreviation());
                // Appending an empty string turns the count into text, so setText does not read it
                // as a resource id.
                helper.setText(R.id.tv_countss, enterpriseEntity.getEmployeeCnt() + "");
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time, so expand or collapse acts on the
                        // row's current place after earlier rows have opened or closed.
                        int pos = helper.getAdapterPosition();
                        if (enterpriseEntity.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                    }
                });
                TextView textView = helper.getView(R.id.tv_names);
                // At the top and elsewhere the arrow is chosen the same way: down when expanded,
                // right when collapsed.
                if (helper.getAdapterPosition() == 0) {
                    if (enterpriseEntity.isExpanded()) {
                        textView.setCompoundDrawables(getDrawable(R.mipmap.ic_arrow_down_st), null, null, null);
                    } else {
                        textView.setCompoundDrawables(getDrawable(R.mipmap.ic_arrow_right_st), null, null, null);
                    }
                } else {
                    if (enterpriseEntity.isExpanded()) {
                        textView.setCompoundDrawables(getDrawable(R.mipmap.ic_arrow_down_st), null, null, null);
                    } else {
                        textView.setCompoundDrawables(getDrawable(R.mipmap.ic_arrow_right_st), null, null, null);
                    }
                }

                break;
            case TYPE_UP:
                EnterpriseChildren enterpriseChildren = (EnterpriseChildren) item;
                helper.setText(R.id.tv_names, enterpriseChildren.getLabel());
                helper.setText(R.id.tv_countss, enterpriseChildren.getEmployeeCnt() + "");
                TextView textView1 = helper.getView(R.id.tv_names);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = helper.getAdapterPosition();
                        if (enterpriseChildren.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                    }
                });
                // A department in the first position shows no arrow; anywhere else it shows down
                // or right from its expanded state.
                if (helper.getAdapterPosition() == 0) {
                    textView1.setCompoundDrawables(null, null, null, null);
                } else {
                    if (enterpriseChildren.isExpanded()) {
                        textView1.setCompoundDrawables(getDrawable(R.mipmap.ic_arrow_down_st), null, null, null);
                    } else {
                        textView1.setCompoundDrawables(getDrawable(R.mipmap.ic_arrow_right_st), null, null, null);
                    }
                }
                break;


            default:
                break;
        }
    }

    /**
     * Only taps on employee rows call this listener.
     */
    public void SetListenter(OnListenter onListener) {
        onListenter = onListener;
    }

    public interface OnListenter {
        void OnListenter(String s);
    }

}
