/*
 * Lets the user edit their business card. The preview is filled from DataManager, and the
 * presenter is asked for the saved card config and for the background list; results come back
 * through getConfigSuccess, listBackgroundSuccess and saveConfigSuccess. The show list turns
 * optional rows on or off, both on the preview and in the CardConfigBean that gets saved. The
 * background adapter tracks the chosen background by its origin URL, while the config stores its
 * thumb URL. save writes the toggles into the shared configBean field, puts the chosen thumb on a
 * copy and hands that copy to the presenter.
 */
package com.syvanix.oa.relationship.group.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.ralvelor.base.ui.BaseActivity;
import com.ralvelor.base.view.recyclerDivider.HorizontalDividerItemDecoration;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.CardBackgroundBean;
import com.syvanix.oa.bean.CardConfigBean;
import com.syvanix.oa.entity.CardBackgroundEntity;
import com.syvanix.oa.entity.CardResultEntity;
import com.syvanix.oa.entity.CardShowEntity;
import com.syvanix.oa.relationship.group.adapter.PersonCodeEditBackgroundAdapter;
import com.syvanix.oa.relationship.group.adapter.PersonCodeEditResultAdapter;
import com.syvanix.oa.relationship.group.adapter.PersonCodeEditShowAdapter;
import com.syvanix.oa.relationship.group.presenter.PersonalQrCodeEditPresenter;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.view.CircleImageView;
import com.syvanix.oa.view.OAToolBar;

import java.util.ArrayList;
import java.util.List;

/**
 * @name 编辑名片二维码
 */
