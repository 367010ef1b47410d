/*
 * Renders group search results. Each row shows the group's avatar, its name and, when members
 * match the keyword, an include line listing those members. A group without a name gets one built
 * from up to five member names read from the local member table. Member matching tries the user id
 * for numeric keywords, then the name, then the full pinyin, then the pinyin initials, with the
 * member table queried again for this step. A null list or an out-of-range position gives a row
 * with both texts hidden instead of an exception.
 */
package com.syvanix.oa.features.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.github.promeg.pinyinhelper.Pinyin;
import com.syvanix.oa.R;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.bean.response.RongyunIMGroupResponse;
import com.syvanix.oa.entity.ImGroupMemberDtoListBean;
import com.syvanix.oa.features.im.utils.Utils;
import com.syvanix.oa.features.im.utils.query.TextSearcher;
import com.syvanix.oa.greendao.ImGroupMemberDtoListBeanDao;
import com.syvanix.oa.utils.DaoHelper;
import com.syvanix.oa.view.CircleImageView;

import java.util.List;

public class SearchGroupListAdapter extends BaseAdapter {

    private Context mContext;
    private List<RongyunIMGroupResponse> filterGroupList;
    /**
     * The search keyword, matched against each member's id, name and pinyin in getView.
     */
    private String mFilterString;

    public SearchGroupListAdapter(Context context , List<RongyunIMGroupResponse> filterGroupEntityList, String keyWord) {
        mContext = context;
        filterGroupList = filterGroupEntityList;
        mFilterString = keyWord;
    }



    @Override
    public int getCount() {
        // A null list counts as empty.
        if(filterGroupList != null)
            return filterGroupList.size();
        else
            return 0;
    }

