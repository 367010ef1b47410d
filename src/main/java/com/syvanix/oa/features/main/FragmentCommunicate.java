/*
 * Shows the contact directory screen: a toolbar with search and a scan menu, shortcut rows that
 * open other directory screens, and a staff list sorted by initial with a letter side bar.
 * initView sizes the status-bar spacer and builds the drop-down menu. initData then links the side
 * bar to the list, shows the empty layout and asks the presenter for all staff. The presenter
 * answers through loadAllData, loadAllDataFail, loadNoData, loadFail or noNet. Pull-to-refresh and
 * taps on the empty layout both lead back to the presenter's getAllData, and a bus event updates
 * the new-friend badge.
 */
package com.syvanix.oa.features.main;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.bingoogolapple.photopicker.util.BGAPhotoHelper;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.ljy.devring.util.FileUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ralvelor.base.ui.BaseFragment;
import com.syvanix.oa.R;
import com.syvanix.oa.api.event.NewCountChangeEvent;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.bean.AddressStateEntity;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.bean.VCardSimpleBean;
import com.syvanix.oa.features.addressbook.CompanyStructureActivity;
import com.syvanix.oa.features.attendance.activity.CaptureActivity;
import com.syvanix.oa.features.im.utils.HanyuPinyin;
import com.syvanix.oa.features.main.presenter.communicate.XincommunicatAdapter;
import com.syvanix.oa.features.main.presenter.communicate.XincommunicatPresenter;
import com.syvanix.oa.features.search.EasySearchActivity;
import com.syvanix.oa.features.search.data.StaffSearchDataProvider;
import com.syvanix.oa.lite_app.member.MyCompanyFriendActivity;
import com.syvanix.oa.lite_app.member.MyFriendActivity;
import com.syvanix.oa.lite_app.member.MyTeamActivity;
import com.syvanix.oa.utils.BarUtils;
import com.syvanix.oa.utils.EmptyViewUtils;
import com.syvanix.oa.view.SideBar;
import com.syvanix.oa.view.listview.StickyListHeadersListView;
import com.zaaach.toprightmenu.MenuItem;
import com.zaaach.toprightmenu.TopRightMenu;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通讯录
 */
public class FragmentCommunicate extends BaseFragment<XincommunicatPresenter> {
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    @BindView(R.id.search_title)
    TextView searchTitle;
    @BindView(R.id.callAddressBook)
    LinearLayout callAddressBook;
    @BindView(R.id.common_layout)
    FrameLayout commonLayout;
    @BindView(R.id.empty_layout)
    RelativeLayout emptyLayout;
    @BindView(R.id.tip)
    TextView emptyTip;
    @BindView(R.id.empty_img)
    ImageView emptyTipImage;
    @BindView(R.id.communbicate_add)
    ImageView communbicateAdd;
    @BindView(R.id.adddress)
    LinearLayout adddress;
    @BindView(R.id.team)
    LinearLayout team;
    @BindView(R.id.buddy)
    LinearLayout buddy;
    @BindView(R.id.company)
    LinearLayout company;
    @BindView(R.id.at_member_list_view)
    StickyListHeadersListView mListView;
    @BindView(R.id.sidebar)
    SideBar sidebar;
    @BindView(R.id.letter_hint_tv)
    TextView letterHintTv;
    @BindView(R.id.tv_friend_new)
    TextView tvFriendNew;
    @BindView(R.id.fakeBar)
    View fakeBar;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Set in onCreateView and released in onDestroyView; after that every bound view field is
     * null.
     */
    Unbinder unbinder;

    List<String> namelist = new ArrayList<>();
    private FragmentInsideContact fragmentCompany;
    private FragmentFrameWork fragmentFrameWork;
    private FragmentOutsideContact fragmentOutsideContact;
    private FragmentGroup fragmentGroup;




