/*
 * Shows a contact list under sticky letter headers, with optional single or multi selection, and
 * feeds the section letters to a side bar. Each row's letter comes from the first character of its
 * name, converted through HanziToPinyin. Section start positions are found by scanning for places
 * where that letter changes, so the list must already be grouped by letter or one letter will show
 * up as several sections. The constructor and setNewData rebuild the indices first and then the
 * letters, because the letters are read from those indices. Selection lives on each StaffBean's
 * isSelected flag. Click handlers change that flag and then tell the listener whether every row is
 * now selected.
 */
package com.syvanix.oa.features.addressbook.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.features.im.utils.ViewHolder;
import com.syvanix.oa.features.im.utils.pinyin.HanziToPinyin;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.view.CircleImageView;
import com.syvanix.oa.view.SideBar;
import com.syvanix.oa.view.listview.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

public class AddressBookAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {


    private Context mContext;
    /**
     * -1 hides the check boxes and adds no click handling; 0 is single select, 1 is multi select.
     */
    private int type = -1;

    /**
     * Position of the one selected row in single-select mode, or -1 when nothing is selected;
     * lastItem holds the same row.
     */
    private int lastIndex = -1;
    private CheckBox checkedView = null;
    /**
     * Overwritten on each getLetter call, so it only ever holds the most recently computed letter.
     */
    private String letter;
    private SideBar sidebar;
    /**
     * Set to true by a row click; while it stays true, getView skips reloading avatars.
     * setNewData, setSelectData and setIsNotClickItem clear it.
     */
    private boolean isClickItem = false;
    private boolean isChatChoose = false;
    private boolean isAddMember = false;

    /**
     * User IDs that cannot be toggled while isAddMember is set in multi-select mode.
     */
    private ArrayList<String> preSelects = new ArrayList<>();

    private List<StaffBean> mList = new ArrayList<>();
    private SelectClickListener selectClickListener;

    /**
     * @param type 1 多选 0为单选
     * @param list
     */
    public AddressBookAdapter(Context context, int type, List<StaffBean> list, SideBar sidebar) {
        mContext = context;
        this.type = type;
        this.mList = list;
        // Must run before getSectionLetters, which reads mSectionIndices; the sidebar passed in
        // must not be null.
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        this.sidebar = sidebar;
        sidebar.updateLetter(mSectionLetters);
    }

    /**
     * Clears the single-select tracking, because lastIndex and lastItem point into the old list.
     */
    public void setNewData(List<StaffBean> listDatas) {
        isClickItem = false;
        lastIndex = -1;
        lastItem = null;
        this.mList = listDatas;
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        sidebar.updateLetter(mSectionLetters);
        notifyDataSetChanged();
    }

    /**
     * For letters A,A,B,D,D this returns [0,2,3]; for an empty list it returns null rather than an
     * empty array.
     */
    private int[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        if (!mList.isEmpty()) {
            char lastFirstChar = getLetter(mList.get(0)).charAt(0);
            sectionIndices.add(0);
            for (int i = 1; i < mList.size(); i++) {
                char firstChar = getLetter(mList.get(i)).charAt(0);
                if (firstChar != lastFirstChar) {
                    lastFirstChar = firstChar;
                    sectionIndices.add(i);
                }
            }
            int[] sections = new int[sectionIndices.size()];
            for (int i = 0; i < sectionIndices.size(); i++) {
                sections[i] = sectionIndices.get(i);
            }
            return sections;
        }
        return null;
    }

    private String[] mSectionLetters;
    private int[] mSectionIndices;

