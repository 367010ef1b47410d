/*
 * Shows the signed-in user's business cards in a pull-to-refresh list, with keyword search,
 * per-card actions and a gallery-or-camera photo flow that ends in the card editor. The presenter
 * from newP fetches the list, adds and deletes cards, and calls back loadList, delSuccess,
 * loadFail or noNet to update the adapter and the empty view. mDataList is shared by the adapter,
 * the row menu popup and the delete callbacks, while mMenuPosition records which row opened the
 * popup so its actions can pick the matching card later. Search keywords arrive as an EventBus
 * CardEvent. Results from the editor, the detail screen, the gallery, the camera and the crop step
 * all come back through onActivityResult.
 */
package com.syvanix.oa.features.businesscard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.navigation.Navigation;

import butterknife.BindView;

import cn.bingoogolapple.photopicker.util.BGAPhotoHelper;

import com.blankj.utilcode.util.ScreenUtils;
import com.ljy.devring.other.RingLog;
import com.ljy.devring.util.FileUtil;
import com.ralvelor.base.ui.BaseFragment;
import com.ralvelor.base.ui.MaterialDialog;
import com.ralvelor.base.view.recyclerDivider.HorizontalDividerItemDecoration;
import com.syvanix.oa.R;
import com.syvanix.oa.api.event.CardEvent;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.bean.UserDetailBean;
import com.syvanix.oa.bean.VCardSimpleBean;
import com.syvanix.oa.features.businesscard.adapter.VCardListAdapter;
import com.syvanix.oa.features.businesscard.popup.VCardMenuPopup;
import com.syvanix.oa.features.businesscard.presenter.ListPresenter;
import com.syvanix.oa.utils.EmptyViewUtils;
import com.syvanix.oa.view.OAToolBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

public class VCardListFragment extends BaseFragment<ListPresenter> {

