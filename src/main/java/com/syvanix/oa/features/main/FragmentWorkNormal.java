package com.syvanix.oa.features.main;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.StringUtils;
import com.ljy.devring.util.DensityUtil;
import com.ralvelor.base.ui.BaseFragment;
import com.ralvelor.base.view.recyclerDivider.HorizontalDividerItemDecoration;
import com.syvanix.oa.R;
import com.syvanix.oa.api.event.StandbyCornerChangeEvent;
import com.syvanix.oa.api.event.WorkEvent;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.QuickEntryBean;
import com.syvanix.oa.bean.ShortAppBean;
import com.syvanix.oa.features.main.adapter.CategoryAdapter;
import com.syvanix.oa.features.main.adapter.MyAppAdapter;
import com.syvanix.oa.features.main.presenter.WorkNormalPresenter;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentWorkNormal extends BaseFragment<WorkNormalPresenter> {
    private static final String TAG = "FragmentWork";

    @BindView(R.id.btn1)
    TextView                    btn1;
    @BindView(R.id.btn2)
    TextView                    btn2;
    @BindView(R.id.btnLayout)
    LinearLayout                btnLayout;
    @BindView(R.id.categoryRecylerView)
    RecyclerView                mCategoryRecylerView;
    private CategoryAdapter     mCategoryAdapter;
    private MyAppAdapter        mMyAppAdapter;
    @BindView(R.id.placeDesc)
    TextView                    placeDesc;
    @BindView(R.id.placeImage)
    ImageView                   placeImage;
    @BindView(R.id.placeTitle)
    TextView                    placeTitle;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout          refreshLayout;


    @Override
    public WorkNormalPresenter newP() {
        return new WorkNormalPresenter();
    }

    @Override
    protected int contentLayout() {
        return R.layout.fragment_work_normal;
    }

    @Override
    protected void initView() {
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        mCategoryRecylerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mCategoryRecylerView.setNestedScrollingEnabled(true);
        // Adds a 10dp gap in colorPrimaryDark between category rows.
        mCategoryRecylerView.addItemDecoration(new HorizontalDividerItemDecoration
                .Builder(mActivity)
                .size(DensityUtil.dp2px(mActivity,10))
                .colorResId(R.color.colorPrimaryDark)
                .build());
        mCategoryAdapter=new CategoryAdapter();
        mCategoryAdapter.bindToRecyclerView(mCategoryRecylerView);

    }

    @Override
    protected void initData() {
        getP().obtainAppSortApplication();
    }

    @Override
    protected void initEvent() {
        // A pull runs the same request as initData; refreshFinish is the call that stops the
        // spinner.
        refreshLayout.setOnRefreshListener(() -> getP().obtainAppSortApplication());
    }

    /**
     * The list is changed in place. A null list or null entry list is skipped, and replaceData
     * still receives whatever list was given.
     */
    public void loadData(List<ShortAppBean> list) {
        if(list !=null){
            for(ShortAppBean shortAppBean:list){
                List<QuickEntryBean> applicationConfigManageDtoList =
                        shortAppBean.getApplicationConfigManageDtoList();
                if(applicationConfigManageDtoList != null){
                    Iterator<QuickEntryBean> iterator =
                            applicationConfigManageDtoList.iterator();
                    while (iterator.hasNext()){
                        // Iterator.remove lets entries be dropped during the loop without a
                        // ConcurrentModificationException.
                        if(StringUtils.equals(iterator.next().getApplicationEnterUrl(),
                                "/teamLinkH5/#/todoCenter")){
                            iterator.remove();
                        }
                    }
                }
            }
        }
        DataManager.getMainAppList();
        mCategoryAdapter.replaceData(list);
    }

    public void refreshFinish() {
        refreshLayout.setRefreshing(false);
    }


    /************************EventBus***********************/
    @Override
    public boolean isUseEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dataChanged(final WorkEvent event) {
        int actionId = event.actionId;
    }

    /**
     * A corner change only triggers a fresh app list request from the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StandbyCornerChangeEvent event) {
        getP().getAppList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**********************end***********************/


    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        getP().selectMyTodoCount();
    }

    /**
     * Counts above zero are stored as text and anything else as "0", so 3 becomes "3" and -1
     * becomes "0". The full redraw then lets the rows read the stored count.
     */
    public void getMyTodoCountSuccess(Integer myTodoCount) {
        if (myTodoCount > 0) {
            DataManager.setMyTodoCount(myTodoCount + "");
        } else {
            DataManager.setMyTodoCount("0");
        }
        mCategoryAdapter.notifyDataSetChanged();
    }

}
