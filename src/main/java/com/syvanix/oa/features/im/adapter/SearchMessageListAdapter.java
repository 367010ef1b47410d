/*
 * Lists messages found by a search. Each row shows the model's name, the message content passed
 * through CharacterParser with the model's filter, the sent time and the sender's avatar. The
 * avatar comes from RongUserInfoManager's cached entry for the sender when there is one; otherwise
 * RongYunIMUtils loads it by sender id. Every view in the row is set again on each bind, so
 * recycled rows need no reset.
 */
package com.syvanix.oa.features.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syvanix.oa.R;
import com.syvanix.oa.features.im.utils.TimeFormat;
import com.syvanix.oa.features.rongyunim.rongyunutil.CharacterParser;
import com.syvanix.oa.features.rongyunim.rongyunutil.RongYunIMUtils;
import com.syvanix.oa.features.rongyunim.search.SearchMessageModel;
import com.syvanix.oa.view.CircleImageView;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录
 */
public class SearchMessageListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Replaced by the constructor's list, which must be non-null because getCount reads its size
     * directly.
     */
    private List<SearchMessageModel> messageList = new ArrayList<SearchMessageModel>();

    public SearchMessageListAdapter(Context context, List<SearchMessageModel> messageList) {
        this.context = context;
        this.messageList = messageList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public SearchMessageModel getItem(int position) {

        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Children are looked up once per inflated view and cached in the ViewHolder tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_search_message, null);
            holder = new ViewHolder();
            holder.headImge = convertView.findViewById(R.id.img_search_message_head);
            holder.nameTv = convertView.findViewById(R.id.tv_search_message_name);
            holder.recordTv = convertView.findViewById(R.id.tv_search_message_record);
            holder.dateTv = convertView.findViewById(R.id.tv_search_message_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SearchMessageModel messageEntity = messageList.get(position);
        holder.nameTv.setText(messageEntity.getName());

        Message bean = messageEntity.getBean();

        // Each model carries its own filter, so rows from one result set are matched against the
        // filter stored with them.
        holder.recordTv.setText(CharacterParser.getColoredChattingRecord(messageEntity.getFilter(), messageEntity.getBean().getContent(),context));

        TimeFormat tFormat = new TimeFormat(context, bean.getSentTime());
        holder.dateTv.setText(tFormat.getDetailTime());

        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(bean.getSenderUserId());
        // A cached user with no portrait URI loads an empty string and ends on the error image,
        // the male default.
        if (userInfo != null) {
            Glide.with(context)
                    .load((userInfo.getPortraitUri() !=null ? userInfo.getPortraitUri() :"").toString())
                    .placeholder(R.mipmap.ic_headimg_default_man)
                    .error(R.mipmap.ic_headimg_default_man)
                    .into(holder.headImge);
        }else {
            RongYunIMUtils.displayRongYunImage(context,bean.getSenderUserId(),holder.headImge);
        }
        return convertView;
    }

    public class ViewHolder {
        CircleImageView headImge;
        TextView nameTv;
        TextView dateTv;
        TextView recordTv;
    }
}
