/*
 * Feeds business-card records into a CardStackView. Each record is bound to one inflated
 * item_vcard view, whose holder fills the text fields and loads a head image. A card's detail area
 * is shown or hidden as the stack animates. Taps on the card body go back to the stack, while taps
 * on the head image and the action buttons are passed, with the record and its position, to the
 * one OnChildClickListener shared by all holders. That listener must be set before any child is
 * tapped, because the click lambdas call it without a null check.
 */
package com.syvanix.oa.features.businesscard.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopeer.cardstack.CardStackView;
import com.loopeer.cardstack.StackAdapter;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.VCardSimpleBean;
import com.syvanix.oa.utils.ImageUtils;
import com.syvanix.oa.view.CircleImageView;

public class CardStackAdapter extends StackAdapter<VCardSimpleBean> {

    private OnChildClickListener mOnChildClickListener;

    public CardStackAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindView(VCardSimpleBean data, int position, CardStackView.ViewHolder holder) {
        // The cast holds because onCreateView only ever creates ItemViewHolder.
        ItemViewHolder h = (ItemViewHolder) holder;
        h.onBind(data, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same layout id as its type, so there is a single view type
        // and onCreateView can ignore viewType.
        return R.layout.item_vcard;
    }

    @Override
    protected CardStackView.ViewHolder onCreateView(ViewGroup parent, int viewType) {
        View v = getLayoutInflater().inflate(R.layout.item_vcard, parent, false);
        return new ItemViewHolder(v);
    }

    /**
     * Inner rather than static so its click lambdas read the adapter's mOnChildClickListener at
     * tap time.
     */
    class ItemViewHolder extends CardStackView.ViewHolder {
        TextView name;
        TextView position;
        TextView company;
        TextView tel;
        TextView mail;
        TextView wechat;
        CircleImageView headImg;
        LinearLayout mContainerContent;
        ImageView callTel;
        ImageView callMail;
        LinearLayout toContact;
        LinearLayout toEdit;
        LinearLayout toDelete;


        ItemViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            position = view.findViewById(R.id.position);
            company = view.findViewById(R.id.company);
            tel = view.findViewById(R.id.tel);
            mail = view.findViewById(R.id.mail);
            wechat = view.findViewById(R.id.wechat);
            headImg = view.findViewById(R.id.headImg);
            callTel = view.findViewById(R.id.callTel);
            callMail = view.findViewById(R.id.callMail);
            toContact = view.findViewById(R.id.toContact);
            toEdit = view.findViewById(R.id.toEdit);
            toDelete = view.findViewById(R.id.toDelete);
            mContainerContent = view.findViewById(R.id.container_list_content);
        }

        @Override
        public void onItemExpand(boolean b) {
            // Only the container_list_content part is toggled, and GONE rather than INVISIBLE
            // means a collapsed card leaves no room for it.
            mContainerContent.setVisibility(b ? View.VISIBLE : View.GONE);
        }

        @Override
        protected void onAnimationStateChange(int state, boolean isTopView) {
            super.onAnimationStateChange(state, isTopView);
            // The top card's detail is shown as its animation starts, so it is visible while
            // moving; other cards hide theirs only once their animation has ended.
            if (state == CardStackView.ANIMATION_STATE_START
                    && isTopView) {
                onItemExpand(true);
            }
            if (state == CardStackView.ANIMATION_STATE_END
                    && !isTopView) {
                onItemExpand(false);
            }
        }

        void onBind(VCardSimpleBean data, int position) {
            name.setText(data.getName());
            this.position.setText(data.getPostName());
            company.setText(data.getCompanyFullName());
            tel.setText(data.getMobile());
            mail.setText(data.getEmail());
            wechat.setText(data.getWebsite());


            //设置头像
            if (!TextUtils.isEmpty(data.getWebsite())) {
                String url;
                if (!data.getWebsite().startsWith("http")) {
                    url = "http://" + data.getWebsite() + "/favicon.ico";
                } else {
                    url = data.getWebsite() + "/favicon.ico";
                }
                ImageUtils.displayImage(headImg, url);
            } else {
                ImageUtils.displayImage(headImg, R.mipmap.ic_headimg_default_man);
            }

            //父布局
            itemView.findViewById(R.id.content).setOnClickListener(v -> {
                // Assumes itemView's direct parent is the CardStackView, which then handles the
                // tap as its own item click.
                CardStackView cardStackView = (CardStackView) itemView.getParent();
                cardStackView.performItemClick(this);
            });
            headImg.setOnClickListener(v -> {
                mOnChildClickListener.onHeadClick(v, data, position);
            });
            callTel.setOnClickListener(v -> {
                mOnChildClickListener.onTelClick(v, data, position);
            });
            callMail.setOnClickListener(v -> {
                mOnChildClickListener.onMailClick(v, data, position);
            });
            toContact.setOnClickListener(v -> {
                mOnChildClickListener.onContactClick(v, data, position);
            });
            toEdit.setOnClickListener(v -> {
                mOnChildClickListener.onEditClick(v, data, position);
            });
            toDelete.setOnClickListener(v -> {
                mOnChildClickListener.onDeleteClick(v, data, position);
            });

        }
    }

    public interface OnChildClickListener {
        void onHeadClick(View v, VCardSimpleBean bean, int position);

        void onTelClick(View v, VCardSimpleBean bean, int position);

        void onMailClick(View v, VCardSimpleBean bean, int position);

        void onContactClick(View v, VCardSimpleBean bean, int position);

        void onEditClick(View v, VCardSimpleBean bean, int position);

        void onDeleteClick(View v, VCardSimpleBean bean, int position);
    }

    public void setOnChildClickListener(OnChildClickListener mOnChildClickListener) {
        this.mOnChildClickListener = mOnChildClickListener;
    }
}
