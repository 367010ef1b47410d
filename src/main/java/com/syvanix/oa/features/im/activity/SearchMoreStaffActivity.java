/*
 * Lets the user search the locally stored staff table and open a chosen person's profile. onCreate
 * takes an initial query from the "filterString" extra, initView binds the list to
 * StaffListAdapter, and initData loads every StaffBean from the DAO, then attaches the text
 * watcher before pre-filling the search box so the preset query goes down the same path as typed
 * input. A non-empty query first runs a SQL LIKE search over several columns. Only when that
 * returns nothing does it fall back to an in-memory scan: by user id or mobile for digit-only
 * input, or by name, post and department text and pinyin otherwise. Every outcome ends in
 * loadResult, which swaps the adapter's rows and toggles the no-result tip.
 */
package com.syvanix.oa.features.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.github.promeg.pinyinhelper.Pinyin;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.features.im.utils.Utils;
import com.syvanix.oa.features.im.utils.query.TextSearcher;
import com.syvanix.oa.greendao.StaffBeanDao;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.utils.DaoHelper;
import com.syvanix.oa.view.CircleImageView;
import com.syvanix.oa.view.ClearWriteEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.jsoup.helper.StringUtil;

/**
 * 搜索员工
 */

public class SearchMoreStaffActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ClearWriteEditText mSearchEditText;
    /**
     * Current query text, first from the intent extra and then from each text change. loadResult
     * reads it to build the no-result tip, so it must be set before any search runs.
     */
    private String             mFilterString;
    private ListView           mFriendListView;
    private TextView           mSearchNoResultsTextView;
    private LinearLayout       mFriendListResultLinearLayout;
    private TextView           mPressBackTextView;//退出当前界面Button
    private TextView tvNodataTip;
    private TextView textViewTag;
    private RelativeLayout searchRl;

    private StaffListAdapter       staffListAdapter;

    /**
     * The full staff table once initData runs. It is shown for an empty query and is the source of
     * the in-memory fallback scan. The adapter is created in initView with the earlier empty list
     * and only sees data through setNewData.
     */
    private List<StaffBean> allStaffBeanList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_friends_detail_info);
        mFilterString = getIntent().getStringExtra("filterString");
        initView();
        initData();
    }

    public void initView() {
        searchRl = findViewById(R.id.bar_search);
        mSearchEditText = findViewById(R.id.ac_et_search);
        mFriendListView = findViewById(R.id.ac_lv_friend_list_detail_info);
        textViewTag = findViewById(R.id.tv_tag);
        mSearchNoResultsTextView = findViewById(R.id.ac_tv_search_no_results);
        mPressBackTextView = findViewById(R.id.ac_iv_press_back);
        tvNodataTip = findViewById(R.id.tv_search_nodata_tip);
        mFriendListResultLinearLayout = findViewById(R.id.ac_ll_friend_list_result);
        staffListAdapter = new StaffListAdapter(allStaffBeanList);
        mFriendListView.setAdapter(staffListAdapter);
        textViewTag.setText("通讯录");
        BarUtils.addMarginTopEqualStatusBarHeight(searchRl);
    }

    public void initData() {
        // Reassigns the field rather than filling the list the adapter already holds, so rows
        // appear only after the first loadResult call.
        allStaffBeanList = DaoHelper.getSession().getStaffBeanDao().loadAll();

        //监听搜索输入
        mSearchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mFilterString = s.toString();
                if (TextUtils.isEmpty(mFilterString)) {
                    loadResult(allStaffBeanList);
                } else {
                    searchByKeyword(mFilterString);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //退出当前页面
        mPressBackTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mFriendListView.setOnItemClickListener(this);
        // 设置EditText默认值
        mSearchEditText.setText(mFilterString);
        // 设置editText焦点的位置
        mSearchEditText.setSelection(mSearchEditText.getText().toString().length());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //从ListView的Adapter中获得点击到的员工信息
        StaffBean staffBean = staffListAdapter.getItem(position);
        // getItem returns null for a position past the current rows, so a stale click opens
        // nothing.
        if (staffBean != null) {
            Intent intent = new Intent(this, UserInfoActivity.class);
            intent.putExtra("id", staffBean.getUserId());
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        // Hides the keyboard while the edit text is still attached, before the base teardown.
        KeyboardUtils.hideSoftInput(mSearchEditText);
        super.onDestroy();
    }

    /**
     * The DAO query wins whenever it finds anything. The pinyin and id fallback only runs on an
     * empty database result.
     */
    private void searchByKeyword(String s) {
        List<StaffBean> staffBeans = queryByKeyWord(s);
        if (!staffBeans.isEmpty()) {
            loadResult(staffBeans);
        } else {
            queryByKeyWordToPinyin(s);
        }
    }


    private void loadResult(List<StaffBean> staffBeans) {
        // On an empty result the adapter is cleared and the tip is shown.
        staffListAdapter.setNewData(staffBeans);
        if (staffBeans.isEmpty()) {
            String tipText = "没有搜索到" + "\"" + mFilterString + "\"" + "相关信息";
            SpannableString spannableString = new SpannableString(tipText);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorAccent));
            // Index 5 is the length of the five-character prefix, so the colour covers the quoted
            // query including both quotes. For the query "ab", the opening quote is at 5 and the
            // closing one at 8, so the span is 5 to 9. lastIndexOf still finds the closing quote
            // if the query itself holds quotes.
            spannableString.setSpan(foregroundColorSpan, 5, tipText.lastIndexOf("\"") + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tvNodataTip.setText(spannableString);
            tvNodataTip.setVisibility(View.VISIBLE);
        } else {
            tvNodataTip.setVisibility(View.GONE);
        }
    }


    /*判断是否是中文*/
    private boolean checkAccountMark(String account) {
        // True only if every character lies in U+4E00–U+9FA5. An empty string gives false because
        // the pattern needs at least one character.
        return Pattern.matches("^[\\u4e00-\\u9fa5]+$", account);
    }


    private void queryByKeyWordToPinyin(String s) {
        List<StaffBean> staffBeans = new ArrayList<>();
        // Digit-only input is treated as an id or phone fragment. Each staff member is added at
        // most once, through the contains check, and the user id is checked before the mobile.
        if (RegexUtils.isMatch("^[0-9]*$", s)) {
            int size = allStaffBeanList.size();
            for (int i = 0; i < size; i++) {
                if (!TextUtils.isEmpty(allStaffBeanList.get(i).getUserId()) && allStaffBeanList.get(i).getUserId().contains(s)) {
                    if (!staffBeans.contains(allStaffBeanList.get(i))) {
                        staffBeans.add(allStaffBeanList.get(i));
                    }
                } else if (!TextUtils.isEmpty(allStaffBeanList.get(i).getMobile()) && allStaffBeanList.get(i).getMobile().contains(s)) {
                    if (!staffBeans.contains(allStaffBeanList.get(i))) {
                        staffBeans.add(allStaffBeanList.get(i));
                    }
                }
            }
        } else {
            // The key's pinyin is lowercased once, outside the loop, and is only used when the
            // plain-text comparison of a staff member fails and Utils.isLetter(s) holds.
            String keyInPinyin = Pinyin.toPinyin(s, "").toLowerCase();
            for (int i = 0, size = allStaffBeanList.size(); i < size; i++) {
                final StaffBean staffBean = allStaffBeanList.get(i);
                String name = staffBean.getName();
                String deptPostName = staffBean.getDeptPostName();
                String deptName = staffBean.getDeptName();

                // Plain-text matching on name, post name and department comes first. Converting
                // the three fields to pinyin is done only for members that did not match directly.
                if (TextSearcher.contains(false, name, s)
                        || TextSearcher.contains(false, deptPostName, s)
                        || TextSearcher.contains(false, deptName, s)) {
                    if (!staffBeans.contains(staffBean))
                        staffBeans.add(staffBean);
                } else if (Utils.isLetter(s)) {
                    if (TextSearcher.contains(false, Pinyin.toPinyin(name, ""), keyInPinyin)
                            || TextSearcher.contains(false, Pinyin.toPinyin(deptPostName, ""), keyInPinyin)
                            || TextSearcher.contains(false, Pinyin.toPinyin(deptName, ""), keyInPinyin)) {
                        if (!staffBeans.contains(staffBean))
                            staffBeans.add(staffBean);
                    }
                }
            }
        }
        // Called even when nothing matched, so an empty list clears the rows and shows the tip.
        loadResult(staffBeans);
    }

    /**
     * 将字符串中的中文转化为拼音,其他字符不变
     */
    private String getPinYin(String inputString) {
        // A blank input gives an empty string. Otherwise each character in U+4E00–U+9FA5 becomes
        // its first listed reading, in lowercase without tone marks, with ü written as v. A
        // character pinyin4j returns no reading for is dropped, and every other character is
        // copied unchanged.
        if (StringUtil.isBlank(inputString)) {
            return "";
        }
        char[] input = inputString.toCharArray();
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder output = new StringBuilder();
        for (char c : input) {
            if (Character.toString(c).matches("[\\u4E00-\\u9FA5]")) {
                try {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(c, format);
                    if (temp != null && temp.length > 0) {
                        output.append(temp[0]);
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    LogUtils.e("转换汉字拼音错误!", e);
                }
            } else
                output.append(c);
        }
        return output.toString();
    }


    private List<StaffBean> queryByKeyWord(String s) {
        // Every column is matched as a substring with %s%, OR-ed together and de-duplicated. Any %
        // or _ typed by the user acts as a LIKE wildcard. An empty list here sends searchByKeyword
        // to the in-memory fallback.
        return DaoHelper.getSession().getStaffBeanDao().queryBuilder()
                .whereOr(StaffBeanDao.Properties.UserName.like("%" + s + "%"),
                        StaffBeanDao.Properties.Mobile.like("%" + s + "%"),
                        StaffBeanDao.Properties.UserId.like("%" + s + "%"),
                        StaffBeanDao.Properties.DeptName.like("%" + s + "%"),
                        StaffBeanDao.Properties.DeptPostName.like("%" + s + "%"),
                        StaffBeanDao.Properties.Email.like("%" + s + "%"),
                        StaffBeanDao.Properties.DeptPostName.like("%" + s + "%"),
                        StaffBeanDao.Properties.PostDec.like("%" + s + "%"),
                        StaffBeanDao.Properties.WorkPlace.like("%" + s + "%"))
                .distinct().list();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    private class StaffListAdapter extends BaseAdapter {

        private List<StaffBean> filterFriendList;

        public StaffListAdapter(List<StaffBean> filterFriendList) {

            this.filterFriendList = filterFriendList;
        }

        @Override
        public int getCount() {

            // A null row list counts as zero rows instead of failing.
            if (filterFriendList != null) {
                return filterFriendList.size();
            }
            return 0;
        }

        /**
         * Replaces the whole row set and redraws. An empty list here clears the view.
         */
        public void setNewData(List<StaffBean> filterFriendList) {
            this.filterFriendList = filterFriendList;
            notifyDataSetChanged();
        }

        /**
         * 通过position得到相应位置的员工，并且设置他的头像等信息控件
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // getItem may return null, which falls into the blank-row branch below. A recycled row
            // reuses the ViewHolder stored in its tag rather than looking its views up again.
            final StaffBean staffBean = getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(SearchMoreStaffActivity.this, R.layout.item_filter_friend_list, null);
                holder.portraitImageView = convertView.findViewById(R.id.item_aiv_friend_image);
                holder.nameSingleTextView = convertView.findViewById(R.id.item_tv_friend_name_single);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A row is only filled in when the staff member has a name, otherwise it is blanked.
            // Where a department exists, it comes first as "dept-name".
            if (null != staffBean && !TextUtils.isEmpty(staffBean.getName())) {
                if (TextUtils.isEmpty(staffBean.getDeptName())) {
                    holder.nameSingleTextView.setText(staffBean.getName());
                } else {
                    holder.nameSingleTextView.setText(staffBean.getDeptName() + "-" + staffBean.getName());
                }
                holder.nameSingleTextView.setVisibility(View.VISIBLE);
                holder.portraitImageView.setVisibility(View.VISIBLE);
                AvatarUtils.displayServerAvatar(holder.portraitImageView,staffBean.getPortraitUrl(),staffBean.getSex());
            } else {
                holder.nameSingleTextView.setText("");
                holder.portraitImageView.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        @Override
        public StaffBean getItem(int position) {
            // Returns null both for a null list and for any position at or past the end, so
            // callers must null-check.
            if (filterFriendList == null) {
                return null;
            }
            if (position >= filterFriendList.size()) {
                return null;
            }

            return filterFriendList.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

    }

    /**
     * Caches the avatar and name views of one row. It is attached with setTag in getView so
     * recycled rows skip findViewById.
     */
    class ViewHolder {
        CircleImageView portraitImageView;
        TextView nameSingleTextView;
    }

}
