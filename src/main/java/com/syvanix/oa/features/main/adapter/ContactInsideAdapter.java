/*
 * Backs a sticky-header contact list grouped by the first letter of each name's pinyin, with a
 * SideBar showing one letter per group. The section start rows and letters are rebuilt from the
 * rows in the constructor and in setNewData, then pushed to the sidebar. getSectionForLetter maps
 * a sidebar letter back to a list position. Each row shows an avatar, a name-department label and
 * an employee number. A new section starts wherever a row's letter differs from the row before it,
 * so rows must already be ordered by letter to get one section per letter.
 */
package com.syvanix.oa.features.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvanix.oa.R;
import com.syvanix.oa.bean.AddressInsideEntity;
import com.syvanix.oa.features.im.utils.ViewHolder;
import com.syvanix.oa.features.im.utils.pinyin.HanziToPinyin;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.view.CircleImageView;
import com.syvanix.oa.view.SideBar;
import com.syvanix.oa.view.listview.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact list adapter with letter headers
 */

public class ContactInsideAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private Context context;
    /**
     * Parallel arrays: mSectionIndices[i] is the first row of section i and mSectionLetters[i] is
     * its letter; both are null when there are no rows.
     */
    private int[] mSectionIndices;
    private String[] mSectionLetters;
    private SideBar sidebar;

    /**
     * Holds only the last letter computed by getLetter.
     */
    private String letter;

    private List<AddressInsideEntity.RowsBean> rowss;
    /**
     * Set to false by setNewData and setIsNotClickItem.
     */
    private boolean isClickItem = false;


    public ContactInsideAdapter(Context context, List<AddressInsideEntity.RowsBean> data, SideBar sidebar) {
        this.context = context;
        this.rowss = data;
        // Indices must be built before letters, because getSectionLetters reads mSectionIndices.
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        this.sidebar = sidebar;
        this.sidebar.updateLetter(mSectionLetters);
    }

    public void setNewData(List<AddressInsideEntity.RowsBean> data) {
        isClickItem = false;
        this.rowss = data;
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        sidebar.updateLetter(mSectionLetters);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rowss.size();
    }

    @Override
    public Object getItem(int position) {
        return rowss.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the root layout params from the item XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contact, null);
        }
        TextView tvFriend = ViewHolder.get(convertView, R.id.myfriend);
        // The friend label is hidden for every row in this list.
        tvFriend.setVisibility(View.GONE);
        CircleImageView imageView = ViewHolder.get(convertView, R.id.head_icon_iv);
        TextView name = ViewHolder.get(convertView, R.id.name);
        TextView userId = ViewHolder.get(convertView, R.id.userId);
        AddressInsideEntity.RowsBean rowsBean = rowss.get(position);
        if (rowsBean != null) {
            if (rowsBean.getHeadImg() != null && !TextUtils.isEmpty(rowsBean.getHeadImg())) {
                AvatarUtils.displayServerAvatar(imageView, rowsBean.getHeadImg(), rowsBean.getSex());
            } else {
                imageView.setImageResource(R.mipmap.ic_headimg_default_man);
            }
            String staffName = rowsBean.getName();
            String deptName = rowsBean.getDeptName();
            // Shows "name-dept" when both are non-empty. If either is null, only the other is
            // shown. If both are present but one is empty, the non-empty one is shown.
            if (staffName != null && deptName != null) {
                if (!staffName.isEmpty() && !deptName.isEmpty()) {
                    name.setText(staffName + "-" + deptName);
                } else {
                    name.setText(staffName.isEmpty() ? deptName : staffName);
                }
            } else {
                if (staffName != null && deptName == null) {
                    name.setText(staffName);
                } else {
                    name.setText(deptName);
                }
            }
            String employeeNo = rowss.get(position).getEmployeeNo();
            if (!TextUtils.isEmpty(employeeNo)) {
                userId.setText(employeeNo);
            } else {
                // Cleared explicitly so a reused view does not keep an earlier row's number.
                userId.setText("");
            }
        }
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        AddressInsideEntity.RowsBean rowsBean = rowss.get(position);
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.header, parent, false);
            holder.text = convertView.findViewById(R.id.section_tv);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // set header text as the section letter of the name
        String headerText = getLetter(rowsBean);
        holder.text.setText(headerText);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // the section letter's first character is the header id
        AddressInsideEntity.RowsBean rowsBean = rowss.get(position);
        // Every row in a section gets the same id, e.g. 'B' gives 66, which is how the sticky list
        // groups them; all rows whose letter is "#" share one group.
        return getLetter(rowsBean).charAt(0);
    }

    private String getLetter(AddressInsideEntity.RowsBean rowsBean) {
        String name = rowsBean.getName();
        // Chinese characters add their pinyin and any other token adds its source text, so the
        // first character of the result decides the letter.
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(name);
        StringBuilder pinyiName = new StringBuilder();
        if (tokens != null && tokens.size() > 0) {
            for (HanziToPinyin.Token token : tokens) {
                if (HanziToPinyin.Token.PINYIN == token.type) {
                    pinyiName.append(token.target);
                } else {
                    pinyiName.append(token.source);
                }
            }
        }
        if (pinyiName.length() > 0) {
            // Only the first character counts: a pinyin starting "li" gives "L", while a digit or
            // other non-A–Z character gives "#", as does a name that yields no tokens.
            letter = pinyiName.toString().substring(0, 1).toUpperCase();
            if (letter.matches("[A-Z]")) {
                letter = letter.toUpperCase();
            } else {
                letter = "#";
            }
            return letter;
        } else {
            return "#";
        }
    }


    private static class HeaderViewHolder {
        TextView text;
    }


    /**
     * Returns the section's start row plus one, e.g. "C" starting at row 4 gives 5; returns -1
     * when the letter has no section or there are no rows, and the match is case-sensitive.
     */
    public int getSectionForLetter(final String sectionLetter) {
        if (mSectionIndices != null) {
            for (int i = 0; i < mSectionIndices.length; i++) {
                if (mSectionLetters[i].equals(sectionLetter)) {
                    return mSectionIndices[i] + 1;
                }
            }
        }
        return -1;
    }

    /**
     * Walks the rows once and records row 0 plus every row whose letter differs from the previous
     * row's, e.g. letters A,A,B,B,A give [0,2,4], so an out-of-order row opens a second A section.
     */
    private int[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        if (rowss.size() > 0) {
            char lastFirstChar = getLetter(rowss.get(0)).charAt(0);
            sectionIndices.add(0);
            for (int i = 1; i < rowss.size(); i++) {
                if (getLetter(rowss.get(i)).charAt(0) != lastFirstChar) {
                    lastFirstChar = getLetter(rowss.get(i)).charAt(0);
                    sectionIndices.add(i);
                }
            }
            int[] sections = new int[sectionIndices.size()];
            for (int i = 0; i < sectionIndices.size(); i++) {
                sections[i] = sectionIndices.get(i);
            }
            return sections;
        } else {
            return null;
        }
    }

    private String[] getSectionLetters() {
        if (mSectionIndices != null) {
            String[] letters = new String[mSectionIndices.length];
            for (int i = 0; i < mSectionIndices.length; i++) {
                // Each section's letter is taken from its first row.
                letters[i] = getLetter(rowss.get(mSectionIndices[i]));
            }
            return letters;
        }
        return null;
    }

    /**
     * Resets the same flag that setNewData clears.
     */
    public void setIsNotClickItem() {
        this.isClickItem = false;
    }
}
