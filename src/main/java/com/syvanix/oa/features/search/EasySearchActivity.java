/*
 * Search screen that filters entries from an EasySearchDataProvider as the user types and lists
 * the matches. Callers pass the provider through goSearch, which stores it in the static
 * EasySearchDataProviderFactory.provider field before starting the activity. initView then reads
 * it back with EasySearchDataProviderFactory.get() and gives it to the adapter, so goSearch has to
 * run before the activity is created. Each text change cancels the previous filter, runs
 * dataProvider.filterData on an io thread and delivers the list to loadResult on the main thread.
 * Row rendering and item taps are both delegated to that same provider.
 */
package com.syvanix.oa.features.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.ralvelor.base.ui.BaseActivity;
import com.ralvelor.base.view.recyclerDivider.HorizontalDividerItemDecoration;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.features.im.utils.HanyuPinyin;
import com.syvanix.oa.features.search.adapter.EasySearchAdapter;
import com.syvanix.oa.features.search.data.EasySearchDataProvider;
import com.syvanix.oa.features.search.data.EasySearchDataProviderFactory;
import com.syvanix.oa.features.search.data.EasySearchItemEntity;
import com.syvanix.oa.utils.CommonPopupWindow;
import com.syvanix.oa.view.ClearWriteEditText;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Comparator;
import java.util.List;

public class EasySearchActivity extends BaseActivity<EasySearchPresenter> {

    @BindView(R.id.search)
    ClearWriteEditText mSearchEditText;
    @BindView(R.id.cancel)
    TextView mCancel;
    @BindView(R.id.rvList)
    RecyclerView rvList;
    @BindView(R.id.btnVoice)
    AppCompatButton btnVoice;