    private BGAPhotoHelper mBGAPhotoHelper;
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private static final int REQUEST_CODE_TAKE_PHOTO = 2;
    private static final int REQUEST_CODE_CROP = 3;
    private ArrayList<Fragment> list;
    private List<String> imagescheck = new ArrayList<String>();
    private List<String> imagesuncheck = new ArrayList<String>();
    private AddressStateEntity dataBeand = new AddressStateEntity();
    private PopupWindow mPopupWindow;
    private TopRightMenu topRightMenu;
    private int menuId = -1;
    private EmptyViewUtils mEmptyViewUtils;
    private XincommunicatAdapter mAdapter;
    private List<VCardSimpleBean> mDataList = new ArrayList<>();
    private List<StaffBean> mResultStaffLi = new ArrayList<>();
    private List<MenuItem> menuItems = new ArrayList<>();
    private String address;
    private String lat;
    private String lon;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected void initImmersionBar() {
        // Light status-bar mode is turned off and the bar is tinted with the fixed ARGB color
        // 0xFFEAEDF0.
        BarUtils.setStatusBarLightMode(getActivity(), false);
        BarUtils.applyStatusBarColor(getActivity(), 0xFFEAEDF0, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initView() {

        // Photo files go to the app's external "img" files directory when FileUtil reports an SD
        // card, otherwise to an "img" folder under internal files.
        if (FileUtil.isSDCardAvailable()) {
            mBGAPhotoHelper = new BGAPhotoHelper(mActivity.getExternalFilesDir("img"));
        } else {
            mBGAPhotoHelper = new BGAPhotoHelper(new File(mActivity.getFilesDir(), "img"));
        }

        // From API 20 on, the spacer view fakeBar takes its height from the top system window
        // inset each time insets reach the toolbar; the listener returns the insets unchanged so
        // other views still receive them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            final View insetsHolder = toolbar;
            insetsHolder.setOnApplyWindowInsetsListener((view, insets) -> {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fakeBar.getLayoutParams();
                params.height = insets.getSystemWindowInsetTop();
                fakeBar.setLayoutParams(params);
                return insets;
            });

            // Insets are dispatched only to attached views, so if the toolbar is not attached yet
            // the request waits for its attach callback.
            if (insetsHolder.isAttachedToWindow()) {
                insetsHolder.requestApplyInsets();
            } else {
                insetsHolder.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View view) {
                        view.requestApplyInsets();
                    }

                    @Override
                    public void onViewDetachedFromWindow(View view) {
                    }
                });
            }
        } else {
            // Below API 20 there is no inset callback, so the height is read once from
            // MApplication.getStatusBarHeight.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fakeBar.getLayoutParams();
            params.height = (int) MApplication.getStatusBarHeight(mActivity);
            fakeBar.setLayoutParams(params);
        }
        // The scan entry is the only menu item, so it sits at index 0, which the click handler in
        // initEvent checks for.
        MenuItem scanning = new MenuItem("3", R.mipmap.add_sou, "扫一扫");
        menuItems.add(scanning);

        topRightMenu = new TopRightMenu(getActivity());
        topRightMenu.setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
                .setWidth(340)
                .dimBackground(true) //背景变暗
                .showIcon(true)     //显示菜单图标
                .addMenuList(menuItems);
        // An optional "extra_toolbar_title" argument replaces the toolbar title; a missing, null
        // or empty value keeps the layout's title.
        Bundle arguments = getArguments();
        if (arguments != null) {
            String title = arguments.getString("extra_toolbar_title");
            if (!StringUtils.isEmpty(title)) {
                TextView textView = toolbar.findViewById(R.id.tvTitle);
                textView.setText(title);
            }
        }


    }
    /**
     * Shown only after initView has built the menu and only if it has items; it drops below the
     * add icon, offset by 10 dp horizontally and 65 dp vertically.
     */
    private void showRightList() {
        if (topRightMenu != null && !menuItems.isEmpty()) {
            topRightMenu.showAsDropDown(communbicateAdd, SizeUtils.dp2px(10), SizeUtils.dp2px(65));
        }
    }

    @Override
    protected void initData() {

        // Touching a letter jumps the list to that letter's section. Nothing happens before
        // loadAllData has created the adapter, when the adapter returns -1 for the letter, or when
        // the position is not below the adapter's count.
        sidebar.setOnTouchingLetterChangedListener(s -> {
            // 该字母首次出现的位置
            if (mAdapter == null) {
                return;
            }
            int position = mAdapter.getSectionForLetter(s);
            if (position != -1) {
                if (position < mAdapter.getCount()) {
                    mListView.setSelection(position - 1);
                }
            }
        });

        // Keeps the side bar in step with the sticky header as the list scrolls.
        mListView.setOnStickyHeaderChangedListener((l, header, itemPosition, headerId) -> {
            sidebar.update(header);
        });
        // The empty layout stays visible until loadAllData receives a non-empty list.
        showEmpty(true);
        getP().getAllData();

    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    protected void initEvent() {
        // Search opens EasySearchActivity backed by a staff search data provider.
        callAddressBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EasySearchActivity.goSearch(getActivity(),new StaffSearchDataProvider());
            }
        });
        communbicateAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRightList();
            }
        });
        adddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CompanyStructureActivity.class);
                startActivity(intent);
            }
        });
        team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyTeamActivity.class);
                startActivity(intent);
            }
        });
        buddy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyFriendActivity.class);
                startActivity(intent);
            }
        });
        company.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyCompanyFriendActivity.class);
                startActivity(intent);
            }
        });
        topRightMenu.setOnMenuItemClickListener(position -> {
            if (position == 0) {
                // Position 0 is the scan item; before CaptureActivity starts, any null address,
                // lat or lon is replaced with an empty string.
                if (address == null) {
                    address = "";
                }
                if (lat == null) {
                    lat = "";
                }
                if (lon == null) {
                    lon = "";
                }
                Intent intent = new Intent(getContext(),CaptureActivity.class);
                startActivity(intent);
            }
        });


        // Pull-to-refresh reloads through the presenter; the spinner is stopped by dismissLoading
        // or loadAllDataFail.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            getP().getAllData();
        });
        // Tapping the empty layout makes the refresh layout visible and triggers autoRefresh after
        // 500 ms, which fires the refresh listener above and reloads the data.
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLayout.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        refreshLayout.autoRefresh();
                    }
                }, 500);
            }
        });
    }

    @Override
    protected int contentLayout() {
        return R.layout.fragment_commubicate;
    }

    @Override
    public XincommunicatPresenter newP() {
        return new XincommunicatPresenter();
    }

    /**
     * Binds the annotated view fields to the view built by the base class; the returned Unbinder
     * must be released in onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view; calling unbind a second time on the same binding throws
        // IllegalStateException.
        unbinder.unbind();
    }

    /**
     * Called by the presenter with the staff list. Null or empty input shows the empty layout and
     * keeps the old adapter. Otherwise a new adapter is built for the list. The same list is then
     * sorted in place with UserComparator and handed to the adapter, so entries are ordered by the
     * pinyin initial of their names.
     */
    public void loadAllData(List<StaffBean> data) {
        if (data == null || data.isEmpty()) {
            showEmpty(true);
            return;
        }
        showEmpty(false);
        // The side bar gets its hint text view before the adapter is built with it.
        sidebar.setTextView(letterHintTv);
        mAdapter = new XincommunicatAdapter(getContext(), data, sidebar);
        mListView.setAdapter(mAdapter);
        mResultStaffLi = data;
        Collections.sort(mResultStaffLi, new UserComparator());
        mAdapter.setNewData(mResultStaffLi);

    }


    /**
     * Finishing the refresh here ends the pull-to-refresh spinner whenever the base class hides
     * loading.
     */
    @Override
    public void dismissLoading() {
        super.dismissLoading();
        refreshLayout.finishRefresh();
    }

    /**
     * Exactly one of the list area and the empty layout is visible.
     */
    private void showEmpty(boolean show) {
        if (show) {
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only stops the refresh; the current list or empty layout stays as it is.
     */
    public void loadAllDataFail() {
        refreshLayout.finishRefresh();
    }

    public void loadNoData() {
        refreshLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    public void loadList(List<VCardSimpleBean> data) {
        mDataList = data;
        if (mDataList != null && mDataList.isEmpty()) {
        }

    }

    /**
     * Shows the empty layout with the load-failed text and image; showEmpty does not reset them,
     * so they stay for later empty states.
     */
    public void loadFail() {
        emptyLayout.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        emptyTip.setText("服务器可能正在维护");
        emptyTipImage.setImageResource(R.mipmap.ic_placeholder_loadfailed);
    }

    /**
     * Same as loadFail, but with the network-error text and image.
     */
    public void noNet() {
        emptyLayout.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        emptyTip.setText("呀~断网了！");
        emptyTipImage.setImageResource(R.mipmap.ic_placeholder_neterror);
    }


    /**
     * If BGAPhotoHelper cannot prepare the capture intent, the IOException is printed and no
     * camera activity starts; results come back under REQUEST_CODE_TAKE_PHOTO.
     */
    public void takePhoto() {
        try {
            startActivityForResult(mBGAPhotoHelper.getTakePhotoIntent(), REQUEST_CODE_TAKE_PHOTO);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void choosePhoto() {
        startActivityForResult(mBGAPhotoHelper.getChooseSystemGalleryIntent(), REQUEST_CODE_CHOOSE_PHOTO);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the photo helper's state in the bundle so onRestoreState can read it back after
        // recreation; both rely on mBGAPhotoHelper having been set in initView.
        BGAPhotoHelper.onSaveInstanceState(mBGAPhotoHelper, outState);
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        BGAPhotoHelper.onRestoreInstanceState(mBGAPhotoHelper, savedInstanceState);
    }


    /**
     * Loads an image URL into the view, with the default work-app icon as both placeholder and
     * error image.
     */
    private void loadCommunicateImage(String imageUrl, ImageView imageView) {
        Glide.with(mActivity)
                .load(imageUrl)
                .placeholder(R.mipmap.ic_work_app_default)
                .error(R.mipmap.ic_work_app_default)
                .into(imageView);
    }

    /**
     * Runs on the main thread for each bus event and ignores other event types. The early return
     * covers events that arrive after the views were unbound. A count of zero or less hides the
     * badge, 1 to 99 shows the number (42 shows "42"), and 100 or more shows "99+".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewCountChange(NewCountChangeEvent event) {
        if (null == tvFriendNew) {
            return;
        }
        if (event.getType() == NewCountChangeEvent.NewCountType.NEW_FRIEND) {
            int count = event.getCount();
            if (count <= 0) {
                tvFriendNew.setVisibility(View.GONE);
            } else {
                if (count >= 100) {
                    tvFriendNew.setText("99+");
                } else {
                    tvFriendNew.setText("" + count);
                }
                tvFriendNew.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Orders staff by the uppercase pinyin of the first character of the trimmed name only. Null
     * or blank names sort after all others: comparing null with "Wang" returns 1. Names whose
     * first characters give the same pinyin compare equal, and since Collections.sort is stable
     * they keep their incoming order.
     */
    public static class UserComparator implements Comparator<StaffBean> {


        @Override
        public int compare(StaffBean o1, StaffBean o2) {
            String name1 = StringUtils.null2Length0(o1.getName()).trim().toUpperCase();
            String name2 = StringUtils.null2Length0(o2.getName()).trim().toUpperCase();
            if (TextUtils.isEmpty(name1)) {
                return TextUtils.isEmpty(name2) ? 0 : 1;
            }
            if (TextUtils.isEmpty(name2)) {
                return -1;
            }
            return HanyuPinyin.getInstance().getStringPinYin(name1.substring(0, 1)).toUpperCase().compareTo(HanyuPinyin.getInstance().getStringPinYin(name2.substring(0, 1)).toUpperCase());
        }
    }
    /**
     * Returns true, which the base class reads as a request to use the event bus; onNewCountChange
     * depends on it.
     */
    @Override
    public boolean isUseEventBus() {
        return true;
    }
}
