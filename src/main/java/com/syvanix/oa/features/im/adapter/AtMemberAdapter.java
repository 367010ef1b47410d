/*
 * Supplies rows with an avatar and a name, plus a sticky header for each initial letter, to a
 * StickyListHeaders list. Header text, header id and getSectionForLetter all come from getLetter.
 * Rows next to each other with the same letter therefore share one header, and a letter's first
 * position is where its header sits.
 */
package com.syvanix.oa.features.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvanix.oa.R;
import com.syvanix.oa.entity.ImGroupMemberDtoListBean;
import com.syvanix.oa.features.im.utils.pinyin.HanziToPinyin;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.view.CircleImageView;
import com.syvanix.oa.view.listview.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择要@的群成员：按姓名首字母分组（非字母为 #），列表需已按拼音排序
 */
public class AtMemberAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private LayoutInflater mInflater;
    private List<ImGroupMemberDtoListBean> mMemberList;

    public AtMemberAdapter(Context context, List<ImGroupMemberDtoListBean> list) {
        mInflater = LayoutInflater.from(context);
        // The caller's list is kept by reference here, not copied. Changes the caller makes show
        // up on the next redraw or notifyDataSetChanged.
        mMemberList = list;
    }

    /**
     * 第一个首字母为 letter 的成员位置，没有时为 -1
     */
    public int getSectionForLetter(String letter) {
        // A linear scan that returns the first match. On a pinyin-sorted list this is the start of
        // that letter's section. It returns -1 when no member has the letter, e.g. "Z" with no Z
        // names.
        for (int i = 0; i < mMemberList.size(); i++) {
            if (getLetter(mMemberList.get(i)).equals(letter)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return mMemberList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMemberList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are only stable while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_at_member, parent, false);
        }
        ImGroupMemberDtoListBean member = mMemberList.get(position);
        CircleImageView avatar = convertView.findViewById(R.id.at_member_avatar);
        TextView name = convertView.findViewById(R.id.at_member_name);
        name.setText(member.getUserName());
        AvatarUtils.displayRongYunServerAvatar(avatar, member.getUserPortrait(), "");
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_at_member_header, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.at_member_letter)).setText(getLetter(mMemberList.get(position)));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the letter's char code, e.g. "A" gives 65 and "#" gives 35. Rows with
        // the same letter get the same id and share a header.
        return getLetter(mMemberList.get(position)).charAt(0);
    }

    /**
     * 姓名首字的拼音首字母（大写），不是字母时为 #
     */
    private String getLetter(ImGroupMemberDtoListBean member) {
        String name = member.getUserName();
        // Null or empty names go under "#".
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        // Only the first character of the name is converted. The first letter of the first token's
        // target becomes the section letter.
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(name.substring(0, 1));
        if (tokens.isEmpty()) {
            return "#";
        }
        String letter = tokens.get(0).target.substring(0, 1).toUpperCase();
        // Any letter outside A–Z after upper-casing, such as a digit, is grouped under "#".
        return letter.matches("[A-Z]") ? letter : "#";
    }
}
