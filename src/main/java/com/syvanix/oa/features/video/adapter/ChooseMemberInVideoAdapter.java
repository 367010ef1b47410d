package com.syvanix.oa.features.video.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvanix.oa.R;
import com.syvanix.oa.entity.ImGroupMemberDtoListBean;
import com.syvanix.oa.features.im.utils.ViewHolder;
import com.syvanix.oa.features.im.utils.pinyin.HanziToPinyin;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.view.listview.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Group members to invite into an audio/video meeting, under sticky first-letter headers, each
 * with a check mark for the current selection.
 */
public class ChooseMemberInVideoAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private Context mContext;
    private List<ImGroupMemberDtoListBean> mList;
    private List<ImGroupMemberDtoListBean> mSelectList = new ArrayList<>();
    private int[] mSectionIndices; //存储首字母位置
    private String[] mSectionLetters; //存储首字母

    /**
     * The list must already be sorted by first letter (UserComparator), so that each letter forms
     * one run.
     */
    public ChooseMemberInVideoAdapter(Context context, List<ImGroupMemberDtoListBean> list) {
        this.mContext = context;
        this.mList = list;
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
    }

    /**
     * Marks exactly the members in selectList as checked.
     */
    public void upDateView(List<ImGroupMemberDtoListBean> selectList) {
        mSelectList = selectList;
        notifyDataSetChanged();
    }

    /**
     * 首字母位置集
     */
    private int[] getSectionIndices() {
        if (mList.isEmpty()) {
            return null;
        }
        List<Integer> sectionIndices = new ArrayList<>();
        String lastLetter = getLetter(mList.get(0));
        sectionIndices.add(0);
        for (int i = 1; i < mList.size(); i++) {
            String letter = getLetter(mList.get(i));
            if (!letter.equals(lastLetter)) {
                lastLetter = letter;
                sectionIndices.add(i);
            }
        }
        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }
        return sections;
    }

    /**
     * 首字母集
     */
    private String[] getSectionLetters() {
        if (mSectionIndices == null) {
            return null;
        }
        String[] letters = new String[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {
            letters[i] = getLetter(mList.get(mSectionIndices[i]));
        }
        return letters;
    }

    /**
     * The upper-case pinyin initial of the name's first character: "张伟" gives "Z", "alice" gives
     * "A", anything else "#".
     */
    private String getLetter(ImGroupMemberDtoListBean bean) {
        String name = bean.getUserName();
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(name.substring(0, 1));
        StringBuilder sb = new StringBuilder();
        if (tokens != null) {
            for (HanziToPinyin.Token token : tokens) {
                // Pinyin tokens carry the pinyin; others keep the source text.
                sb.append(token.type == HanziToPinyin.Token.PINYIN ? token.target : token.source);
            }
        }
        if (sb.length() == 0) {
            return "#";
        }
        String letter = sb.substring(0, 1).toUpperCase();
        return letter.matches("[A-Z]") ? letter : "#";
    }

    /**
     * The row after the first member under letter, plus one (the list shows a header above it),
     * or -1 when no member has that letter.
     */
    public int getSectionForLetter(String letter) {
        if (mSectionIndices == null) {
            return -1;
        }
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (mSectionLetters[i].equals(letter)) {
                return mSectionIndices[i] + 1;
            }
        }
        return -1;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video_member_header, parent, false);
        }
        TextView sectionTv = ViewHolder.get(convertView, R.id.section_tv);
        sectionTv.setText(getLetter(mList.get(position)));
        return convertView;
    }

    /**
     * Rows with the same letter share one header, identified by the letter's char code.
     */
    @Override
    public long getHeaderId(int position) {
        return getLetter(mList.get(position)).charAt(0);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_member_invideo, parent, false);
        }
        ImageView headImg = ViewHolder.get(convertView, R.id.head_icon_iv);
        ImageView checkBox = ViewHolder.get(convertView, R.id.checkBox);
        TextView name = ViewHolder.get(convertView, R.id.name);
        ImGroupMemberDtoListBean bean = mList.get(position);
        name.setText(bean.getUserName());
        checkBox.setImageResource(mSelectList.contains(bean) ? R.mipmap.ic_check_true : R.mipmap.ic_check_false);
        AvatarUtils.displayRongYunServerAvatar(headImg, bean.getUserPortrait(), "");
        return convertView;
    }
}
