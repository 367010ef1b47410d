/*
 * Binds a multi-type RecyclerView list for an organisation tree: staff rows, department rows and
 * "up" rows, each with its own layout registered in the constructor. Department and up rows expand
 * or collapse their children in place through the base adapter's expand and collapse calls, and
 * department rows show that state with an arrow. Tapping a staff row hands its employee number to
 * the listener given to SetListenter, so SetListenter must be called before any staff row is
 * tapped.
 */
package com.syvanix.oa.features.main.adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.ChilrenEmployeesBean;
import com.syvanix.oa.bean.OrganizationeChildren;
import com.syvanix.oa.bean.OrganizationeEntity;
import com.syvanix.oa.utils.AvatarUtils;

import java.util.List;

public class ContactWorkAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    //     员工
    public static final int TYPE_STAFF = 1;
    //     部门 包括公司
    public static final int TYPE_ORG = 2;

    private FrameLayout mEmptyLayout;
    private boolean mHeadAndEmptyEnable;
    private boolean mIsUseEmpty = true;

    public ContactWorkAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_STAFF, R.layout.item_company_structure_staffs);
        addItemType(TYPE_ORG, R.layout.item_company_structure_orgs);
        addItemType(TYPE_UP, R.layout.item_company_structure_up);
    }

    /**
     * Bounds are set to the intrinsic size because setCompoundDrawables draws with the drawable's
     * existing bounds; SRC_IN then paints the image solid black while keeping its shape.
     */
    public static Drawable getDrawable(int resId) {
        Drawable drawable = Utils.getApp().getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    //     往上结构
    public static final int TYPE_UP = 3;

    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {

        switch (helper.getItemViewType()) {
            case TYPE_STAFF:
                final ChilrenEmployeesBean bean = (ChilrenEmployeesBean) item;
                if (bean!=null){
                    helper.setText(R.id.name, bean.getName());
                    ImageView imageView = helper.getView(R.id.head_icon_iv);
                    String headImgUrl = bean.getHeadImg();
                    // Falls back to the default head image when the URL is null or empty.
                    if(null != headImgUrl && !TextUtils.isEmpty(headImgUrl)) {
                        AvatarUtils.displayServerAvatar(imageView,headImgUrl,bean.getSex());
                    } else {
                        imageView.setImageResource(R.mipmap.ic_headimg_default_man);
                    }
                    helper.setText(R.id.userId, bean.getEmployeeNo());
                    helper.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onListenter.OnListenter(bean.getEmployeeNo());
                        }
                    });
                }
                break;
            //部门
            case TYPE_ORG:
                final OrganizationeChildren organizationeChildren = (OrganizationeChildren) item;
                helper.setText(R.id.tv_names, organizationeChildren.getTitle());
                // The count is turned into a string so that the text overload of setText is used;
                // a bare int would be read as a string resource id.
                helper.setText(R.id.tv_countss, organizationeChildren.getEmployeeCnt() + "");
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at tap time rather than at bind time, since
                        // expanding or collapsing earlier rows shifts the later ones.
                        int adapterPosition = helper.getAdapterPosition();
                        if (organizationeChildren.isExpanded()) {
                            collapse(adapterPosition);
                        } else {
                            expand(adapterPosition);
                        }
                    }
                });
                final TextView textView = helper.getView(R.id.tv_names);
                // The first row gets no arrow; other department rows show a down arrow when
                // expanded and a right arrow when collapsed.
                if (helper.getAdapterPosition()==0){
                    textView.setCompoundDrawables(null, null, null, null);
                }else {
                    if (organizationeChildren.isExpanded() ) {
                        textView.setCompoundDrawables(getDrawable(R.mipmap.ic_arrow_down_st), null, null, null);
                    } else {
                        textView.setCompoundDrawables(getDrawable(R.mipmap.ic_arrow_right_st), null, null, null);
                    }
                }
                break;

            case TYPE_UP:
                final OrganizationeEntity organizationeEntity = (OrganizationeEntity) item;
                helper.setText(R.id.up_text, organizationeEntity.getLabel());
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the same tap-time position lookup as department rows.
                        int adapterPosition = helper.getAdapterPosition();
                        if (organizationeEntity.isExpanded()) {
                            collapse(adapterPosition);
                        } else {
                            expand(adapterPosition);
                        }
                    }
                });
                break;
        }

    }

    private OnListenter onListenter;
    public void SetListenter(OnListenter onListenter){
        this.onListenter=onListenter;
    }

    /**
     * Callback for staff row taps, receiving the tapped employee's number.
     */
    public interface  OnListenter{
        void OnListenter(String employeeNo);
    }
}