    /**
     * The provider travels in a shared static field, not in the Intent, so it is whatever the most
     * recent goSearch call stored.
     */
    public static void goSearch(Context context, EasySearchDataProvider provider) {
        EasySearchDataProviderFactory.provider = provider;
        Intent intent = new Intent(context, EasySearchActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Moves the toolbar layout down by the status bar height so it is not drawn underneath the
        // bar after the base immersion setup.
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.toolbarLayout));
    }

    /**
     * Same hand-off as the other goSearch, but started for a result, so the caller gets
     * onActivityResult with requestCode when this screen finishes.
     */
    public static void goSearch(Activity activity, EasySearchDataProvider provider, int requestCode) {
        EasySearchDataProviderFactory.provider = provider;
        Intent intent = new Intent(activity, EasySearchActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    public EasySearchPresenter newP() {
        return new EasySearchPresenter();
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_easy_search;
    }

    /**
     * Read once in initView. The adapter, the text watcher and the click listener all share this
     * one instance.
     */
    private EasySearchDataProvider dataProvider;
    private EasySearchAdapter mAdapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // This must come before the adapter is built, because EasySearchAdapter reads its row
        // layout from the provider in its constructor.
        dataProvider = EasySearchDataProviderFactory.get();
        rvList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new EasySearchAdapter(dataProvider);
        mAdapter.bindToRecyclerView(rvList);

        // Row divider: inset by 16dp, 0.5dp thick, in a light grey ARGB colour.
        rvList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .margin(SizeUtils.dp2px(16))
                .size(SizeUtils.dp2px(0.5f))
                .drawable(new ColorDrawable(0xffe5e5e5))
                .build());
        // Shown while the adapter holds no rows, for example after filterData returns an empty
        // list.
        mAdapter.setEmptyView(R.layout.empty_process_search);
    }

    @Override
    protected void initEvent() {
        mCancel.setOnClickListener(v -> {
            // If a keyword was set, clearing the text fires afterTextChanged once more and starts
            // a filter for the empty string. onDestroy disposes that filter if it is still
            // running.
            mSearchEditText.setText("");
            KeyboardUtils.hideSoftInput(mSearchEditText);
            finish();
        });
        btnVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows dialog_layout as a dropdown under the button. The child-view callback sets
                // nothing up, so the popup shows the layout as inflated and closes on an outside
                // touch.
                CommonPopupWindow window = new CommonPopupWindow.Builder(EasySearchActivity.this)
                        .setView(R.layout.dialog_layout)
                        .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                            @Override
                            public void getChildView(View view, int layoutResId) {

                            }
                        })
                        .setOutsideTouchable(true)
                        .create();
                window.showAsDropDown(v);
            }
        });
        // Returning true consumes the keyboard action, which only hides the keyboard here, because
        // filtering already runs on every text change.
        mSearchEditText.setOnEditorActionListener((v, actionId, event) -> {
            KeyboardUtils.hideSoftInput(this);
            return true;
        });

        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skips the work when the text equals the keyword of the last search started, so
                // an unchanged text does not start a new filter.
                if (StringUtils.equals(s, searchKeyWord))
                    return;
                searchKeyWord = s.toString();
                // cancel the previous search still in progress
                if (mSearchDisposable != null && !mSearchDisposable.isDisposed())
                    mSearchDisposable.dispose();
                // The callable reads the searchKeyWord field when it runs on the io thread, not a
                // copy taken at subscribe time. Only the newest subscription is kept, so a
                // disposed search never reaches loadResult.
                mSearchDisposable = Observable.fromCallable(() -> {
                    return dataProvider.filterData(EasySearchActivity.this, searchKeyWord);
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(EasySearchActivity.this::loadResult);

            }
        });
        // The tapped row is cast back to EasySearchItemEntity and passed, together with this
        // activity, to the provider, which decides what selecting it does.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            EasySearchItemEntity item = (EasySearchItemEntity) adapter.getItem(position);
            dataProvider.onSelect(item, this);
        });

    }


    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * Replaces the whole list instead of appending to it. An empty list brings back the empty
     * view.
     */
    public void loadResult(List<EasySearchItemEntity> result) {
        mAdapter.setNewData(result);
    }

    /**
     * Handle to the running filter, kept so that a newer keystroke or onDestroy can cancel it.
     */
    private Disposable mSearchDisposable;
    /**
     * Keyword of the last filter started. It stays null until the first text change.
     */
    private String searchKeyWord;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a filter still running on the io thread so that it does not deliver results to a
        // destroyed screen.
        if (mSearchDisposable != null && !mSearchDisposable.isDisposed())
            mSearchDisposable.dispose();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first press of a gesture is checked, so a drag that ends outside the field does
        // not close the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isShouldHideKeyBord(getCurrentFocus(), ev)) {
                KeyboardUtils.hideSoftInput(this);
            }
        }
        // The event is always passed on, so the touched view still receives it after the keyboard
        // is hidden.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls strictly outside
     * its window rectangle; a null or non-EditText focus returns false. Example: a field at left
     * 0, top 100, 1080 wide and 120 high keeps touches with x in (0,1080) and y in (100,220), so a
     * touch at y 300 returns true.
     */
    protected boolean isShouldHideKeyBord(View next, MotionEvent event) {
        boolean flag = false;
        if ((next != null) && (next instanceof EditText)) {
            int[] l = {0, 0};
            next.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + next.getHeight(),
                    right = left + next.getWidth();
            flag = !((event.getX() > left) && (event.getX() < right)
                    && (event.getY() > top) && (event.getY() < bottom));
        }
        return flag;
    }

    /**
     * Orders staff by the uppercased pinyin of the first character of each name. A blank name is
     * replaced by "张" followed by the employee number before comparing.
     */
    public class UserComparator implements Comparator<StaffBean> {
        @Override

        public int compare(StaffBean o1, StaffBean o2) {
            String nameA = TextUtils.isEmpty(o1.getName())?"张"+o1.getEmployeeNo():o1.getName();
            String nameB = TextUtils.isEmpty(o2.getName())?"张"+o2.getEmployeeNo():o2.getName();
            if (TextUtils.isEmpty(nameA) || TextUtils.isEmpty(nameB)) {
                return nameB.compareTo(nameA);
            } else {
                if (TextUtils.isEmpty(nameB)) {
                    return nameA.compareTo(nameB);
                } else {
                    // Only the first character is converted, so two names whose first characters
                    // have the same pinyin compare as equal.
                    String strA = HanyuPinyin.getInstance().getStringPinYin(nameA.substring(0, 1)).toUpperCase();
                    String strB = HanyuPinyin.getInstance().getStringPinYin(nameB.substring(0, 1)).toUpperCase();
                    return strA.compareTo(strB);
                }
            }
        }
    }
}
