/*
 * Backs a sticky-header list of staff members, where the headers, the section index and a side
 * letter bar all come from each member's first pinyin letter. updateSections scans the list once
 * and records where each run of equal letters starts, in mSectionIndices and mSectionLetters. It
 * runs from the constructor and again from setNewData, so that those two arrays and the side bar
 * always describe the current list. The SectionIndexer methods and getSectionForLetter only read
 * those arrays. getHeaderId and getHeaderView instead work out the letter again for each row.
 */
package com.syvanix.oa.lite_app.member.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.features.im.utils.ViewHolder;
import com.syvanix.oa.features.im.utils.pinyin.HanziToPinyin;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.view.CircleImageView;
import com.syvanix.oa.view.SideBar;
import com.syvanix.oa.view.listview.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of an outside company unit, grouped by the pinyin initial of each name. A tap on a
 * row opens the member's profile.
 */
public class MyCompanyUnitFriendAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    private Context mContext;
    private List<StaffBean> mList;
    private SideBar sidebar;
    private String[] mSectionLetters;
    private int[] mSectionIndices;

    /**
     * The list and side bar must not be null, since updateSections reads the list's size and
     * pushes the letters to the bar at once.
     */
    public MyCompanyUnitFriendAdapter(Context context, List<StaffBean> list, SideBar sidebar) {
        mContext = context;
        mList = list;
        this.sidebar = sidebar;
        updateSections();
    }

    public void setNewData(List<StaffBean> listDatas) {
        mList = listDatas;
        updateSections();
        notifyDataSetChanged();
    }

    /**
     * A section starts at row 0 and wherever a row's letter differs from the row before it. Rows
     * with letters A, A, B, # give indices [0, 2, 3] and letters [A, B, #]. A letter that comes
     * back after a different one starts a new section of its own.
     */
    private void updateSections() {
        List<Integer> indices = new ArrayList<>();
        List<String> letters = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            String letter = getLetter(mList.get(i));
            if (letters.isEmpty() || !letters.get(letters.size() - 1).equals(letter)) {
                indices.add(i);
                letters.add(letter);
            }
        }
        mSectionIndices = new int[indices.size()];
        for (int i = 0; i < indices.size(); i++) {
            mSectionIndices[i] = indices.get(i);
        }
        mSectionLetters = letters.toArray(new String[0]);
        sidebar.updateLetter(mSectionLetters);
    }

    /**
     * The upper-case pinyin initial of the name's first character, or "#" for an empty name or a
     * first character that gives no letter A-Z.
     */
    private String getLetter(StaffBean staff) {
        String name = staff.getName();
        if (StringUtils.isEmpty(name)) {
            return "#";
        }
        // Only the first character is converted. A PINYIN token gives its spelling and any other
        // token gives its source text.
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(name.substring(0, 1));
        StringBuilder sb = new StringBuilder();
        if (tokens != null) {
            for (HanziToPinyin.Token token : tokens) {
                sb.append(token.type == HanziToPinyin.Token.PINYIN ? token.target : token.source);
            }
        }
        if (sb.length() == 0) {
            return "#";
        }
        String letter = sb.substring(0, 1).toUpperCase();
        // The first character is upper-cased, and anything that is not then A-Z, such as a digit,
        // falls back to "#".
        return letter.matches("[A-Z]") ? letter : "#";
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.header, parent, false);
        }
        TextView text = convertView.findViewById(R.id.section_tv);
        text.setText(getLetter(mList.get(position)));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the letter's char code ('A' gives 65, '#' gives 35), so rows with the
        // same letter share one header.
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // The row is inflated without a parent, so no layout params come from the list.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_contact, null);
        }
        CircleImageView headIconIv = ViewHolder.get(view, R.id.head_icon_iv);
        ImageView checkBox = ViewHolder.get(view, R.id.checkBox);
        TextView name = ViewHolder.get(view, R.id.name);
        TextView myFriend = ViewHolder.get(view, R.id.myfriend);
        // The check box and the friend tag are hidden, as this list shows neither.
        checkBox.setVisibility(View.GONE);
        myFriend.setVisibility(View.GONE);
        StaffBean staffBean = mList.get(i);
        // The listener is set again on every bind, so a recycled row opens the profile of the
        // member it now shows.
        view.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, UserInfoActivity.class);
            intent.putExtra("id", staffBean.getUserId());
            mContext.startActivity(intent);
        });
        AvatarUtils.displayServerAvatar(headIconIv, staffBean.getPortraitUrl(), staffBean.getSex());
        name.setText(staffBean.getName());
        return view;
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (mSectionIndices.length == 0) {
            return 0;
        }
        // An out-of-range section is clamped into range. With section starts [0, 2, 3], a request
        // for section 5 becomes 2 and returns row 3.
        sectionIndex = Math.max(0, Math.min(sectionIndex, mSectionIndices.length - 1));
        return mSectionIndices[sectionIndex];
    }

    @Override
    public int getSectionForPosition(int position) {
        // This finds the first section that starts after the position, then steps back one. With
        // starts [0, 2, 3], position 1 stops at i = 1 and gives section 0. A position at or past
        // the last start gives the last section, and an empty list gives -1.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    /** The position of the letter's section plus one, as the list's setSelection expects; -1 if none. */
    public int getSectionForLetter(String letter) {
        // With starts [0, 2, 3] and letters [A, B, #], "B" returns 3.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (mSectionLetters[i].equals(letter)) {
                return mSectionIndices[i] + 1;
            }
        }
        return -1;
    }
}