    /**
     * Builds an array in step with mSectionIndices, so [0,2,3] above gives ["A","B","D"]; returns
     * null when there are no indices.
     */
    private String[] getSectionLetters() {
        if (mSectionIndices != null) {
            String[] letters = new String[mSectionIndices.length];
            for (int i = 0; i < mSectionIndices.length; i++) {
                letters[i] = getLetter(mList.get(mSectionIndices[i]));
            }
            return letters;
        }
        return null;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        StaffBean staff = mList.get(position);
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.header, parent, false);
            holder.text = convertView.findViewById(R.id.section_tv);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        String headerLetter = getLetter(staff);
        // set header text as first char in name
        holder.text.setText(headerLetter);
        return convertView;
    }

    /**
     * Rows with the same id share one header; the id is the letter's char code, for example 'A'
     * gives 65 and '#' gives 35.
     */
    @Override
    public long getHeaderId(int position) {
        // return the first letter of the name as ID because this is what headers are based upon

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

    /**
     * Converts only the first character of the name. Pinyin tokens add their target and other
     * tokens add their source, and the first character of the result is upper-cased. An empty
     * name, an empty conversion, or anything outside A–Z gives "#", so a name starting with a
     * digit falls under "#".
     */
    private String getLetter(StaffBean staff) {
        String name = staff.getName();
        if (StringUtils.isEmpty(name)) {
            letter = "#";
            return letter;
        }
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(name.substring(0, 1));
        StringBuilder sb = new StringBuilder();
        if (tokens != null && tokens.size() > 0) {
            for (HanziToPinyin.Token token : tokens) {
                // type 2: pinyin token
                if (token.type == HanziToPinyin.Token.PINYIN) {
                    sb.append(token.target);
                } else {
                    sb.append(token.source);
                }
            }
        }
        if (TextUtils.isEmpty(sb)) {
            letter = "#";
            return letter;
        }
        // Upper-casing happens before the match, so a lowercase Latin initial still counts as a
        // letter.
        String pinyin = sb.toString().substring(0, 1).toUpperCase();

        // 正则表达式，判断首字母是否是英文字母
        if (pinyin.matches("[A-Z]")) {
            letter = pinyin.toUpperCase();
        } else {
            letter = "#";
        }

        return letter;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_contact, null);
        }
        CircleImageView headIconIv = ViewHolder.get(view, R.id.head_icon_iv);
        ImageView checkBox = ViewHolder.get(view, R.id.checkBox);
        TextView name = ViewHolder.get(view, R.id.name);
        TextView myFriend = ViewHolder.get(view, R.id.myfriend);
        myFriend.setVisibility(View.GONE);
        StaffBean staffBean = mList.get(i);
        // Check boxes show for any type except -1, but only types 0 and 1 get a click handler
        // below.
        checkBox.setVisibility(type != -1 ? View.VISIBLE : View.GONE);
        LogUtils.d("imSearchSelect1", staffBean.isSelected);
        checkBox.setImageResource(staffBean.isSelected ? R.mipmap.ic_check_true : R.mipmap.ic_check_false);
        if (type == 0 || type == 1) {
            view.setOnClickListener(v -> {
                // In chat-choose mode, a staff member with no user ID is turned away with a toast
                // before any selection state changes.
                if (isChatChoose && TextUtils.isEmpty(staffBean.getUserId())) {
                    ToastUtils.showShort("选择的用户没有开通IM功能!");
                    return;
                }
                if (type == 0) {//单选item改变
                    // No tracked selection: toggle this row and track it only if it ended up
                    // selected.
                    if (lastIndex == -1) {
                        staffBean.setSelected(!staffBean.isSelected());
                        lastIndex = !staffBean.isSelected() ? -1 : i;
                        lastItem = !staffBean.isSelected() ? null : staffBean;
                    } else if (lastIndex == i) {
                        staffBean.setSelected(false);
                        lastIndex = -1;
                        lastItem = null;
                    } else {
                        // Moving the selection: clear the previous row first. For example, with
                        // row 2 selected, clicking row 5 deselects 2 and sets lastIndex to 5.
                        if (lastItem != null) {//记录点中的item
                            lastItem.setSelected(false);
                        }
                        staffBean.setSelected(true);
                        lastIndex = i;
                        lastItem = staffBean;
                    }
                } else if (type == 1) {
                    //已经选中的禁止取消
                    if (isAddMember) {   //为新增成员
                        // Pre-selected members cannot be toggled when adding members.
                        if (preSelects.contains(staffBean.getUserId())) {
                            return;
                        }
                    }
                    staffBean.setSelected(!staffBean.isSelected());
                }
                isClickItem = true;
                if (selectClickListener != null) {
                    // The listener hears true only when the number of selected rows equals the row
                    // count.
                    selectClickListener.selectAll(getSelectData().size() == mList.size());
                }
                notifyDataSetChanged();
            });

        }

        // After a click the whole list redraws, and this check stops that redraw from requesting
        // every avatar again.
        if (!isClickItem) {
            AvatarUtils.displayServerAvatar(headIconIv, staffBean.getPortraitUrl(), staffBean.getSex());
        }
        name.setText(staffBean.getName());

        return view;
    }

    private StaffBean lastItem;

    /**
     * Builds a new list of the selected rows, in list order.
     */
    public List<StaffBean> getSelectData() {
        List<StaffBean> selectData = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            StaffBean staffBean = mList.get(i);
            if (staffBean.isSelected) {
                selectData.add(staffBean);
            }
        }
        return selectData;
    }

    /**
     * Matches by employee number, not by user ID. It only sets rows to selected and never clears
     * any, and it leaves lastIndex unchanged.
     */
    public void setSelectData(ArrayList<String> preSelectDatas) {
        for (String data : preSelectDatas) {
            for (int i = 0; i < mList.size(); i++) {
                StaffBean staffBean = mList.get(i);
                if (data.equals(staffBean.getEmployeeNo())) {
                    staffBean.setIsSelected(true);
                }
            }
        }
        isClickItem = false;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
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
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    /**
     * Returns the section's start position plus one, for example "B" with [0,2,3] gives 3, and -1
     * when the letter is not found or there is no data.
     */
    public int getSectionForLetter(String letter) {
        if (mSectionIndices == null) {
            return -1;
        }
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (mSectionLetters[i].equals(letter))
                return mSectionIndices[i] + 1;
        }
        return -1;
    }

    private static class HeaderViewHolder {
        TextView text;
    }

    /**
     * Lets the next redraw load avatars again.
     */
    public void setIsNotClickItem() {
        this.isClickItem = false;
    }

    public void setChatChoose(boolean chatChoose) {
        isChatChoose = chatChoose;
    }

    public void setIsAddMember(boolean addMember) {
        isAddMember = addMember;
    }

    public void setPreSelects(ArrayList<String> preSelects) {
        this.preSelects = preSelects;
    }

    /**
     * Sets every row's flag without notifying selectClickListener and without changing lastIndex.
     */
    public void selectAllData(boolean isSelectAll) {
        for (int i = 0; i < mList.size(); i++) {
            StaffBean sourceBean = mList.get(i);
            sourceBean.setIsSelected(isSelectAll);
        }
        notifyDataSetChanged();
    }


    public void setSelectClickListener(SelectClickListener selectClickListener) {
        this.selectClickListener = selectClickListener;
    }

    public interface SelectClickListener {
        void selectAll(boolean isAll);
    }

    /**
     * When isSelected is true, this toggles rather than sets the first row whose user ID matches.
     * Either way it refreshes the list and reports the all-selected state.
     */
    public void imSearchSelect(String userId, boolean isSelected) {
        if (isSelected) {
            for (int i = 0; i < mList.size(); i++) {
                StaffBean staffBean = mList.get(i);
                if (userId.equals(staffBean.getUserId())) {
                    staffBean.isSelected = !staffBean.isSelected;
                    LogUtils.d("imSearchSelect", staffBean.isSelected);
                    break;
                }
            }
        }
        notifyDataSetChanged();
        if (selectClickListener != null) {
            selectClickListener.selectAll(getSelectData().size() == mList.size());
        }
    }
}
