/*
 * Lists conversation search results; each row shows the conversation's name, an avatar and either
 * a match count or the latest message with its time. Unless the adapter is built with isAll, only
 * the first three results appear. Each bind first resets the row and then fills it inside a try
 * block, so a result with missing data is logged and shown with defaults rather than stopping the
 * list.
 */
package com.syvanix.oa.features.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.syvanix.oa.R;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.features.im.utils.TimeFormat;
import com.syvanix.oa.features.rongyunim.rongyunutil.CharacterParser;
import com.syvanix.oa.features.rongyunim.search.SearchConversationModel;
import com.syvanix.oa.view.CircleImageView;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.SearchConversationResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录
 */
public class SearchConversationListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater layoutInflater;
    private List<SearchConversationModel> searchMessageEntityList = new ArrayList<SearchConversationModel>();
    private boolean isAllShow = false;
    private String mFilterString;

    public SearchConversationListAdapter(Context context, List<SearchConversationModel> searchList, boolean isAll, String keyWord) {

        mContext = context;
        searchMessageEntityList = searchList;
        layoutInflater = LayoutInflater.from(context);
        isAllShow = isAll;
        mFilterString = keyWord;
    }

    @Override
    public int getCount() {
        // With isAllShow false, 5 results show 3 rows and 2 results show 2.
        if (isAllShow)
            return searchMessageEntityList.size();
        else
            return searchMessageEntityList.size() <= 3 ? searchMessageEntityList.size() : 3;
    }

    @Override
    public SearchConversationModel getItem(int position) {
        return searchMessageEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_search_conversation, null);
            holder = new ViewHolder();
            holder.headImge = convertView.findViewById(R.id.img_search_conversation_head);
            holder.nameTv = convertView.findViewById(R.id.tv_search_conversation_name);
            holder.recordTv = convertView.findViewById(R.id.tv_search_conversation_record);
            holder.dateTv = convertView.findViewById(R.id.tv_search_conversation_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reset before the try so that a bind which throws does not leave a recycled row's date,
        // record text or image showing.
        holder.dateTv.setVisibility(View.GONE);
        holder.recordTv.setText("");
        holder.headImge.setImageResource(R.mipmap.ic_headimg_default_man);
        try {

            SearchConversationModel conversationModel;
            conversationModel = searchMessageEntityList.get(position);
            holder.nameTv.setText(conversationModel.getName());

            SearchConversationResult bean = conversationModel.getBean();
            // Several hits in one conversation collapse to a count line with no time. A single hit
            // shows its sent time and the latest message passed through
            // CharacterParser.getColoredChattingRecord with the model's filter.
            if (bean.getMatchCount() > 1) {
                holder.dateTv.setVisibility(View.GONE);
                holder.recordTv.setText(String.format("%d条相关记录", bean.getMatchCount()));
            } else {
                holder.dateTv.setVisibility(View.VISIBLE);
                TimeFormat tFormat = new TimeFormat(mContext, bean.getConversation().getSentTime());
                holder.dateTv.setText(tFormat.getDetailTime());
                holder.recordTv.setText(CharacterParser.getColoredChattingRecord(conversationModel.getFilter(), bean.getConversation().getLatestMessage(),mContext));
            }
            // A null portrait URL throws at startsWith and is caught below, which leaves the
            // default head image set before the try.
            String imageUrl = conversationModel.getPortraitUrl();
            // Relative paths get JMessageManager.BASE_URL in front, and each backslash becomes a
            // forward slash; for example, img\a.png becomes BASE_URL + img/a.png.
            if (!imageUrl.startsWith("http")) {
                imageUrl = JMessageManager.BASE_URL + imageUrl.replaceAll("\\\\", "\\/");
            }
            LogUtils.d("search imageUrl", imageUrl);
            // Private conversations fall back to the personal default image, and every other type
            // falls back to the group default.
            if (bean.getConversation().getConversationType() == Conversation.ConversationType.PRIVATE) {
                Glide.with(mContext)
                        .load(imageUrl)
                        .placeholder(R.mipmap.ic_headimg_default_man)
                        .error(R.mipmap.ic_headimg_default_man)
                        .into(holder.headImge);
            } else {
                Glide.with(mContext)
                        .load(imageUrl)
                        .placeholder(R.mipmap.ic_headimg_default_group)
                        .error(R.mipmap.ic_headimg_default_group)
                        .into(holder.headImge);
            }
        } catch (Exception e) {
            // A failure is only logged. The row keeps whatever was bound before the failing step,
            // on top of the reset values.
            LogUtils.e(e);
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