public class PersonQrCodeEditActivity extends BaseActivity<PersonalQrCodeEditPresenter> {
    @BindView(R.id.toolbar)
    OAToolBar oaToolBar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_company)
    TextView tvCompany;
    @BindView(R.id.tv_tel)
    TextView tvTel;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.ll_card)
    LinearLayout llCard;
    @BindView(R.id.cl_card)
    ConstraintLayout clCard;
    @BindView(R.id.rv_show)
    RecyclerView rvShow;
    @BindView(R.id.rv_bg)
    RecyclerView rvBg;
    @BindView(R.id.rv_result)
    RecyclerView rvResult;
    @BindView(R.id.iv_head)
    CircleImageView ivHead;

    private PersonCodeEditBackgroundAdapter bgAdapter;
    private PersonCodeEditShowAdapter showAdapter;
    private PersonCodeEditResultAdapter resultAdapter;
    private String url;
    /**
     * Takes in each config passed to getConfigSuccess via update, and receives the toggles written
     * by save; originOf callers read its background URL.
     */
    private CardConfigBean configBean = new CardConfigBean();

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Adds a top margin equal to the status bar height so the toolbar is not drawn under the
        // status bar.
        BarUtils.addMarginTopEqualStatusBarHeight(oaToolBar);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Both the toolbar's right text and the confirm button set in initEvent call save, so
        // either one saves the same state.
        oaToolBar.setTitle("编辑")
                .setRightTxt("完成", getResources().getColor(R.color.colorAccent))
                .setOnRightListener(() -> save())
                .setOnLeftListener(this::onBackPressed);
        bgAdapter = new PersonCodeEditBackgroundAdapter();
        showAdapter = new PersonCodeEditShowAdapter();
        resultAdapter = new PersonCodeEditResultAdapter();
        // Stable ids must be set before bindToRecyclerView attaches the adapter, because
        // RecyclerView rejects the change once the adapter has observers.
        bgAdapter.setHasStableIds(true);
        bgAdapter.bindToRecyclerView(rvBg);
        showAdapter.bindToRecyclerView(rvShow);
        resultAdapter.bindToRecyclerView(rvResult);
        // Result rows are separated by a 1dp divider inset by 12dp.
        rvResult.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .margin(SizeUtils.dp2px(12))
                .size(SizeUtils.dp2px(1))
                .drawable(new ColorDrawable(0xfff0f1f2))
                .build());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tvName.setText(DataManager.getName());
        tvCompany.setText(DataManager.getTenantName());
        tvTel.setText(DataManager.getMobile());
        tvEmail.setText(DataManager.getEmail());
        tvAddress.setText(DataManager.getAddress());

        AvatarUtils.displayRongYunServerAvatar(ivHead, DataManager.getHeadImg(), DataManager.getSex());

        // Both are presenter requests; the lines below fill the screen without waiting for their
        // results.
        getP().getConfig();
        getP().listBackground();

        initResult();
        // Builds the show rows from a fresh CardConfigBean, so the toggles and the preview
        // visibility are set even before any real config is applied; each later getConfigSuccess
        // call rebuilds them.
        getConfigSuccess(new CardConfigBean());
    }

    /**
     * Builds a fixed list of six rows, each pairing a label with the current user's DataManager
     * value and an icon; the card config does not affect it.
     */
    private void initResult() {
        List<CardResultEntity> list = new ArrayList<>();
        list.add(new CardResultEntity("单位", DataManager.getTenantName(), R.mipmap.ic_card_company));
        list.add(new CardResultEntity("部门", DataManager.getDeptName(), R.mipmap.ic_card_dept));
        list.add(new CardResultEntity("职务", DataManager.getDeptPostName(), R.mipmap.ic_card_dept_post));
        list.add(new CardResultEntity("电话", DataManager.getMobile(), R.mipmap.ic_card_tel));
        list.add(new CardResultEntity("邮箱", DataManager.getEmail(), R.mipmap.ic_card_email));
        list.add(new CardResultEntity("地址", DataManager.getAddress(), R.mipmap.ic_card_address));
        resultAdapter.setNewData(list);
    }

    @Override
    protected void initEvent() {
        bgAdapter.setOnItemClickListener((adapter, view, position) -> {
            CardBackgroundEntity entity = bgAdapter.getItem(position);
            // getItem returns null for a position outside the data, so a stale click is ignored.
            if (entity == null) return;
            // The adapter marks the selection by origin URL; save later maps that origin back to
            // its thumb.
            bgAdapter.setCurrentUrl(entity.getOrigin());
            loadCardBg(entity.getOrigin());
        });
        showAdapter.setOnItemClickListener((adapter, view, position) -> {
            CardShowEntity entity = showAdapter.getItem(position);
            if (entity == null) return;
            // Only rows given type 1 in getConfigSuccess (department, position, email, address)
            // can be toggled; a type 0 row stays as it is.
            if (entity.getType() == 0) return;
            entity.setSelected(!entity.isSelected());
            showAdapter.notifyItemChanged(position);
            // Only email and address have their own preview TextView; toggling department or
            // position changes just the saved flag.
            switch (entity.getName()) {
                case "地址":
                    tvAddress.setVisibility(entity.isSelected() ? View.VISIBLE : View.GONE);
                    break;
                case "邮箱":
                    tvEmail.setVisibility(entity.isSelected() ? View.VISIBLE : View.GONE);
                    break;
            }
        });

        findViewById(R.id.btn_confirm).setOnClickListener(v -> save());
    }

    private void save() {
        // Each row's name picks the config flag that receives its selection; the address row
        // writes ShowPost, the same flag getConfigSuccess reads back for that row.
        for (CardShowEntity entity : showAdapter.getData()) {
            switch (entity.getName()) {
                case "姓名":
                    configBean.setShowName(entity.isSelected());
                    break;
                case "单位":
                    configBean.setShowCompany(entity.isSelected());
                    break;
                case "电话":
                    configBean.setShowMobile(entity.isSelected());
                    break;
                case "邮箱":
                    configBean.setShowEmail(entity.isSelected());
                    break;
                case "地址":
                    configBean.setShowPost(entity.isSelected());
                    break;
                case "部门":
                    configBean.setShowDept(entity.isSelected());
                    break;
                case "职务":
                    configBean.setShowPosition(entity.isSelected());
                    break;
            }
        }
        // The presenter receives the object returned by copy(), with the background filled in
        // below.
        CardConfigBean configBean = this.configBean.copy();
        // Stores the thumb of the entity whose origin equals the adapter's current selection. If
        // none matches, for example when no background list has loaded, the background URL on the
        // copy is left as it was.
        for (CardBackgroundEntity entity : bgAdapter.getData()) {
            if (StringUtils.equals(entity.getOrigin(), bgAdapter.getCurrent())) {
                configBean.setBackgroudUrl(entity.getThumb());
                break;
            }
        }
        getP().saveConfig(configBean);
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_person_qr_code_edit;
    }

    @Override
    public PersonalQrCodeEditPresenter newP() {
        return new PersonalQrCodeEditPresenter();
    }

    /**
     * Merges the received config into the field and rebuilds the seven show rows. Name, phone and
     * company are always selected; the four optional rows take their state from the argument. It
     * then reapplies the background and the preview visibility.
     */
    public void getConfigSuccess(CardConfigBean configBean) {
        this.configBean.update(configBean);
        List<CardShowEntity> showList = new ArrayList<>();
        CardShowEntity item = new CardShowEntity();
        item.setName("姓名");
        item.setSelected(true);
        showList.add(item);

        item = new CardShowEntity();
        item.setName("电话");
        item.setSelected(true);
        showList.add(item);

        item = new CardShowEntity();
        item.setName("单位");
        item.setSelected(true);
        showList.add(item);

        item = new CardShowEntity();
        item.setName("部门");
        item.setType(1);
        item.setSelected(configBean.isShowDept());
        showList.add(item);

        item = new CardShowEntity();
        item.setName("职务");
        item.setType(1);
        item.setSelected(configBean.isShowPosition());
        showList.add(item);

        item = new CardShowEntity();
        item.setName("邮箱");
        item.setType(1);
        item.setSelected(configBean.isShowEmail());
        showList.add(item);

        item = new CardShowEntity();
        item.setType(1);
        item.setName("地址");
        item.setSelected(configBean.isShowPost());
        showList.add(item);

        showAdapter.setNewData(showList);
        // The config holds a thumb URL but the adapter selects by origin. For example, a stored
        // thumb t1 that belongs to an entity with origin o1 selects o1.
        bgAdapter.setCurrentUrl(originOf(this.configBean.getBackgroudUrl()));
        loadCardBg(this.configBean.getBackgroudUrl());
        // Applies the toggles to the preview at once, in the same way as the click handler in
        // initEvent.
        for (CardShowEntity entity : showList) {
            switch (entity.getName()) {
                case "地址":
                    tvAddress.setVisibility(entity.isSelected() ? View.VISIBLE : View.GONE);
                    break;
                case "邮箱":
                    tvEmail.setVisibility(entity.isSelected() ? View.VISIBLE : View.GONE);
                    break;
            }
        }
    }

    public void loadCardBg(String url) {

    }

    /**
     * Returns the origin of the first loaded background whose thumb equals the argument. With no
     * match, including an empty list before listBackgroundSuccess, the argument comes back
     * unchanged.
     */
    private String originOf(String thumb) {
        for (CardBackgroundEntity entity : bgAdapter.getData()) {
            if (StringUtils.equals(entity.getThumb(), thumb)) return entity.getOrigin();
        }
        return thumb;
    }

    /**
     * A null list leaves the adapter's data as it was. After loading, the selection is recomputed,
     * because a config applied while the list was empty could not be mapped to an origin.
     */
    public void listBackgroundSuccess(List<CardBackgroundBean> list) {
        List<CardBackgroundEntity> entityList = new ArrayList<>();
        if (list != null) {
            for (CardBackgroundBean bean : list) {
                entityList.add(new CardBackgroundEntity(bean));
            }
            bgAdapter.setNewData(entityList);
            bgAdapter.setCurrentUrl(originOf(this.configBean.getBackgroudUrl()));
        }
    }

    /**
     * The screen closes only once the presenter reports a successful save.
     */
    public void saveConfigSuccess() {
        showToast("保存成功");
        finish();
    }
}
