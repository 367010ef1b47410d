/*
 * Shows contacts in a list grouped under sticky letter headers, with a side letter bar and
 * optional single or multiple selection. The constructor and setNewData find each section's start
 * by scanning for rows whose first letter differs from the row before. They then read the letters
 * at those starts and push them to the sidebar. A section is contiguous only if the incoming list
 * is already ordered by letter; otherwise a letter repeats as several sections. Clicks change each
 * bean's selected flag, report the new selected count to the listener and redraw the list.
 */
package com.syvanix.oa.relationship.friend.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.syvanix.oa.R;
import com.syvanix.oa.entity.SystemContactBean;
import com.syvanix.oa.features.im.utils.ViewHolder;
import com.syvanix.oa.features.im.utils.pinyin.HanziToPinyin;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.view.CircleImageView;
import com.syvanix.oa.view.SideBar;
import com.syvanix.oa.view.listview.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

public class SystemContactAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
    /**
     * A value of -1 hides checkboxes and adds no click handling. 0 gives single selection and 1
     * gives multiple selection. Any other value shows checkboxes but adds no click listener.
     */
    private int type = -1;
    private List<SystemContactBean> mList = new ArrayList<>();
    private Context mContext;
    private int[] mSectionIndices; //存储首字母位置
    private String[] mSectionLetters; //存储首字母
    private SideBar sidebar;
    /**
     * Set by the first click and cleared only by setNewData; getView reads it to decide whether an
     * avatar needs reloading.
     */
    private boolean isClickItem = false;
    private SelectCountChangeListener selectCountChangeListener;
    /**
     * For single selection only: the position and bean of the one selected row, or -1 and null
     * when nothing is selected.
     */
    private int lastIndex = -1;
    private SystemContactBean lastItem;
    private boolean isAddMember = false;

    public SystemContactAdapter(Context context, int type, List<SystemContactBean> list, SideBar sidebar) {
        this.mContext = context;
        this.type = type;
        this.mList = list;
        // Letters are read at the stored indices, so the indices must be computed first. The list
        // and sidebar must be non-null.
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        this.sidebar = sidebar;
        sidebar.updateLetter(mSectionLetters);


    }


    public void setNewData(List<SystemContactBean> data) {
        // The old lastIndex and lastItem refer to the previous list, so they are cleared. Selected
        // flags already on the new beans are kept.
        isClickItem = false;
        lastIndex = -1;
        lastItem = null;
        this.mList = data;
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        sidebar.updateLetter(mSectionLetters);

        notifyDataSetChanged();
    }


    /**
     * 首字母位置集
     */
    private int[] getSectionIndices() {
        // Example: row letters A, A, B, C, C give [0, 2, 3]. An empty list gives null rather than
        // an empty array.
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        if (mList.isEmpty()) {
            return null;
        }
        char lastFirstChar = getLetter(mList.get(0)).charAt(0);
        sectionIndices.add(0);
        for (int i = 1; i < mList.size(); i++) {
            if (getLetter(mList.get(i)).charAt(0) != lastFirstChar) {
                lastFirstChar = getLetter(mList.get(i)).charAt(0);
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
        // Passes an empty list's null on, so getSections also returns null.
        if (mSectionIndices == null) {
            return null;
        }
        String[] letters = new String[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {
            letters[i] = getLetter(mList.get(mSectionIndices[i]));
        }
        return letters;
    }


    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        SystemContactBean contactFriendBean = mList.get(position);
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.header, parent, false);
            holder.text = convertView.findViewById(R.id.section_tv);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // The row at this position is the first row of its header group, and its letter becomes
        // the header text.
        holder.text.setText(getLetter(contactFriendBean));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {


        // Rows with the same letter share one header because the id is the letter's char code. For
        // example, "A" gives 65 and "#" gives 35.
        return getLetter(mList.get(position)).charAt(0);
    }

    /**
     * 头部View
     */

    private static class HeaderViewHolder {
        TextView text;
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

    private String letter;

    /**
     * Only the first character of the full name is converted to pinyin. The result is a single
     * uppercase A–Z letter, or "#" for an empty name, an empty conversion, or a first character
     * that is not a Latin letter. For example, "alice" gives "A" and "9lives" gives "#".
     */
    private String getLetter(SystemContactBean contactFriendBean) {
        String fullName = contactFriendBean.getFullName();
        if (StringUtils.isEmpty(fullName)) {
            return letter = "#";
        }
        ArrayList<HanziToPinyin.Token> pinyinList = HanziToPinyin.getInstance().get(fullName.substring(0, 1));
        StringBuilder sb = new StringBuilder();
        if (pinyinList != null && !pinyinList.isEmpty()) {
            for (HanziToPinyin.Token token : pinyinList) {
                // PINYIN tokens carry pinyin. Other tokens keep the source text, so Latin letters
                // pass through.
                if (token.type == HanziToPinyin.Token.PINYIN) { //拼音
                    sb.append(token.target);
                } else {
                    sb.append(token.source);
                }
            }
        }

        if (TextUtils.isEmpty(sb)) {
            return letter = "#";
        }

        // The letter is uppercased before the check, so lowercase Latin names also map to A–Z.
        String firstLetter = sb.toString().substring(0, 1).toUpperCase();

        if (firstLetter.matches("[A-Z]")) {
            return letter = (firstLetter).toUpperCase();
        } else {
            return letter = "#";
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact, null);
        }
        CircleImageView cirleHeadIcon = ViewHolder.get(convertView, R.id.head_icon_iv);
        ImageView checkBox = ViewHolder.get(convertView, R.id.checkBox);
        TextView name = ViewHolder.get(convertView, R.id.name);
        TextView userId = ViewHolder.get(convertView, R.id.userId);
        TextView myFriend = ViewHolder.get(convertView, R.id.myfriend);
        // Both the id and the friend marker are hidden on every bind, whatever the bean holds.
        userId.setVisibility(View.GONE);         //屏蔽userid
        SystemContactBean bean = mList.get(position);
        myFriend.setVisibility(View.GONE);
        checkBox.setVisibility(type == -1 ? View.GONE : View.VISIBLE);
        checkBox.setImageResource(bean.isSelected() ? R.mipmap.ic_check_true : R.mipmap.ic_check_false);


        // The listener is replaced on each bind so it captures this row's current bean and
        // position.
        if (this.type == 0 || this.type == 1) {
            convertView.setOnClickListener(v -> {
                if (this.type == 0) { //单选
                    // Example: with nothing selected, clicking row 3 selects it. Clicking row 5
                    // then clears row 3's bean and selects row 5. Clicking row 5 again clears it.
                    // If the bean was already selected while lastIndex is -1, the toggle deselects
                    // it and the tracking stays empty.
                    if (lastIndex == -1) {
                        bean.setSelected(!bean.isSelected());
                        lastIndex = bean.isSelected() ? position : -1;
                        lastItem = bean.isSelected() ? bean : null;
                    } else if (lastIndex == position) {
                        bean.setSelected(false);
                        lastIndex = -1;
                        lastItem = null;
                    } else {
                        if (lastItem != null) {
                            lastItem.setSelected(false);
                        }
                        bean.setSelected(true);
                        lastIndex = position;
                        lastItem = bean;
                    }
                } else if (this.type == 1) { //多选
                    bean.setSelected(!bean.isSelected());
                }
                // After any click, rebinds skip avatar loading for rows that already show their
                // own contact's avatar, until setNewData is called.
                isClickItem = true;
                // The count is recomputed over the whole list on every click, not adjusted by one.
                if (selectCountChangeListener != null) {
                    int count = 0;
                    for (SystemContactBean item : mList) {
                        if (item.isSelected()) {
                            count++;
                        }
                    }
                    selectCountChangeListener.selectCount(count);
                }
                notifyDataSetChanged();
            });
        }
        // The bean is stored on the image view under its own id. Once any click has happened, a
        // recycled row that still shows the same bean skips reloading, which avoids an avatar
        // flicker on redraw.
        if (!isClickItem || cirleHeadIcon.getTag(R.id.head_icon_iv) != bean) {
            AvatarUtils.loadSystemContactHeadImg(cirleHeadIcon, bean.getHeadImgUrl());
            cirleHeadIcon.setTag(R.id.head_icon_iv, bean);
        }

        name.setText(bean.getFullName());


        return convertView;
    }


    /**
     * Returns a new list of the selected beans in list order.
     */
    public List<SystemContactBean> getSelectData() {

        List<SystemContactBean> selectList = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            SystemContactBean contactFriendBean = mList.get(i);
            if (contactFriendBean.isSelected()) {
                selectList.add(contactFriendBean);
            }
        }
        return selectList;
    }


    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }


    @Override
    public int getPositionForSection(int section) {
        // With no sections, every request maps to position 0. Out-of-range sections are clamped:
        // with 3 sections, section 5 gives index 2's start and section -1 gives index 0's start.
        if (mSectionIndices == null || mSectionIndices.length == 0) {
            return 0;
        }
        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        if (mSectionIndices == null) {
            return -1;
        }
        // The method returns the section before the first start that lies past the position. With
        // starts [0, 2, 3], position 1 gives 0 and position 4 gives 2. A negative position gives
        // -1.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    /**
     * 根据首字母返回其分组起始位置加一，找不到时返回-1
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

    /**
     * 全选/全不选
     */
    public void selectAllOperation(boolean isSelectAll) {
        // Every bean's flag is set, the count is reported as for a click, and the list is redrawn.
        if (isSelectAll) {
            for (SystemContactBean data : mList) {
                data.setSelected(true);
            }
        } else {
            for (SystemContactBean data : mList) {
                data.setSelected(false);
            }
        }
        if (selectCountChangeListener != null) {
            int count = 0;
            for (SystemContactBean item : mList) {
                if (item.isSelected()) {
                    count++;
                }
            }
            selectCountChangeListener.selectCount(count);
        }
        notifyDataSetChanged();
    }

    public void setSelectCountChangeListener(SelectCountChangeListener selectCountChangeListener) {
        this.selectCountChangeListener = selectCountChangeListener;
    }

    /**
     * Receives the total number of selected beans after each click or select-all change.
     */
    public interface SelectCountChangeListener {
        void selectCount(int count);
    }
}
