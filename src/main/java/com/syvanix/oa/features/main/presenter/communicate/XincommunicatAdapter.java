/*
 * Feeds StaffBean contacts into a sticky-header ListView with an alphabet SideBar. Each contact is
 * grouped by the first letter of its name's pinyin from getLetter, with "#" for anything outside A
 * to Z. Whenever a list is set, in the constructor or in setNewData, the adapter recomputes the
 * start position of each letter run and the matching letters, then pushes the letters to the
 * sidebar. getHeaderId, the SectionIndexer methods and getSectionForLetter all read these two
 * arrays. The list should already be ordered by letter, because a new section starts at every
 * change of letter.
 */
package com.syvanix.oa.features.main.presenter.communicate;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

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
 * 通讯录列表数据适配器
 */
public class XincommunicatAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
    /**
     * Letter of each section, parallel to mSectionIndices; null when the list is empty.
     */
    private String[] mSectionLetters;
    /**
     * 显示的数据
     */
    private List<StaffBean> mList = new ArrayList<>();
    private Context mContext;
    //存放存在的汉语拼音首字母和与之对应的列表位置
    private int[] mSectionIndices;
    /**
     * Set as a side effect of every getLetter call, so it holds the letter of the last contact
     * examined.
     */
    private String letter;
    private int lastIndex = -1;

    private SideBar sidebar;

    public XincommunicatAdapter(Context context, List<StaffBean> list, SideBar sidebar) {
        this.mContext = context;
        this.mList = list;
        // Indices must be computed before letters, because getSectionLetters reads
        // mSectionIndices.
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        this.sidebar = sidebar;
        // The sidebar receives the same array that getSections returns, so its letters match the
        // section order.
        sidebar.updateLetter(mSectionLetters);
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     */
    public void setNewData(List<StaffBean> list) {
        if (isClickItem) {
            isClickItem = false;
        }
        this.mList = list;
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        sidebar.updateLetter(mSectionLetters);
        notifyDataSetChanged();
    }

    private int[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        // An empty list yields null rather than an empty array, and the section methods below
        // check for it.
        if (mList.isEmpty()) return null;
        char lastFirstChar = getLetter(mList.get(0)).charAt(0);
        sectionIndices.add(0);
        for (int i = 1; i < mList.size(); i++) {
            // A section starts wherever the letter differs from the previous row; letters A, A, B,
            // D, D give indices [0, 2, 3]. An unsorted list such as A, B, A gives [0, 1, 2], with
            // A appearing twice.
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

    private String[] getSectionLetters() {
        if (mSectionIndices == null) return null;
        String[] letters = new String[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {
            // Each section's letter comes from its first row, so the example above gives [A, B,
            // D].
            letters[i] = getLetter(mList.get(mSectionIndices[i]));
        }
        return letters;
    }

    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        StaffBean mContent = mList.get(position);
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.header, parent, false);
            holder.text = convertView.findViewById(R.id.section_tv);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // The header shows the row's own letter, so rows with equal getHeaderId values show the
        // same header text.
        String sectionTitle = getLetter(mContent);
        holder.text.setText(sectionTitle);


        return convertView;
    }

    //判断是否选中
    private CheckBox checkedView = null;

    @Override
    public long getHeaderId(int position) {
        // The header id is the letter's char code, for example 65 for "A" and 35 for "#", so every
        // row with the same letter gets the same id.
        return getLetter(mList.get(position)).charAt(0);
    }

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

    private boolean isClickItem = false;
    private StaffBean lastItem;

    private String getLetter(StaffBean staffBean) {
        String name = staffBean.getName();
        // Tokens of the PINYIN type contribute their pinyin, and other tokens contribute their
        // source text unchanged.
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(name);
        StringBuilder pinyin = new StringBuilder();
        if (tokens != null && tokens.size() > 0) {
            for (HanziToPinyin.Token token : tokens) {
                // 类型2为拼音
                if (token.type == HanziToPinyin.Token.PINYIN) {
                    pinyin.append(token.target);
                } else {
                    pinyin.append(token.source);
                }
            }
        }
        // No tokens, or tokens that produce no text, give "#".
        if (TextUtils.isEmpty(pinyin)) {
            letter = "#";
            return letter;
        }
        String firstChar = pinyin.toString().substring(0, 1).toUpperCase();
        // Only A to Z after upper-casing counts as a letter; a first character such as "3" or "_"
        // falls into "#".
        if (firstChar.matches("[A-Z]")) {
            letter = firstChar.toUpperCase();
        } else {
            letter = "#";
        }
        return letter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent means the layout_* parameters on the item's root
            // element are not applied from the XML.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact, null);
        }
        CircleImageView headIcon = ViewHolder.get(convertView, R.id.head_icon_iv);
        TextView username = ViewHolder.get(convertView, R.id.name);
        RelativeLayout personInfo = ViewHolder.get(convertView, R.id.communicat_item);
        TextView isfriend = ViewHolder.get(convertView, R.id.myfriend);

        final StaffBean userInfo = mList.get(position);

        AvatarUtils.displayServerAvatar(headIcon, userInfo.getPortraitUrl(), userInfo.getSex());
        username.setText(userInfo.getName());
        // 拿到id、部门
        String id = userInfo.getUserId();
        String dept = userInfo.getDeptId();

        //userInfo.getIsFriend()判断是否显示朋友标签
        int isFriend = userInfo.getIsFriend();
        // Only 0 and 1 change visibility; any other value keeps whatever visibility the recycled
        // view had last.
        if (isFriend == 0) {
            isfriend.setVisibility(View.GONE);
        } else if (isFriend == 1) {
            isfriend.setVisibility(View.VISIBLE);
        }

        personInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UserInfoActivity.class);
                // The whole StaffBean is put in the intent under the "info" key for
                // UserInfoActivity.
                intent.putExtra("info", userInfo);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // With no sections this returns 0. Otherwise the requested section is clamped into range,
        // so an index past the end goes to the last section and a negative one goes to the first.
        if (mSectionIndices == null || mSectionIndices.length == 0) {
            return 0;
        }
        if (sectionIndex >= mSectionIndices.length) {
            sectionIndex = mSectionIndices.length - 1;
        } else if (sectionIndex < 0) {
            sectionIndex = 0;
        }
        return mSectionIndices[sectionIndex];
    }

    @Override
    public int getSectionForPosition(int position) {
        if (mSectionIndices == null) {
            return -1;
        }
        for (int i = 0; i < mSectionIndices.length; i++) {
            // Returns the section before the first start index greater than position; with starts
            // [0, 2, 3], position 1 gives 0 and position 2 gives 1.
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        // A position at or past the last start belongs to the last section, so position 4 in the
        // example gives 2.
        return mSectionIndices.length - 1;
    }

    /**
     * 获取列表中首字母首次出现的位置
     *
     * @param str
     * @return
     */
    public int getSectionForLetter(String str) {
        if (mSectionIndices == null) return -1;
        // 通讯录条目首字母与点击的一致时
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (mSectionLetters[i].equals(str)) {
                // Returns one past the first row of the matching section, or -1 if the letter has
                // no section; with starts [0, 2, 3] and letters [A, B, D], "B" gives 3 and "C"
                // gives -1.
                return mSectionIndices[i] + 1;
            }
        }
        return -1;
    }

    private boolean isChatChoose = false;
    private boolean isAddMember = false;
    private ArrayList<String> preSelects = new ArrayList<String>();
    
}
