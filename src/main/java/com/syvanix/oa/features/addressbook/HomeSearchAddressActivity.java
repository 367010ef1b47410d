/*
 * Search screen for contacts. The presenter loads all staff from the local database into
 * loadAllData, and typed text waits one second before a keyword search, whose results come back
 * through loadResult. Both paths sort by the pinyin of the first character and pass the list to
 * the sticky-header adapter, whose side bar jumps to a letter's section. Searched keywords are
 * saved newest first as history labels in a flow layout, which shows while the field is empty or
 * the keyboard is up; tapping a label searches it directly. Touches outside the focused text field
 * hide the keyboard, and onDestroy disposes of any pending timers.
 */
package com.syvanix.oa.features.addressbook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.ljy.devring.util.KeyboardUtil;
import com.nex3z.flowlayout.FlowLayout;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.features.addressbook.adapter.AddressBookAdapter;
import com.syvanix.oa.features.addressbook.presenter.HomeSearchAddressPresenter;
import com.syvanix.oa.features.im.utils.HanyuPinyin;
import com.syvanix.oa.utils.CommonPopupWindow;
import com.syvanix.oa.view.ClearWriteEditText;
import com.syvanix.oa.view.SideBar;
import com.syvanix.oa.view.listview.StickyListHeadersListView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 搜索联系人页面
 *
 */
public class HomeSearchAddressActivity extends BaseActivity<HomeSearchAddressPresenter> {

    @BindView(R.id.search)
    ClearWriteEditText mSearchEditText;

    @BindView(R.id.flowLL)
    LinearLayout mFlowLL;

    @BindView(R.id.flowLayout)
    FlowLayout mFlowLayout;

    @BindView(R.id.sidebar)
    SideBar sidebar;

    @BindView(R.id.letter_hint_tv)
    TextView letterHintTv;

    @BindView(R.id.at_member_list_view)
    StickyListHeadersListView mListView;

    @BindView(R.id.delete)
    ImageView delete;

    @BindView(R.id.btnVoice)
    AppCompatButton btnVoice;

    @BindView(R.id.cancel)
    TextView mCancel;

    /**
     * History keywords, newest first. They are loaded from DataManager in initData and cut to
     * maxSearchHistoryCount by updateLabel.
     */
    private List<String> mLabelList = new ArrayList<>();

    /**
     * Full staff list from the database; after loadAllData it is the same list object as
     * mResultStaffList.
     */
    private List<StaffBean> mAllStaffList = new ArrayList<>();

    /**
     * The list the adapter and item clicks read from. loadAllData and loadResult replace it whole,
     * so list view positions match it.
     */
    private List<StaffBean> mResultStaffList = new ArrayList<>();

    private List<String> newdate = new ArrayList<>();

    private AddressBookAdapter mAdapter;

    /**
     * The last text acted on; it lets afterTextChanged and label taps skip a repeat of the same
     * query.
     */
    private String searchKeyWord; //搜索关键词

    /**
     * The pending delayed search; it is disposed whenever newer text or a label tap replaces it.
     */
    private Disposable mSearchDisposable;

    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private final int maxSearchHistoryCount = 20;//最大历史搜索记录数

