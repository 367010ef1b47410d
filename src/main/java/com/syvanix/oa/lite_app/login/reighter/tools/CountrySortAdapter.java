/*
 * Feeds a ListView of country rows, showing the name and number on every row and a letter header
 * above the first row of each letter group. A row's section is the character code of the first
 * character of its sortLetters. The header shows only when the first row found with that code is
 * the row itself, so rows must arrive grouped by letter. updateListView swaps in a new list,
 * turning null into an empty one, and redraws.
 */
package com.syvanix.oa.lite_app.login.reighter.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.syvanix.oa.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountrySortAdapter extends BaseAdapter implements SectionIndexer {
    private List<CountrySortModel> mList;
    private Context mContext;
    LayoutInflater mInflater;

    public CountrySortAdapter(Context mContext, List<CountrySortModel> mList) {
        this.mContext = mContext;
        if (mList == null) {
            this.mList = new ArrayList<CountrySortModel>();
        } else {
            this.mList = mList;
        }

    }

    public int getCount() {
        return this.mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {

        // A row is inflated only when no recycled view is offered, and its holder is kept as the
        // tag so reuse skips the lookups.
        if (view == null) {
            ViewHolder holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.coogame_country_item, null);
            holder.country_sortName = view
                    .findViewById(R.id.country_catalog);
            holder.country_name = view
                    .findViewById(R.id.country_name);
            holder.country_number = view
                    .findViewById(R.id.country_number);
            view.setTag(holder);
        }

        ViewHolder viewHolder = (ViewHolder) view.getTag();
        final CountrySortModel mContent = mList.get(position);
        int section = getSectionForPosition(position);

        // 头部赋值
        if (position == getPositionForSection(section)) {
            viewHolder.country_sortName.setVisibility(View.VISIBLE);
            viewHolder.country_sortName.setText(mContent.sortLetters);
        } else {
            viewHolder.country_sortName.setVisibility(View.GONE);
        }

        viewHolder.country_name.setText(mList.get(position).countryName);
        viewHolder.country_number.setText(mList.get(position).countryNumber);

        return view;

    }

    /**
     * 包含的控件
     *
     */
    public static class ViewHolder {

        public TextView country_name;
        public TextView country_number;
        /**
         * 通讯录显示字母
         */
        public TextView country_sortName;

    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    @Override
    public int getSectionForPosition(int position) {
        // Each row's sortLetters must be non-empty, and the result is a char code, such as 65 for
        // "A".
        return mList.get(position).sortLetters.charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    @Override
    public int getPositionForSection(int section) {
        // Section 42 is answered with position 0 without scanning.
        if (section == 42) {
            return 0;
        } else {
            for (int i = 0; i < getCount(); i++) {
                String sortStr = mList.get(i).sortLetters;
                // Letters are upper-cased before comparing, and the first match wins; -1 means no
                // row matches.
                char firstChar = sortStr.toUpperCase(Locale.CHINESE).charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     */
    public void updateListView(List<CountrySortModel> list) {
        if (list == null) {
            this.mList = new ArrayList<CountrySortModel>();
        } else {
            this.mList = list;
        }

        notifyDataSetChanged();
    }
}
