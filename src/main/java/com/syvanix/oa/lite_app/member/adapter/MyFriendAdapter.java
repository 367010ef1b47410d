/*
 * Shows a friend list with sticky headers and a letter index. Each friend's full name is turned
 * into a letter A–Z, or '#', through pinyin conversion. Runs of the same letter become sections.
 * The constructor and setNewData rebuild the section start positions and letters, then pass the
 * letters to the SideBar, so headers, section lookups and the sidebar all read the same arrays.
 * Each row shows name, company and department and opens the user info screen on tap; its delete
 * button is passed to MyFriendActivity when that activity is the context.
 */
package com.syvanix.oa.lite_app.member.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.ContactFriendBean;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.features.im.utils.ViewHolder;
import com.syvanix.oa.features.im.utils.pinyin.HanziToPinyin;
import com.syvanix.oa.lite_app.member.MyFriendActivity;
import com.syvanix.oa.view.SideBar;
import com.syvanix.oa.view.listview.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the friend list, grouped into sections by the first letter of the name
 */
public class MyFriendAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    /**
     * Start position of each section in mList, in list order, for example [0, 2, 3] for letters A,
     * A, B, D, D; null when the list is empty.
     */
    private int[] mSectionIndices;
    private int lastIndex = -1;
    private StaffBean lastItem;
    private CheckBox checkedView = null;
    private List<ContactFriendBean> mList = new ArrayList<>();

    private boolean isClickItem = false;
    private boolean isChatChoose = false;
    private boolean isAddMember = false;
    private ArrayList<String> preSelects = new ArrayList<>();

    /**
     * Holds the letter for each entry of mSectionIndices at the same index, for example [A, B, D];
     * null when the list is empty.
     */
    private String[] mSectionLetters;
    private Context mContext;
    private SideBar sidebar;

    /**
     * mList must be non-null because getSectionIndices calls isEmpty on it, and sideBar must be
     * non-null because updateLetter is called on it here.
     */
    public MyFriendAdapter(Context mContext, List<ContactFriendBean> data, SideBar sideBar) {
        this.sidebar = sideBar;
        this.mContext = mContext;
        this.mList = data;
        // Indices must be built before letters, because getSectionLetters reads mSectionIndices.
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        this.sidebar = sideBar;
        sidebar.updateLetter(mSectionLetters);
    }

    public List<ContactFriendBean> getData() {
        return mList;
    }

    /**
     * Uses the same order as the constructor: indices, then letters, then the sidebar, then
     * notifyDataSetChanged so the ListView rebinds rows and headers.
     */
    public void setNewData(List<ContactFriendBean> data) {
        isClickItem = false;
        this.mList = data;
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        sidebar.updateLetter(mSectionLetters);
        notifyDataSetChanged();

    }

    /**
     * A new section starts wherever the first character of the letter changes, so each letter gets
     * a single section only if the list is already sorted by letter; A, B, A would give three
     * sections.
     */
    private int[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<>();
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

    private String[] getSectionLetters() {
        if (mSectionIndices != null) {
            String[] letters = new String[mSectionIndices.length];
            for (int i = 0; i < mSectionIndices.length; i++) {
                letters[i] = getLetter(mList.get(mSectionIndices[i]));
            }
            return letters;
        } else {
            return null;
        }
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        ContactFriendBean staffBaseInfo = mList.get(position);
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.header, parent, false);
            holder.text = convertView.findViewById(R.id.section_tv);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        String headerText = getLetter(staffBaseInfo);
        holder.text.setText(headerText);
        return convertView;
    }

    /**
     * The letter's char is the header ID, for example 'A' gives 65, so rows with the same letter
     * share one header, and every '#' row shares another.
     */
    @Override
    public long getHeaderId(int position) {
        //return the first letter of the name as ID because this is what headers are based upon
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

    private String letter;

    /**
     * Joins the pinyin of converted tokens with the raw text of the others, then keeps the first
     * character uppercased only if it is A–Z. For example, a name whose pinyin starts "zhang"
     * gives "Z", and a name starting with "3" gives "#". The result is also stored in the letter
     * field before it is returned.
     */
    private String getLetter(ContactFriendBean item) {
        String fullName = item.getFullName();
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(fullName);
        StringBuilder sb = new StringBuilder();
        if (tokens != null && tokens.size() > 0) {
            for (HanziToPinyin.Token token : tokens) {
                // type 2: token converted to pinyin
                if (token.type == HanziToPinyin.Token.PINYIN) {
                    sb.append(token.target);
                } else {
                    sb.append(token.source);
                }
            }
        }
        // An empty build, from a name with no tokens, falls back to "#".
        if (TextUtils.isEmpty(sb)) {
            letter = "#";
        } else {
            String letter = sb.toString().substring(0, 1).toUpperCase();
            if (letter.matches("[A-Z]")) {
                this.letter = letter.toUpperCase();
            } else {
                this.letter = "#";
            }
        }
        return this.letter;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact_friend, null);
        }

        TextView zhiwei = ViewHolder.get(convertView, R.id.hao_zhi);
        TextView name = ViewHolder.get(convertView, R.id.name);
        TextView company = ViewHolder.get(convertView, R.id.hao_gongsi);
        LinearLayout llContent = ViewHolder.get(convertView, R.id.content);
        TextView tvDel = ViewHolder.get(convertView, R.id.tvDel);

        final ContactFriendBean item = mList.get(position);
        EasySwipeMenuLayout swipeMenu = ViewHolder.get(convertView, R.id.swipeMenu);

        String companyName = item.getCompany();
        String deptName = item.getDeptName();
        // The position is captured when the row is bound; deletion is forwarded only if the
        // context is MyFriendActivity, and any other context ignores the tap.
        tvDel.setOnClickListener(v -> {
            if (mContext instanceof MyFriendActivity) {
                ((MyFriendActivity) mContext).delFriend(position, mList.get(position), swipeMenu);
            }
        });
        llContent.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, UserInfoActivity.class);
            // With no user ID, the whole friend is passed as a StaffBean under "info"; otherwise
            // only the ID is passed under "id".
            if (StringUtils.isEmpty(item.getUserId())) {
                intent.putExtra("info", item.toStaffBean());
            } else {
                intent.putExtra("id", item.getUserId());
            }
            mContext.startActivity(intent);
        });
        name.setText(item.getFullName());
        company.setText(item.getCompany());
        if (!StringUtils.isEmpty(deptName)) {
            zhiwei.setText("-" + item.getDeptName());
        } else {
            zhiwei.setText(null);
        }
        if (!StringUtils.isEmpty(companyName)) {
            company.setText(item.getCompany());
            company.setVisibility(View.VISIBLE);
        } else {
            company.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    //获取指定分区的起始位置
    @Override
    public int getPositionForSection(int sectionIndex) {
        if (mSectionIndices == null || mSectionIndices.length == 0) {
            return 0;
        }
        // Out-of-range indexes are clamped: with three sections, index 5 becomes 2 and index -1
        // becomes 0.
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
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    /**
     * Looks up a sidebar letter and returns its section's start position plus one, or -1 when the
     * list is empty or the letter has no section.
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
    public long getItemId(int position) {
        return position;
    }

    private static class HeaderViewHolder {
        TextView text;
    }
}