    @Override
    public HomeSearchAddressPresenter newP() {
        return new HomeSearchAddressPresenter();
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_home_search_address;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.toolbarLayout));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        sidebar.setTextView(letterHintTv);/*设置浮动View在Sidebar上显示a-z的提示*/
        mAdapter = new AddressBookAdapter(this, -1, mResultStaffList, sidebar);
        mListView.setAdapter(mAdapter);
        // Focus and the keyboard are requested 50 ms later on the main thread. The disposable is
        // kept so onDestroy cancels it if the screen closes first.
        Disposable delayDisposable = Observable.just("")
                .delay(50, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(keyword -> {
                    mSearchEditText.requestFocus();
                    KeyboardUtils.showSoftInput(mSearchEditText);
                });
        mCompositeDisposable.add(delayDisposable);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The presenter delivers staff through loadAllData, while the history labels are drawn
        // right away from stored data.
        getP().getAllDataFromDB();
        mLabelList = DataManager.getAddressSearchList();
        updateLabel();
    }

    @Override
    protected void initEvent() {
        // Clears the field before hiding the keyboard and finishing.
        mCancel.setOnClickListener(view -> {//隐藏键盘
            mSearchEditText.setText("");
            KeyboardUtils.hideSoftInput(mSearchEditText);
            this.finish();
        });

        btnVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CommonPopupWindow.Builder(HomeSearchAddressActivity.this)
                        //设置PopupWindow布局
                        .setView(R.layout.dialog_layout)
                        //设置View的UI设置
                        .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                            @Override
                            public void getChildView(View view, int layoutResId) {
                            }
                        })
                        .setOutsideTouchable(true)
                        //创建PopupWindow
                        .create()
                        //参照View对齐的显示PopupWindow
                        .showAsDropDown(view);
            }

        });

        // Clears both the in-memory history and the stored copy, then redraws the now empty flow
        // layout.
        delete.setOnClickListener(view -> {//点击清除搜索记录
            mLabelList.clear();
            KeyboardUtils.hideSoftInput(mSearchEditText);
            DataManager.setAddressSearchList(Collections.emptyList());
            updateLabel();
        });

        mSearchEditText.setOnFocusChangeListener((view, hasFocus) -> {
            mFlowLL.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        });


        // Returning false keeps the default editor action handling. Search and the no-enter flag
        // only hide the keyboard, because the text watcher drives the search itself.
        mSearchEditText.setOnEditorActionListener((v, actionId, event) -> {
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                case EditorInfo.IME_FLAG_NO_ENTER_ACTION:
                    //搜索
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
                    break;
                default:
                    break;
            }
            return false;
        });
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The voice button shows only while the field is empty. This runs before the
                // repeat check, so it follows every edit.
                if (!TextUtils.isEmpty(editable)) {
                    btnVoice.setVisibility(View.GONE);
                } else {
                    btnVoice.setVisibility(View.VISIBLE);
                }
                // A label tap sets searchKeyWord before calling setText, so the callback that
                // follows stops here and no second delayed search or history insert happens.
                if (editable.toString().equals(searchKeyWord)) {
                    return;
                }
                searchKeyWord = editable.toString();
                // Any pending search from earlier typing is cancelled, so only text left unchanged
                // for a full second is searched.
                if (mSearchDisposable != null) {
                    mSearchDisposable.dispose();
                }
                // Emptying the field clears the results and shows the history again instead of
                // searching.
                if (TextUtils.isEmpty(editable)) {
                    mFlowLL.setVisibility(View.VISIBLE);
                    mResultStaffList.clear();
                    mAdapter.setNewData(mResultStaffList);
                } else {
                    mFlowLL.setVisibility(View.GONE);
                    if (mSearchEditText != null) {
                        String query = mSearchEditText.getText().toString();
                        // The query is captured now, and the 1000 ms delay is the waiting window.
                        // For example, typing "ab" quickly disposes of the timer for "a", and only
                        // "ab" reaches the presenter.
                        mSearchDisposable = Observable.just("")
                                .delay(1000, TimeUnit.MILLISECONDS)
                                .subscribeOn(Schedulers.io())
                                .map(keyword -> query)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(keyword -> {
                                    if (TextUtils.isEmpty(keyword)) {
                                        loadAllData(mAllStaffList);
                                    } else {
                                        // A new keyword goes to the front, is saved and is
                                        // redrawn; a repeated keyword keeps its old place in the
                                        // history.
                                        if (!mLabelList.contains(keyword)) {
                                            mLabelList.add(0, keyword);
                                            DataManager.setAddressSearchList(mLabelList);
                                            updateLabel();
                                        }
                                        getP().searchByKeyword(keyword);
                                    }
                                });
                        mCompositeDisposable.add(mSearchDisposable);
                    }
                }
            }
        });
        sidebar.setOnTouchingLetterChangedListener(s -> {
            // -1 means the adapter has no section for the letter, so the list does not move.
            int section_position = mAdapter.getSectionForLetter(s);
            if (section_position != -1 && section_position <= mAdapter.getCount())
                mListView.setSelection(section_position - 1);
        });
        // Consuming every touch on the history panel keeps touches from passing to views behind
        // it.
        mFlowLL.setOnTouchListener((v, event) -> true);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // Positions index mResultStaffList, the same list last given to the adapter.
            StaffBean staffBean = mResultStaffList.get(position);
            Intent intent = new Intent(HomeSearchAddressActivity.this, UserInfoActivity.class);
            intent.putExtra("id", staffBean.getUserId());
            startActivity(intent);
            KeyboardUtils.hideSoftInput(HomeSearchAddressActivity.this);
        });
        mListView.setOnStickyHeaderChangedListener((listView, header, itemPosition, headerId) -> {
            sidebar.update(header);
        });
        // A keyboard height above 100 counts as shown and reveals the history; when the keyboard
        // is hidden, the history stays only if the field is empty.
        KeyboardUtils.registerSoftInputChangedListener(HomeSearchAddressActivity.this, height -> {
            LogUtils.dTag("--height--", "" + height);
            if (height > 100) {
                mFlowLL.setVisibility(View.VISIBLE);
            } else {
                if (!mSearchEditText.getText().toString().isEmpty()) {
                    mFlowLL.setVisibility(View.GONE);
                } else {
                    mFlowLL.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Redraws the history labels from mLabelList. With more than 20 entries it keeps only the
     * first 20, which are the newest, as a view of the old list. For example, 21 entries lose the
     * oldest, and the next save stores the remaining 20.
     */
    private void updateLabel() {//历史记录
        mFlowLayout.removeAllViews();
        if (mLabelList.size() > maxSearchHistoryCount) {
            mLabelList = mLabelList.subList(0, maxSearchHistoryCount);
        }
        for (int i = 0; i < mLabelList.size(); i++) {
            TextView label = buildLabel(mLabelList.get(i));
            mFlowLayout.addView(label);
        }
        Log.d("newdate", newdate.toString());
    }

    /**
     * Builds one tag on the grey tag drawable, with 20 dp horizontal and 4 dp vertical padding
     * converted to pixels for the screen density.
     */
    private TextView buildLabel(String text) {
        TextView label = new TextView(this);
        label.setBackground(getResources().getDrawable(R.drawable.shape_tag_grey));
        label.setText(text);
        label.setTextColor(getResources().getColor(R.color.app_black_2));
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        label.setPadding((int) dpToPx(20), (int) dpToPx(4), (int) dpToPx(20),
                (int) dpToPx(4));
        // Tapping runs the search at once, without the delay, and does not reorder the history;
        // tapping the current keyword again does nothing.
        label.setOnClickListener(view -> {//历史记录点击搜索
            if (text.equals(searchKeyWord)) {
                return;
            }
            searchKeyWord = text;
            if (mSearchDisposable != null) {
                mSearchDisposable.dispose();
            }
            getP().searchByKeyword(searchKeyWord);
            mSearchEditText.setText(text);
            KeyboardUtil.hideKeyboard(view);//隐藏软键盘
            mFlowLL.setVisibility(View.GONE);
        });
        return label;
    }

    private float dpToPx(float valueInDp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // applyDimension multiplies by the density, so 20 dp becomes 40 px at density 2.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, displayMetrics);
    }


    /**
     * Orders staff only by the uppercased pinyin of the name's first character. Names whose first
     * characters give the same pinyin compare equal, and Collections.sort, being stable, keeps
     * their incoming order.
     */
    public class UserComparator implements Comparator<StaffBean> {

        @Override
        public int compare(StaffBean bean1, StaffBean bean2) {

            String name1;
            String name2;
            // A staff member without a name sorts as a fixed prefix character followed by the
            // employee number, so all such entries group under that character's letter.
            if (TextUtils.isEmpty(bean1.getName())) {
                name1 = "张" + bean1.getEmployeeNo();
            } else {
                name1 = bean1.getName();
            }
            if (TextUtils.isEmpty(bean2.getName())) {
                name2 = "张" + bean2.getEmployeeNo();
            } else {
                name2 = bean2.getName();
            }

            if (TextUtils.isEmpty(name1) || TextUtils.isEmpty(name2)) {
                return name2.compareTo(name1);
            } else if (TextUtils.isEmpty(name2)) {
                return name1.compareTo(name2);
            } else {
                //获取两个汉字的首字母
                String pyt1 = HanyuPinyin.getInstance().getStringPinYin(name1.substring(0, 1)).toUpperCase();
                String pyt2 = HanyuPinyin.getInstance().getStringPinYin(name2.substring(0, 1)).toUpperCase();
                return pyt1.compareTo(pyt2);
            }
        }

    }

    /**
     * The incoming list becomes both the full list and the displayed list, and it is sorted in
     * place, so the caller's list is reordered too.
     */
    public void loadAllData(List<StaffBean> staffBeanList) {
        mAllStaffList = staffBeanList;

        mResultStaffList = mAllStaffList;
        Collections.sort(mResultStaffList, new UserComparator());
        mAdapter.setNewData(mResultStaffList);
    }

    public void loadResult(List<StaffBean> staffBeanList) {
        // An empty result shows a toast but still replaces the list, which clears the previous
        // results.
        if (staffBeanList.isEmpty()) {
            showToast(getString(R.string.no_search_contact_result));
        }
        mResultStaffList = staffBeanList;
        Collections.sort(mResultStaffList, new UserComparator());
        mAdapter.setNewData(mResultStaffList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //在点击事件中最早的一个TouchEvent--down事件
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // Only a down event is checked, once per gesture, and only when the focused view is a
            // text field.
            if (isShouldHideKeyBord(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    //判断点击edittext的位置，如果位于editext之外，隐藏键盘
    protected boolean isShouldHideKeyBord(View v, MotionEvent event) {
        // Returns true when the touch lies outside the field's rectangle in the window. The
        // comparisons are strict, so a touch exactly on an edge also counts as outside.
        if ((v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0],
                    top = location[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // 点击的是输入框区域，保留点击EditText的事件
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    /**
     * 隐藏键盘
     */
    private void hideSoftInput(IBinder token) {
        // A view not attached to a window has no token, and then nothing is done.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending focus timer and any delayed search, so neither runs against views
        // after destroy.
        mCompositeDisposable.dispose();
    }
}
