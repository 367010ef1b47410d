/*
 * Lets the user edit their list of frequently used apps. A four-column grid at the top holds the
 * chosen apps, which can be dragged and removed. Below it, a four-column grid lists every app
 * grouped under category header rows, with one tab per category kept in step with the scroll
 * position. The presenter fetches the categories and passes them to loadData, which seeds the
 * chosen list and builds the tabs and rows. Both grids read and change the shared mRecentAppList,
 * matched by menu id. A WorkEvent with action 1 saves through the presenter; updateSuccess then
 * leaves the screen, and onDestroyView posts WorkEvent(2).
 */
package com.syvanix.oa.features.main;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.navigation.Navigation;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.other.RingLog;
import com.ljy.devring.other.toast.RingToast;
import com.ljy.devring.util.DensityUtil;
import com.ralvelor.base.ui.BaseFragment;
import com.ralvelor.base.view.draghelper.ItemDragHelperCallback;
import com.syvanix.oa.R;
import com.syvanix.oa.api.event.WorkEvent;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.response.AppMenusResponse;
import com.syvanix.oa.bean.response.SmallH5AppBean;
import com.syvanix.oa.features.main.adapter.AppEditAdapter;
import com.syvanix.oa.features.main.adapter.MenuAdapter;
import com.syvanix.oa.features.main.presenter.WorkEditPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentWorkEdit extends BaseFragment<WorkEditPresenter> {
    private static final String TAG = "FragmentWork";

    @BindView(R.id.commonTabLayout)
    TabLayout                     mCommonTabLayout;
    @BindView(R.id.categoryRecylerView)
    RecyclerView                  mCategoryRecylerView;
    @BindView(R.id.recentRecylerView)
    RecyclerView                  mRecentRecylerView;
    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout             mCoordinatorLayout;
    private MenuAdapter           mMenuAdapter;
    private AppEditAdapter        mRecentAppAdapter;
    /**
     * Category list last passed to loadData; each entry's app list feeds both the rows and the
     * seeded selection.
     */
    private List<SmallH5AppBean>  mAppSortList = new ArrayList<>();
    /**
     * The edited selection. loadMainApps replaces it wholesale, so code must read the field each
     * time rather than keep a reference.
     */
    public  List<AppMenusResponse> mRecentAppList = new ArrayList<>();
    /**
     * Flattened rows: one header and then the apps for each category. It is given to MenuAdapter
     * ahead of the footer, so an index here equals an adapter position.
     */
    private List<AppMenusResponse> mAppList = new ArrayList<>();
    /**
     * When true, scrolling leaves the tab indicator alone. It is set by a tab tap and when
     * scrolling goes idle, and cleared when the user starts dragging.
     */
    private Boolean isClickTab = false;
    /**
     * Blank footer, sized in loadData so that the last category can still scroll up to the top.
     */
    private View                  mFooterView;

    @Override
    public WorkEditPresenter newP() {
        return new WorkEditPresenter();
    }

    @Override
    protected int contentLayout() {
        return R.layout.fragment_work_edit;
    }

    @Override
    protected void initView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 4);
        mRecentRecylerView.setLayoutManager(gridLayoutManager);
        mCategoryRecylerView.setNestedScrollingEnabled(true);

        mMenuAdapter = new MenuAdapter(this);
        mMenuAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            AppMenusResponse item = (AppMenusResponse) adapter.getData().get(position);
            switch (view.getId()) {
                case R.id.optBtn:
                    // Membership is decided by menu id, so a different object for the same app
                    // still counts as added.
                    if (hasAdded(item)) {
                        for (int i = 0; i < mRecentAppList.size(); i++) {
                            if (mRecentAppList.get(i).getMenuId() == item.getMenuId()) {
                                // The last remaining chosen app cannot be removed; the check runs
                                // only once a match is found.
                                if (mRecentAppList.size() == 1) {
                                    ToastUtils.showShort("至少保留一个常用应用");
                                    return;
                                }
                                mRecentAppList.remove(i);
                                mRecentAppAdapter.notifyItemRemoved(i);
                                adapter.notifyItemChanged(position);
                                break;
                            }
                        }
                    } else {
                        if (mRecentAppList.size() == Integer.MAX_VALUE) {
                            RingToast.show("最多只能添加11个应用");
                        } else {
                            // Appended at the end, so the inserted position is the new last index;
                            // the row in this grid is also refreshed so it shows its new state.
                            mRecentAppList.add(item);
                            mRecentAppAdapter.notifyItemInserted(mRecentAppList.size() - 1);
                            adapter.notifyItemChanged(position);
                        }
                    }
                    break;
                default:
                    break;
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 4);
        // Header rows span all four columns and apps take one cell each; any other type, such as
        // the footer, also spans the full width.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                int itemViewType = mMenuAdapter.getItemViewType(position);
                switch (itemViewType) {
                    case MenuAdapter.TYPE_HEAD:
                        return 4;
                    case MenuAdapter.TYPE_CONTENT:
                        return 1;
                    default:
                        return 4;
                }
            }
        });
        // The footer is added before binding so that it sits after all data rows from the start.
        mFooterView = new View(mActivity);
        mMenuAdapter.addFooterView(mFooterView);
        mMenuAdapter.bindToRecyclerView(mCategoryRecylerView);
        mCategoryRecylerView.setLayoutManager(layoutManager);


        ItemDragHelperCallback itemDragHelperCallback = new ItemDragHelperCallback();

        ItemTouchHelper touchHelper = new ItemTouchHelper(itemDragHelperCallback);

        // The helper is also passed to AppEditAdapter, which is given the means to start drags on
        // the chosen grid.
        touchHelper.attachToRecyclerView(mRecentRecylerView);
        mRecentAppAdapter = new AppEditAdapter(mActivity, touchHelper, mRecentAppList);
        // Removal from the chosen grid itself. The same single-item minimum applies, and the
        // matching row below is then found by menu id and refreshed.
        mRecentAppAdapter.setOnOptClickListener((item, position) -> {
            if (mRecentAppList.size() == 1) {
                ToastUtils.showShort("至少保留一个常用应用");
                return;
            }
            AppMenusResponse appMenu = mRecentAppList.get(position);
            mRecentAppList.remove(position);
            mRecentAppAdapter.notifyItemRemoved(position);

            for (int i = 0; i < mAppList.size(); i++) {
                AppMenusResponse appMenu2 = mAppList.get(i);
                if (appMenu.getMenuId() == appMenu2.getMenuId()) {
                    mMenuAdapter.notifyItemChanged(i);
                    break;
                }
            }
        });

        mRecentRecylerView.setAdapter(mRecentAppAdapter);

        mCategoryRecylerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RingLog.d(TAG, "-----------onScrollStateChanged-----------");
                RingLog.i(TAG, "newState: " + newState);

                // Idle is when the second step of smoothMoveToPosition runs, once a long smooth
                // scroll has finished.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isClickTab = true;
                    if (mShouldScroll) {
                        mShouldScroll = false;
                        RingLog.d("mToPosition:" + mToPosition);
                        smoothMoveToPosition(recyclerView, mToPosition);
                    }
                } else if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    isClickTab = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The cast holds because GridLayoutManager extends LinearLayoutManager.
                LinearLayoutManager layoutManager1 =
                        (LinearLayoutManager) recyclerView.getLayoutManager();
                int findFirstVisibleItemPosition =
                        layoutManager1.findFirstVisibleItemPosition();
                RingLog.d(TAG, "onScrolled:" + findFirstVisibleItemPosition);
                // Only scrolling that the user starts moves the indicator. setScrollPosition moves
                // it without selecting a tab, so the listener below does not fire and scroll the
                // list back.
                if (!isClickTab) {
                    AppMenusResponse item =
                            mMenuAdapter.getItem(findFirstVisibleItemPosition);
                    // Before the list arrives the first row is the footer, which is no app.
                    if (item != null) mCommonTabLayout.setScrollPosition(item.getParentPosition(), 0, true);
                }
            }
        });
    }

    /**
     * A tap sets isClickTab before scrolling, so the scroll it starts does not drag the indicator
     * along. Reselecting a tab scrolls to its category again.
     */
    private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            int position = tab.getPosition();

            RingLog.d(TAG, "onTabSelected:" + position);
            isClickTab = true;
            smoothMoveToPosition(mCategoryRecylerView, position);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            RingLog.d(TAG, "onTabUnselected:" + tab.getPosition());
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            RingLog.d(TAG, "onTabReselected:" + tab.getPosition());
            smoothMoveToPosition(mCategoryRecylerView, tab.getPosition());
        }
    };

    @Override
    protected void initData() {
        // loadData appends to mAppList rather than replacing it, so the list is emptied before
        // each fetch to avoid duplicate rows.
        mAppList.clear();
        getP().getAppList();
    }

    @Override
    protected void initEvent() {

    }

    /**
     * Category index kept for the second step of a long scroll; mShouldScroll marks that a second
     * step is still pending.
     */
    private int     mToPosition    = 0;
    private boolean mShouldScroll = false;

    /**
     * Scrolls so that the first row of category position, its header, lands at the top. If no row
     * has that category, the target is row 0. For example, with category 0 holding five apps,
     * category 1's header is row 6. If rows 0 to 11 are on screen, it scrolls by child 6's top. If
     * only rows 0 to 3 are visible, it first scrolls row 6 into view, and the idle callback calls
     * this method again to land in the middle case.
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, int position) {

        int firstItem = 0;
        for (int i = 0; i < mMenuAdapter.getData().size(); i++) {
            AppMenusResponse item = mMenuAdapter.getData().get(i);
            if (item.getParentPosition() == position) {
                firstItem = i;
                break;
            }
        }
        LinearLayoutManager layoutManager =
                (LinearLayoutManager) mRecyclerView.getLayoutManager();
        //firstItemPosition是屏幕中可见的第一个item的position，lastItemPosition是屏幕上最后一个item的position
        int firstItemPosition = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        int lastItemPosition = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));

        // A target above the screen lands at the top with a plain smooth scroll.
        if (firstItem < firstItemPosition) {
            // RecyclerView跳转到当前位置,RecyclerView跳转到position位置，并滚动到头部
            mRecyclerView.smoothScrollToPosition(firstItem);
        } else if (firstItem <= lastItemPosition) {
            // RecyclerView已经显示了该item，直接滚动偏移量
            int top = firstItem - firstItemPosition;
            // The child index is the target's offset from the first visible row, which keeps it
            // inside the attached children.
            if (top >= 0 && top < mRecyclerView.getChildCount()) {
                mRecyclerView.smoothScrollBy(0, mRecyclerView.getChildAt(top).getTop());
            }
        } else {
            // 先跳转到指定项，SCROLL_STATE_IDLE状态后再次调用本函数计算偏移量
            mToPosition = position;
            mShouldScroll = true;
            mRecyclerView.smoothScrollToPosition(firstItem);
        }
    }


    /**
     * Called with the categories from the presenter. It sets the chosen list, builds the tabs
     * once, appends the flattened rows and sizes the footer.
     */
    public void loadData(List<SmallH5AppBean> list) {
        mAppSortList = list;

        List<AppMenusResponse> recentList = DataManager.getMainAppList();

        // With nothing stored, the selection is the first seven apps in category order.
        // loadMainApps runs once, when the seventh is added; if fewer than seven apps exist in
        // total, the chosen grid keeps its current list.
        if (recentList == null || recentList.size() == 0) {
            List<AppMenusResponse> menu = new ArrayList<>();
            for (int i = 0; i < mAppSortList.size(); i++) {
                SmallH5AppBean smallH5AppBean = mAppSortList.get(i);
                for (int j = 0; j < smallH5AppBean.app.size(); j++) {
                    //只展示前七个
                    if (menu.size() < 7) {
                        AppMenusResponse appMenu = smallH5AppBean.app.get(j);
                        menu.add(appMenu);
                        if (menu.size() == 7) {
                            loadMainApps(menu);
                        }
                    }
                }
            }
        } else {
            loadMainApps(recentList);
        }

        // Tabs are built only on the first load. Adding the listener after them means the
        // automatic selection of the first added tab does not start a scroll.
        if (mCommonTabLayout.getTabCount() == 0) {
            for (int i = 0; i < mAppSortList.size(); i++) {
                TabLayout.Tab mTab = mCommonTabLayout.newTab();
                mTab.setText(mAppSortList.get(i).name);
                mCommonTabLayout.addTab(mTab);
            }
            mCommonTabLayout.addOnTabSelectedListener(onTabSelectedListener);
        }

        // Each app object from the category list is changed in place to record its category name,
        // its row type and its category index, which the scroll-to-tab logic relies on.
        for (int i = 0; i < mAppSortList.size(); i++) {
            SmallH5AppBean smallH5AppBean = mAppSortList.get(i);
            AppMenusResponse title = new AppMenusResponse();
            title.setName(smallH5AppBean.name);
            title.setItemType(MenuAdapter.TYPE_HEAD);
            title.setParentPosition(i);
            mAppList.add(title);
            for (int j = 0; j < smallH5AppBean.app.size(); j++) {
                AppMenusResponse appMenu = smallH5AppBean.app.get(j);
                appMenu.setParentName(smallH5AppBean.name);
                appMenu.setItemType(MenuAdapter.TYPE_CONTENT);
                appMenu.setParentPosition(i);
                mAppList.add(appMenu);
            }
        }
        mMenuAdapter.setNewData(mAppList);
        // With no categories there is no last category to measure, so the footer keeps its default
        // size.
        if (mAppSortList.isEmpty()) return;

        //计算FooterView的高度
        SmallH5AppBean smallH5AppBean =
                mAppSortList.get(mAppSortList.size() - 1);
        int size = smallH5AppBean.app.size();

        // Ceiling division gives the row count: five apps give 5/4+1 = 2 rows, and eight give
        // exactly 2.
        int count = size % 4 > 0 ? size / 4 + 1 : size / 4;

        // The footer takes whatever height is left after a fixed 70dp and 97dp per row of the last
        // category. For example, a 1500px layout at density 3 with two rows gives 1500-210-582 =
        // 708px.
        int height =
                mCoordinatorLayout.getHeight() - DensityUtil.dp2px(mActivity, 70) - count * DensityUtil.dp2px(mActivity, 97);
        mFooterView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
    }

    /**
     * Replaces the shared list reference and hands the same list to the chosen grid's adapter, so
     * both work on one list.
     */
    public void loadMainApps(List<AppMenusResponse> recentAppList) {
        mRecentAppList = recentAppList;
        mRecentAppAdapter.setData(mRecentAppList);
    }

    /**
     * Linear scan by menu id; the int overload below does the same for a bare id.
     */
    public boolean hasAdded(AppMenusResponse item) {
        for (int i = 0; i < mRecentAppList.size(); i++) {
            if (mRecentAppList.get(i).getMenuId() == item.getMenuId()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasAdded(int menuId) {
        for (int i = 0; i < mRecentAppList.size(); i++) {
            if (mRecentAppList.get(i).getMenuId() == menuId) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    /************************EventBus***********************/
    @Override
    public boolean isUseEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void save(final WorkEvent event) {
        // Action 1 is the save request. An empty selection is refused, and otherwise the menu ids
        // are sent in list order.
        if(event.actionId == 1){
            if (mRecentAppList.size() == 0) {
                RingToast.show("最少选择一个应用保存");
                return;
            }
            int[] appArr = new int[mRecentAppList.size()];
            for (int i = 0; i < mRecentAppList.size(); i++) {
                appArr[i] = mRecentAppList.get(i).getMenuId();
            }
            getP().updateMyAppMenu(mRecentAppList, appArr);
        }
    }


    /**********************end***********************/

    private boolean isSaved;

    /**
     * The flag is set before navigating up, so the onDestroyView that follows the pop knows the
     * save succeeded.
     */
    public void updateSuccess() {
        isSaved = true;
        Navigation.findNavController(mCategoryRecylerView).navigateUp();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // WorkEvent(2) is posted only after a successful save, so leaving without saving sends
        // nothing.
        if (isSaved) {
            DevRing.busManager().postEvent(new WorkEvent(2));
        }

    }
}