    @Override
    public RongyunIMGroupResponse getItem(int position) {
        // Returns null for a null list or a position past its end, and getView treats null as a
        // blank row.
        if(filterGroupList == null) {
            return null;
        }

        if(position >= filterGroupList.size()) {
            return null;
        }

        return filterGroupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RongyunIMGroupResponse group = getItem(position);

        GroupViewHolder holder ;
        View v = convertView;
        // Children are looked up once per inflated view and cached in the tag.
        if(convertView == null) {
            holder = new GroupViewHolder();
            v = View.inflate(mContext, R.layout.item_filter_group_list, null);
            holder.portraitImageView = v.findViewById(R.id.item_iv_group_image);
            holder.nameSingleTextView = v.findViewById(R.id.item_tv_group_name_single);
            holder.nameIncludeTextView = v.findViewById(R.id.item_tv_group_name_include);
            v.setTag(holder);
        } else {
            holder = (GroupViewHolder) v.getTag();
        }

        String result = "";
        if(group != null) {
            // Both texts are made visible again because a recycled row may have hidden them.
            holder.nameSingleTextView.setVisibility(View.VISIBLE);
            holder.nameIncludeTextView.setVisibility(View.VISIBLE);
            String imageUrl = group.getGroupPortrait();
            // Relative portrait paths get JMessageManager.BASE_URL in front, and backslashes
            // become forward slashes, as in the conversation search list.
            if (!imageUrl.startsWith("http")) {
                imageUrl = JMessageManager.BASE_URL + imageUrl.replaceAll("\\\\", "\\/");
            }
            LogUtils.d("search imageUrl", imageUrl);
            Glide.with(mContext)
                    .load(imageUrl)
                    .placeholder(R.mipmap.ic_headimg_default_group)
                    .error(R.mipmap.ic_headimg_default_group)
                    .into(holder.portraitImageView);
            // An empty name is replaced by the names of the first five member rows stored for the
            // group, joined by commas; for example, members A, B and C give "A,B,C". A group with
            // no stored members shows an empty name.
            if (TextUtils.isEmpty(group.getGroupName())){
                List<ImGroupMemberDtoListBean> groupMemberList = DaoHelper.getSession().getImGroupMemberDtoListBeanDao().queryBuilder()
                        .where(ImGroupMemberDtoListBeanDao.Properties.GroupId.eq(group.getGroupId()))
                        .list();
                StringBuilder groupName = new StringBuilder();
                if (groupMemberList.size()<=5){
                    result = getGroupName(groupMemberList,groupName);
                }else {
                    // subList is a view of the first five rows in query order.
                    List<ImGroupMemberDtoListBean> groupList = groupMemberList.subList(0,5);
                    result = getGroupName(groupList,groupName);
                }
            }else {
                result = group.getGroupName();
            }

            holder.nameSingleTextView.setText(result);

            // Members are read again, this time all of them, to find which ones match the keyword.
            List<ImGroupMemberDtoListBean> memberList = DaoHelper.getSession().getImGroupMemberDtoListBeanDao().queryBuilder().where(ImGroupMemberDtoListBeanDao.Properties.GroupId.eq(group.getGroupId())).list();
            if (memberList.size() > 0){
                StringBuilder memberName = new StringBuilder("");
                for (int index = 0, size = memberList.size(); index < size; index++) {
                    ImGroupMemberDtoListBean member = memberList.get(index);
                    String name = member.getUserName();
                    String userId = member.getUserId();
                    // A numeric keyword is tried against the user id first; if the id does not
                    // match, the name checks below still run.
                    if (Utils.isNumeric(mFilterString)&&TextSearcher.contains(false,userId,mFilterString)){
                        // A comma goes before every match except index 0. When the first match is
                        // a later member the text starts with a comma, which is stripped after the
                        // loop.
                        if (index == 0){
                            memberName.append(name);
                        }else {
                            memberName.append(",");
                            memberName.append(name);
                        }
                    }else {
                        if (TextSearcher.contains(false,name,mFilterString)){
                            if (index == 0){
                                memberName.append(name);
                            }else {
                                memberName.append(",");
                                memberName.append(name);
                            }
                        }else {
                            //判断是否存在汉字的拼音
                            String pinyin = Pinyin.toPinyin(name,"").toLowerCase();
                            // Both sides are converted with no separator and lowercased, so a
                            // keyword typed in pinyin, or in characters with the same reading,
                            // matches the member's name.
                            String searchPinyin = Pinyin.toPinyin(mFilterString,"").toLowerCase();
                            if (TextSearcher.contains(false, pinyin, searchPinyin)){
                                if (index == 0){
                                    memberName.append(name);
                                }else {
                                    memberName.append(",");
                                    memberName.append(name);
                                }
                            }else {
                                // Each character of the name contributes one letter, so a
                                // three-character name yields three letters, lowercased before the
                                // comparison. An empty name skips this step and is not listed.
                                StringBuffer firstSpell = new StringBuffer("");
                                //按拼音首字母匹配
                                if (!TextUtils.isEmpty(name)){
                                    int length = name.length();
                                    for (int i = 0; i < length; i++) {
                                        char charAt = name.charAt(i);
                                        String nameSpell = Pinyin.toPinyin(charAt);
                                        firstSpell.append(nameSpell.charAt(0));
                                    }
                                    if (TextSearcher.contains(false, firstSpell.toString().toLowerCase(), searchPinyin)) {
                                        if (index == 0){
                                            memberName.append(name);
                                        }else {
                                            memberName.append(",");
                                            memberName.append(name);
                                        }
                                    }
                                }

                            }
                        }
                    }

                }
                // For example, members A and B with only B matching build ",B", so "包含:,B" becomes
                // "包含:B". With no match the bare prefix remains and the line is hidden.
                String groupIncludeName = "包含:" + memberName.toString();
                String filterGropuName = groupIncludeName.replace("包含:,", "包含:");
                if ("包含:".equals(filterGropuName)) {
                    holder.nameIncludeTextView.setVisibility(View.GONE);
                } else {
                    holder.nameIncludeTextView.setVisibility(View.VISIBLE);
                    holder.nameIncludeTextView.setText(filterGropuName);
                }
            } else {
                // A group with no stored members shows no include line.
                holder.nameIncludeTextView.setVisibility(View.GONE);
            }
        } else {
            // A null item hides both texts.
            holder.nameSingleTextView.setVisibility(View.GONE);
            holder.nameIncludeTextView.setVisibility(View.GONE);
        }

        return v;
    }


    class GroupViewHolder {
        CircleImageView portraitImageView;
        TextView nameSingleTextView;
        TextView nameIncludeTextView;
    }

    /**
     * Appends each name followed by a comma, then cuts at the last comma to drop the trailing one.
     * An empty list leaves the builder empty and returns "". The caller passes a fresh builder
     * because content is appended, not replaced.
     */
    private String getGroupName(List<ImGroupMemberDtoListBean> list, StringBuilder groupNameSb){
        for (ImGroupMemberDtoListBean member : list){
            groupNameSb.append(member.getUserName());
            groupNameSb.append(",");
        }
        int end = groupNameSb.lastIndexOf(",");
        if (end < 0) {
            return groupNameSb.toString();
        }
        return groupNameSb.substring(0,end);
    }
}
