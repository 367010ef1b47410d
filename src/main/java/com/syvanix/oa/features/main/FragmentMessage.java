/*
 * Sets up the message tab's header. It fixes the title, shows the stored avatar, and wires each
 * header button to start another screen. The avatar instead posts ClickAccountEvent, which
 * MainActivity answers by opening its account drawer. The list and pull-to-refresh are set up but
 * get no adapter or data here, and initData loads nothing.
 */
package com.syvanix.oa.features.main;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ljy.devring.DevRing;
import com.ralvelor.base.ui.BaseFragment;
import com.ralvelor.base.ui.mvp.XPresent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.features.addressbook.AddressBookActivity;
import com.syvanix.oa.features.attendance.activity.CaptureActivity;
import com.syvanix.oa.features.feedback.FeedbackSubmitActivity;
import com.syvanix.oa.features.im.activity.SearchContactsActivity;
import com.syvanix.oa.features.main.event.ClickAccountEvent;
import com.syvanix.oa.relationship.group.activity.Switch_businessesActivity;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.view.CircleImageView;
import com.syvanix.oa.view.DragFloatActionButton;

/**
 * Message tab with its title bar (avatar, enterprise switch, address book, scan, search), the
 * meeting bar and a draggable feedback button. The conversation list itself lives in
 * FragmentRongyunMessage.
 */
public class FragmentMessage extends BaseFragment<XPresent<FragmentMessage>> {

    /**
     * ButterKnife fills these fields from the ids below; each id must exist in fragment_message or
     * binding throws.
     */
    @BindView(R.id.img_account)
    CircleImageView imgAccount;
    @BindView(R.id.titleText)
    TextView titleText;
    @BindView(R.id.btnAddress)
    ImageView btnAddress;
    @BindView(R.id.scan)
    ImageView scan;
    @BindView(R.id.search)
    ImageView search;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.switchbusinesses)
    TextView switchbusinesses;
    @BindView(R.id.img_to_meet_close)
    ImageView imgToMeetClose;
    @BindView(R.id.rl_to_meet)
    RelativeLayout rlToMeet;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.btn_feed_back)
    DragFloatActionButton btnFeedBack;

    @Override
    public XPresent<FragmentMessage> newP() {
        return null;
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    protected int contentLayout() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initView() {
        titleText.setText("消息");
        // The list needs a layout manager before it can lay out any items; a LinearLayoutManager
        // is vertical by default.
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // The head image and sex saved in DataManager are read once here, so a later change shows
        // only when the view is rebuilt.
        AvatarUtils.displayRongYunServerCircleAvatar(imgAccount, DataManager.getHeadImg(), DataManager.getSex());
    }

    @Override
    protected void initEvent() {
        // The tab does not open the account page itself; MainActivity subscribes to
        // ClickAccountEvent on the main thread and opens its drawer.
        imgAccount.setOnClickListener(v -> DevRing.busManager().postEvent(new ClickAccountEvent()));
        // Request code 101 marks the result of the enterprise-switch screen when it returns to
        // this fragment.
        switchbusinesses.setOnClickListener(v ->
                startActivityForResult(new Intent(mActivity, Switch_businessesActivity.class), 101));
        btnAddress.setOnClickListener(v -> startActivity(new Intent(mActivity, AddressBookActivity.class)));
        scan.setOnClickListener(v -> startActivity(new Intent(mActivity, CaptureActivity.class)));
        search.setOnClickListener(v -> startActivity(new Intent(mActivity, SearchContactsActivity.class)));
        // GONE removes the meeting bar from the layout so the content below moves up; nothing in
        // this class shows it again while this view lives.
        imgToMeetClose.setOnClickListener(v -> rlToMeet.setVisibility(View.GONE));
        btnFeedBack.setOnClickListener(v -> startActivity(new Intent(mActivity, FeedbackSubmitActivity.class)));
        // Pull-to-refresh ends its animation at once and reloads nothing. The lambda parameter
        // shadows the field of the same name.
        refreshLayout.setOnRefreshListener(refreshLayout -> refreshLayout.finishRefresh());
    }

    @Override
    protected void initData() {
    }
}