    /**
     * These codes chain together: gallery (1) or camera (2) leads to crop (3), and crop leads to
     * the editor with code 100. The literal codes 100 and 101 used for the editor and detail
     * screens must stay distinct from these three.
     */
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;//选择图片相册
    private static final int REQUEST_CODE_TAKE_PHOTO = 2;//相机拍照
    private static final int REQUEST_CODE_CROP = 3;//裁剪图片
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recycleView)
    RecyclerView mRecyclerView;
    @BindView(R.id.toolbar)
    OAToolBar toolBar;
    @BindView(R.id.toolbarLayout)
    LinearLayout toolbarLayout;
    @BindView(R.id.searchLayout)
    RelativeLayout searchLayout;
    @BindView(R.id.keywords)
    TextView keywords;
    @BindView(R.id.clear)
    ImageView clear;

    /**
     * Supplies the adapter's empty view, and is switched between the empty, no-result, load-failed
     * and offline messages.
     */
    private EmptyViewUtils mEmptyViewUtils;
    /**
     * Starts as the same list object the adapter is built with; loadList later swaps in the
     * presenter's list and hands it to the adapter through setNewData, so both keep pointing at
     * one list.
     */
    private List<VCardSimpleBean> mDataList = new ArrayList<>();
    private VCardListAdapter mVCardListAdapter;
    private UserDetailBean mUser;//当前登陆用户信息
    /**
     * Index of the row whose menu button was tapped last. The popup actions read it only when
     * clicked, and it stays 0 until a menu is opened.
     */
    private int mMenuPosition = 0;
    /**
     * Built once in initView and reused for every row, being moved to each tapped row when shown.
     */
    private QuickPopup quickPopup;
    private BGAPhotoHelper mBGAPhotoHelper;

    @Override
    public ListPresenter newP() {
        return new ListPresenter();
    }

    @Override
    public boolean isUseEventBus() {
        return true;
    }

    @Override
    protected int contentLayout() {
        return R.layout.fragment_vcard_list;
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    protected void initView() {
        MApplication.setStatuBarIsLight(mActivity, false);
        // Pushes the toolbar content down by the status bar height, so it is not drawn under the
        // status bar whose icon style is set just above.
        toolbarLayout.setPadding(0, (int) MApplication.getStatusBarHeight(mActivity), 0, 0);
        mEmptyViewUtils = new EmptyViewUtils(mActivity, null);
        mEmptyViewUtils.hide();

        // Photos go to the app's external "img" directory when an SD card is available, otherwise
        // to an "img" folder under the internal files directory.
        if (FileUtil.isSDCardAvailable()) {
            mBGAPhotoHelper = new BGAPhotoHelper(mActivity.getExternalFilesDir("img"));
        } else {
            mBGAPhotoHelper = new BGAPhotoHelper(new File(mActivity.getFilesDir(), "img"));
        }

        toolBar.setTitle("名片夹")
                .setBackground(getResources().getColor(R.color.transparent));
        mVCardListAdapter = new VCardListAdapter(R.layout.item_vcard_list, mDataList);
        mVCardListAdapter.setEmptyView(mEmptyViewUtils.getEmptyView());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mActivity)
                .size(0).colorResId(R.color.transparent).build());
        mVCardListAdapter.bindToRecyclerView(mRecyclerView);

        // The popup is created only when none exists, so a repeated initView keeps the existing
        // one.
        if (quickPopup == null) {
            createCardMenuPopup();
        }
    }

    @Override
    protected void initData() {
        mUser = DataManager.getUserInfo();
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        // Shows the spinner before the first request; loadList, loadFail or noNet turn it off.
        mRefreshLayout.setRefreshing(true);
        getP().getVCardList(String.valueOf(keywords.getText()));
    }

    /**
     * Leaves the screen only when no search keyword is set; otherwise the first back press clears
     * the search and reloads the full list.
     */
    private void onBackPressed() {
        if (TextUtils.isEmpty(keywords.getText().toString())) {
            mActivity.onBackPressed();
        } else {
            clear.setVisibility(View.GONE);
            keywords.setText("");
            getP().getVCardList("");
        }
    }

    @Override
    protected void initEvent() {
        toolBar.setTitleColor(getResources().getColor(R.color.white))
                .isShowLine(false);
        toolBar.setLeftImg(R.mipmap.ic_back_white);

        toolBar.setOnLeftListener(() -> VCardListFragment.this.onBackPressed());
        toolBar.setRightTxt("添加", getResources().getColor(R.color.white))
                .setOnRightListener(() -> new VCardMenuPopup(mActivity, VCardListFragment.this).showPopupWindow());
        clear.setOnClickListener(v -> {
            clear.setVisibility(View.GONE);
            keywords.setText("");
            getP().getVCardList("");
        });
        mRefreshLayout.setOnRefreshListener(() -> getP().getVCardList(String.valueOf(keywords.getText())));
        searchLayout.setOnClickListener(view -> Navigation.findNavController(view).navigate(R.id.action_listFragment_to_searchFragment));
        // Taps on views inside a row are routed by view id to open details, show the menu, dial or
        // delete.
        mVCardListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            VCardSimpleBean vCardBean = (VCardSimpleBean) adapter.getItem(position);
            if (vCardBean == null) return;
            Intent intent;
            switch (view.getId()) {
                case R.id.content:
                    intent = new Intent(mActivity, VCardDetailActivity.class);
                    intent.putExtra("id", vCardBean.getId() + "");
                    // The detail screen is told the card is the user's own when the employee
                    // number equals the card's user id.
                    intent.putExtra("isMy", mUser.getEmployeeNo().equals(vCardBean.getCardUserId()));
                    startActivityForResult(intent, 101);
                    break;
                case R.id.menu:
                    mMenuPosition = position;

                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    // y is the space between the bottom of the tapped view and the bottom of the
                    // screen. With screen height 2000, view top 1500 and view height 100, y is
                    // 400, which is below 2000 × 0.35 = 700, so the popup opens above the view at
                    // 1500 − menuHeight/2. With more than 35% of the screen left below, it opens
                    // beneath the view instead.
                    int y = ScreenUtils.getScreenHeight() - location[1] - view.getHeight();
                    RingLog.d("----y----" + y);
                    int x = 0;
                    int menuHeight = quickPopup.getHeight();
                    quickPopup.showPopupWindow(location[0] + x, y > (ScreenUtils.getScreenHeight() * 0.35) ? location[1] + view.getHeight() + menuHeight / 2 : location[1] - menuHeight / 2);
                    break;
                case R.id.call:
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("tel:" + vCardBean.getMobile()));
                    startActivity(intent);
                    break;
                case R.id.delete:
                    final MaterialDialog dialog = new MaterialDialog(mActivity);
                    dialog.setTitle("删除名片");
                    dialog.setMessage("确认删除" + vCardBean.getName() + "的名片");
                    dialog.setPositiveButton("确定", v -> {
                        dialog.dismiss();
                        // The row position is carried to the presenter so that delSuccess can
                        // remove the same row.
                        getP().delete(vCardBean.getId() + "", position);
                    });
                    dialog.setNegativeButton("取消", v -> dialog.dismiss());
                    dialog.show();
                    break;
            }
        });
    }

    /**
     * Runs on the main thread because it updates views. Only actionId 1, which carries a search
     * keyword, is handled; other ids are ignored. An empty keyword reloads the full list and hides
     * the clear button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(CardEvent<String> event) {
        switch (event.actionId) {
            case 1:
                keywords.setText(event.result);
                getP().getVCardList(event.result);
                clear.setVisibility(TextUtils.isEmpty(event.result) ? View.GONE : View.VISIBLE);
                break;
        }
    }

    /**
     * Each menu action reads the card from mDataList at mMenuPosition at click time, so it depends
     * on the list not having changed since the menu was shown.
     */
    private void createCardMenuPopup() {
        quickPopup = QuickPopupBuilder.with(mActivity)
                .contentView(R.layout.layout_menu_vcard)//设置popup布局
                .config(new QuickPopupConfig()
                        .withClick(R.id.share, v -> {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, mDataList.get(mMenuPosition).getName() + "的名片，链接http://www.vcard-share.example");
                            mActivity.startActivity(Intent.createChooser(intent, "分享"));
                        }, true)
                        .withClick(R.id.add, v -> {
                            // Hands the selected card's id to the presenter's getDetail request.
                            getP().getDetail(mDataList.get(mMenuPosition).getId() + "");
                        }, true)
                        .withClick(R.id.edit, v -> {
                            Intent intent = new Intent(getContext(), VCardEditActivity.class);
                            intent.putExtra("id", mDataList.get(mMenuPosition).getId() + "");
                            // Opens the editor with code 100, so that saving there reloads the
                            // list in onActivityResult.
                            startActivityForResult(intent, 100);
                        }, true)
                        .withClick(R.id.delete, v -> {
                            final MaterialDialog dialog = new MaterialDialog(mActivity);
                            dialog.setTitle("删除名片");
                            dialog.setMessage("确认删除" + mDataList.get(mMenuPosition).getName() + "的名片");
                            dialog.setPositiveButton("确定", v1 -> {
                                dialog.dismiss();
                                getP().delete(mDataList.get(mMenuPosition).getId() + "", mMenuPosition);
                            });
                            dialog.setNegativeButton("取消", v1 -> dialog.dismiss());
                            dialog.show();
                        }, true)
                )
                .build();
        quickPopup.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * 添加本地生成的名片
     */
    private void addVCard() {
        // Builds a new card from the signed-in user's profile. Fields the profile lacks are sent
        // as empty strings, and the company name is preset to a prompt asking the user to edit it.
        Map<String, String> map = new HashMap<>();
        map.put("cardUserId", mUser.getEmployeeNo());
        map.put("cardPicture", "");
        map.put("name", mUser.getName());
        map.put("postName", mUser.getDeptPostName());
        map.put("mobile", mUser.getMobile());
        map.put("tel", "");
        map.put("email", mUser.getEmail());
        map.put("website", "");
        map.put("address", mUser.getWorkPlace());
        map.put("companyFullName", "编辑公司名称");
        map.put("companyShortName", "");
        map.put("postCode", "");
        getP().addVCard(map);
    }

    /**
     * Public entry point for deleting a card from outside the list's own row buttons; it asks for
     * confirmation first and passes the row position on to the presenter.
     */
    public void delete(String vCardId, String cardUser, int position) {
        final MaterialDialog dialog = new MaterialDialog(mActivity);
        dialog.setTitle("删除名片");
        dialog.setMessage("确认删除" + cardUser + "的名片");
        dialog.setPositiveButton("确定", v -> {
            dialog.dismiss();
            getP().delete(vCardId, position);
        });
        dialog.setNegativeButton("取消", v -> dialog.dismiss());
        dialog.show();
    }

    public void delSuccess(int position) {
        // Removes the row locally after the server delete succeeded, rather than reloading the
        // list, then shows the empty message once the last card is gone.
        mDataList.remove(position);
        mVCardListAdapter.notifyDataSetChanged();
        if (mDataList == null || mDataList.isEmpty()) {
            mEmptyViewUtils.show(R.mipmap.ic_placeholder_empty, "空空如也", "点击右上角添加按钮添加吧", "", "", null, null);
        }
    }

    public void loadList(List<VCardSimpleBean> dataList) {
        // Replaces the list reference outright, so the menu popup and delSuccess work on the newly
        // loaded data from here on.
        mDataList = dataList;
        mRefreshLayout.setRefreshing(false);

        if (mDataList == null || mDataList.isEmpty()) {
            // The message depends on whether a keyword is set: with none it invites the user to
            // add a card, and with one it reports that no card matched the search.
            if (TextUtils.isEmpty(keywords.getText().toString())) {
                mEmptyViewUtils.show(R.mipmap.ic_placeholder_empty, "空空如也", "点击右上角添加按钮添加吧", "", "", null, null);
            } else {
                mEmptyViewUtils.show(R.mipmap.ic_placeholder_empty, "没有搜索到名片", "输入姓名或手机号搜索", "", "", null, null);
            }
            // Still passed to the adapter when empty, so rows left from an earlier load are
            // cleared.
            mVCardListAdapter.setNewData(mDataList);
            //添加本人的名片
            if (TextUtils.isEmpty(keywords.getText().toString())) {
                // With no keyword, an empty result triggers creating a card from the user's own
                // profile through addVCard.
                addVCard();
            }

            if (mDataList != null && mDataList.size() != 0 && !mUser.getEmployeeNo().equals(mDataList.get(0).getCardUserId())) {
                if (TextUtils.isEmpty(keywords.getText().toString())) {
                    addVCard();
                }
            }
        } else {
            mVCardListAdapter.setNewData(mDataList);
        }
    }

    public void loadFail() {
        // Stops the spinner and shows the load-failed message in place of the list.
        mRefreshLayout.setRefreshing(false);
        mEmptyViewUtils.show(R.mipmap.ic_placeholder_loadfailed, "加载失败！", "服务器可能正在维护", "", "", null, null);
    }

    public void noNet() {
        // Stops the spinner and shows the offline message.
        mRefreshLayout.setRefreshing(false);
        mEmptyViewUtils.show(R.mipmap.ic_placeholder_neterror, "呀~断网了！", "请检查网络设置", "", "", null, null);
    }

    public void choosePhoto() {
        // The chosen image returns with code 1 and is then sent on to cropping.
        startActivityForResult(mBGAPhotoHelper.getChooseSystemGalleryIntent(), REQUEST_CODE_CHOOSE_PHOTO);
    }

    public void takePhoto() {
        try {
            // Building the camera intent can throw IOException; the error is printed and no camera
            // screen is opened.
            startActivityForResult(mBGAPhotoHelper.getTakePhotoIntent(), REQUEST_CODE_TAKE_PHOTO);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result moves the photo flow forward or triggers a reload.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                case 101:
                    // After the editor (100) or the detail screen (101) returns OK, the list is
                    // reloaded with the current keyword so that edits and deletions show up.
                    getP().getVCardList(String.valueOf(keywords.getText()));
                    break;
                case REQUEST_CODE_CHOOSE_PHOTO:
                    try {
                        // A gallery result without a Uri is ignored. Otherwise the picked file is
                        // cropped to a 900 × 540 output.
                        if (data.getData() != null)
                            startActivityForResult(mBGAPhotoHelper.getCropIntent(BGAPhotoHelper.getFilePathFromUri(data.getData()), 900, 540), REQUEST_CODE_CROP);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_CODE_TAKE_PHOTO:
                    try {
                        // Crops the file the camera wrote to, whose path the helper kept from
                        // takePhoto and which survives recreation through onSaveInstanceState.
                        startActivityForResult(mBGAPhotoHelper.getCropIntent(mBGAPhotoHelper.getCameraFilePath(), 900, 540), REQUEST_CODE_CROP);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_CODE_CROP:
                    // The cropped image is passed to the editor as a File extra; an OK result from
                    // there comes back as code 100 and reloads the list.
                    File file = new File(mBGAPhotoHelper.getCropFilePath());
                    Intent intent = new Intent(mActivity, VCardEditActivity.class);
                    intent.putExtra("file", file);
                    startActivityForResult(intent, 100);
                    break;
            }
        } else if (requestCode == REQUEST_CODE_CROP) {
            mBGAPhotoHelper.deleteCameraFile();
            mBGAPhotoHelper.deleteCropFile();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // 将拍照功能中的图片路径保存，防止activity被回收后丢失
        BGAPhotoHelper.onSaveInstanceState(mBGAPhotoHelper, outState);
    }

    /**
     * 若存在拍照图片路径，则恢复
     */
    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);

        // 恢复拍照功能中的图片路径
        BGAPhotoHelper.onRestoreInstanceState(mBGAPhotoHelper, savedInstanceState);
    }
}
