/*
 * Lets the user pick people related to a workflow process and then either draft an email to them
 * or open a group chat with them, depending on the type passed in the launching intent. For the
 * email and chat types, initData asks the presenter for the process's members, and
 * getMemberListSuccessed lays them out in originList. originList is the one list every handler
 * reads and edits: the item click, select-all, contact-picker results and change events all act on
 * it before redrawing the adapter. The confirm button gathers the selected people and hands them
 * to navigatePage, which either asks the presenter for mail content or creates a chat group on the
 * server.
 */
package com.syvanix.oa.features.work.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ljy.devring.util.RxLifecycleUtil;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.ProcessDetailEntity;
import com.syvanix.oa.bean.ProcessMailContentBean;
import com.syvanix.oa.bean.ProcessMemberEntity;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.bean.request.RongyunIMCreateGroupRequest;
import com.syvanix.oa.bean.response.RongyunGroupCreateResponse;
import com.syvanix.oa.bean.response.RongyunIMGroupResponse;
import com.syvanix.oa.entity.MailContactEntity;
import com.syvanix.oa.features.mail.utils.StringManager;
import com.syvanix.oa.features.rongyunim.RongyunIMManager;
import com.syvanix.oa.features.rongyunim.custommessage.BPMDiscussCustomMessage;
import com.syvanix.oa.features.work.adapter.ProcessMemberListAdapter;
import com.syvanix.oa.features.work.event.ProcessContactChangeEvent;
import com.syvanix.oa.features.work.presenter.ProcessMultipleMemberListPresenter;
import com.syvanix.oa.greendao.StaffBeanDao;
import com.syvanix.oa.utils.DBUtils;
import com.syvanix.oa.utils.DaoHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Receives taps on list rows through onItemClick, on the toolbar buttons through onClick, and
 * ProcessContactChangeEvent posts through EventBus while it is registered.
 */
public class ProcessMultipleMemberListActivity extends BaseActivity<ProcessMultipleMemberListPresenter> implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {
    public static final String EXTRA_PROCESS = "extra_process";
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_DATA = "extra_data";
    /**
     * Values expected under EXTRA_TYPE; navigatePage acts only on TYPE_EMAIL and TYPE_CHAT.
     */
    public static final int TYPE_EMAIL = 1;
    public static final int TYPE_PHONE = 2;
    public static final int TYPE_CHAT = 3;
    public static final String EXTRA_MODULE = "extra_module";

    /**
     * Request codes that onActivityResult uses to tell the contact picker apart from the mail
     * editor.
     */
    private static final int RQ_SELECT = 100;
    private static final int RQ_CONFIRM = 101;

    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.rightTxt)
    TextView tvRight;

    /**
     * Read from EXTRA_TYPE in initData; it stays -1 when the extra is absent, and then no member
     * list is requested.
     */
    private int type;

    private ProcessMemberListAdapter adapter;
    private ProcessDetailEntity entity;
    /**
     * The layout after loading is a header, the process members, a second header, then the single
     * TYPE_MORE row. People picked from contacts are appended after that row, so an index greater
     * than the TYPE_MORE row's index marks a manually added person.
     */
    private List<ProcessMemberEntity> originList = new ArrayList<>();

    private LinearLayout llSelectAll;
    private CheckBox selectAll;
    private RecyclerView rvMember;

    @Override
    protected void initView(Bundle savedInstanceState) {
        initView();
        // Registration comes after the views and adapter exist, because onDataChange calls
        // adapter.notifyDataSetChanged.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initData();
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.rightBtn).setOnClickListener(this);
        findViewById(R.id.leftBtn).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the registration in initView and stops events from
        // reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Subscribe
    public void onDataChange(ProcessContactChangeEvent event) {
        List<MailContactEntity> contacts = event.getList();

        // the first entry of type 3 separates process members from manually added ones
        ProcessMemberEntity topEntity = null;
        // Finds the TYPE_MORE row that divides process members from people added through the
        // contact picker.
        for (int i = 0; i < originList.size(); i++) {
            ProcessMemberEntity entity = originList.get(i);
            if (entity.getType() == ProcessMemberEntity.TYPE_MORE) {
                topEntity = entity;
                break;
            }
        }

        // An explicit iterator is needed so rows can be removed during the loop without a
        // ConcurrentModificationException.
        Iterator<ProcessMemberEntity> iterator = originList.iterator();
        while (iterator.hasNext()) {
            ProcessMemberEntity e = iterator.next();

            // Header rows have no bean, so they never match and fall into the unselected branch.
            boolean selectedBefore = false;
            for (MailContactEntity contact : contacts) {
                if (e.getBean() != null && StringUtils.equals(e.getBean().getEmail(), contact.getMail())) {
                    selectedBefore = true;
                    break;
                }
            }

            if (!selectedBefore) {
                // 表示之前手动选择的人
                int positionOrigin = originList.indexOf(e);
                // If no TYPE_MORE row exists, topEntity is null and indexOf returns -1, so every
                // unmatched row counts as manually added and is removed.
                int topPosition = originList.indexOf(topEntity);
                if (positionOrigin > topPosition) {
                    iterator.remove();
                } else {
                    e.setSelect(false);
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Pushes the toolbar down by the status-bar height so it does not sit under the status bar
        // in immersive mode.
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.toolbar));
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_process_member_list;
    }

    @Override
    public ProcessMultipleMemberListPresenter newP() {
        return new ProcessMultipleMemberListPresenter();
    }

    private void initView() {
        tvTitle.setText("选择人员");
        tvRight.setText("确定");
        tvRight.setVisibility(View.VISIBLE);

        selectAll = findViewById(R.id.cb_select_all);
        // The listener reads the box's new checked state and applies it to every process member.
        selectAll.setOnClickListener(v -> selectAll(selectAll.isChecked()));

        rvMember = findViewById(R.id.rv_member);
        rvMember.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ProcessMemberListAdapter();
        adapter.bindToRecyclerView(rvMember);
        adapter.setOnItemClickListener(this);
        llSelectAll = findViewById(R.id.ll_select_all);
        llSelectAll.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the selection of adapter rows from the top of the list down to the first TYPE_MORE row.
     * People added from contacts therefore keep their own state.
     */
    private void selectAll(boolean isSelect) {
        List<ProcessMemberEntity> data = adapter.getData();
        for (ProcessMemberEntity d : data) {
            // Stops at the TYPE_MORE row, since everything after it was added manually.
            if (d.getType() == ProcessMemberEntity.TYPE_MORE)
                break;
            d.setSelect(isSelect);
        }

        adapter.notifyDataSetChanged();

    }

    private void initData() {
        type = getIntent().getIntExtra(EXTRA_TYPE, -1);
        entity = (ProcessDetailEntity) getIntent().getSerializableExtra(EXTRA_PROCESS);

        // Only email and chat load process members. Any other type leaves the list empty.
        if (type == TYPE_EMAIL || type == TYPE_CHAT)
            getP().getMemberListFromProcess(entity.getProcessTypeID(), entity.getProcessID());
    }


    /**
     * Rebuilds originList from the presenter's result. A null result is treated as a failed
     * request and leaves the current list untouched.
     */
    public void getMemberListSuccessed(List<ProcessMemberEntity> result) {

        if (result == null) {
            showToast("获取相关人员数据失败");
            return;
        }

        // Clearing first means a repeated load replaces the list, along with any people added
        // earlier, instead of adding to it.
        originList.clear();

        originList.add(new ProcessMemberEntity("流程相关人员"));
        for (ProcessMemberEntity entity : result) {
            // contains relies on ProcessMemberEntity equality, so a person returned twice appears
            // only once.
            if (!originList.contains(entity))
                originList.add(entity);
        }

        originList.add(new ProcessMemberEntity("选择更多的人"));

        // The TYPE_MORE row must stay the last row built here; onDataChange, selectAll and
        // onItemClick all use its index as the boundary.
        originList.add(new ProcessMemberEntity(ProcessMemberEntity.TYPE_MORE));

        adapter.setNewData(originList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (!(adapter instanceof ProcessMemberListAdapter))
            return;

        ProcessMemberEntity entity = (ProcessMemberEntity) adapter.getItem(position);

        if (entity == null)
            return;

        int itemType = entity.getItemType();
        switch (itemType) {
            // a person entry
            case ProcessMemberEntity.TYPE_CONTENT: {
                entity.setSelect(!entity.isSelect());
                adapter.notifyItemChanged(position);

                boolean isSelectAll = true;

                // Defaults to the last index if no TYPE_MORE row is found, so the check then
                // covers every row before it.
                int bottom = originList.size() - 1;
                for (int i = 0; i < originList.size(); i++) {
                    if (originList.get(i).getType() == ProcessMemberEntity.TYPE_MORE) {
                        bottom = i;
                        break;
                    }
                }

                // Only taps above the TYPE_MORE row affect the select-all box. Example: tapping A
                // at position 1 with MORE at 4 checks rows 0 to 3. The box is ticked only if every
                // content row there is now selected.
                if (position < bottom) {
                    for (int i = 0; i < bottom; i++) {
                        ProcessMemberEntity entity1 = originList.get(i);
                        if (entity1.getType() == ProcessMemberEntity.TYPE_CONTENT && !entity1.isSelect()) {
                            isSelectAll = false;
                            break;
                        }
                    }

                    selectAll.setChecked(isSelectAll);
                }

                break;
            }

            // the "select more" entry
            case ProcessMemberEntity.TYPE_MORE: {
                // 去联讯录页面选择
                ArrayList<String> checkedIDList = new ArrayList<>();
                // Rows with a bean that are selected, from both above and below the TYPE_MORE row,
                // are sent as employee numbers. This lets the picker show who is already chosen.
                for (ProcessMemberEntity e : originList) {
                    if (e.getBean() != null) {
                        if (e.isSelect())
                            checkedIDList.add(e.getBean().getEmployeeNo());
                    }
                }

                Intent intent = new Intent(this, ProcessSelectFromContactsActivity.class);
                intent.putExtra("extra_select", checkedIDList);
                // The result returns through onActivityResult under RQ_SELECT.
                startActivityForResult(intent, RQ_SELECT);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case RQ_SELECT: {
                // The picker returns the chosen people as employee numbers under "idArr". Each
                // number is looked up in the local StaffBean table to get the full staff record.
                String[] userIDArr = data.getStringArrayExtra("idArr");
                List<StaffBean> contactList = DaoHelper.getSession().getStaffBeanDao().queryBuilder().where(StaffBeanDao.Properties.EmployeeNo.in(Arrays.asList(userIDArr))).list();
                for (StaffBean staffBean : contactList) {
                    ProcessMemberEntity entity = new ProcessMemberEntity(staffBean,false);
                    entity.setSelect(true);

                    // New entries are appended after the TYPE_MORE row and start selected. A
                    // person already in the list, by entity equality, is skipped, and that row
                    // keeps its current selection state.
                    if (!originList.contains(entity))
                        originList.add(entity);
                }

                adapter.notifyDataSetChanged();
                break;
            }

            // The mail editor returned RESULT_OK, so the whole flow ends here as well.
            case RQ_CONFIRM: {
                finish();
                break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.leftBtn:
                finish();
                break;

            case R.id.rightBtn:
                // Selection is collected from the whole list, so people added from contacts are
                // included along with process members.
                ArrayList<ProcessMemberEntity> checkedList = new ArrayList<>();
                for (ProcessMemberEntity entity : originList) {
                    if (entity.getItemType() == ProcessMemberEntity.TYPE_CONTENT) {
                        if (entity.isSelect()) {
                            checkedList.add(entity);
                        }
                    }
                }

                if (checkedList.size() == 0) {
                    showToast("请选择联系人");
                    return;
                } else {
                    navigatePage(checkedList);
                }
                break;
        }
    }

    /**
     * Email asks the presenter for the process's mail content. Chat builds a member list and
     * creates a group on the server, opening the conversation when that succeeds.
     */
    private void navigatePage(ArrayList<ProcessMemberEntity> newContacts) {
        switch (type) {
            case TYPE_EMAIL:
                showLoading("加载中...");
                getP().getProcessMailContent(entity.getProcessTypeID(), entity.getProcessID(), newContacts);
                break;

            case TYPE_CHAT:
                showLoading("加载中...");

                // These two lists are filled in step, so the same index refers to the same person
                // in both. The loops below depend on that.
                List<String> userIds = new ArrayList<>();
                List<String> userNames = new ArrayList<>();
                for (ProcessMemberEntity processMemberEntity : newContacts) {
                    userIds.add(processMemberEntity.getBean().getUserId());
                    userNames.add(processMemberEntity.getBean().getName());
                }
                String myUserId = DataManager.getIMUserId();
                List<RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean> list = new ArrayList<>();
                RongyunIMCreateGroupRequest rongyunIMCreateGroupRequest = new RongyunIMCreateGroupRequest();
                // If the current IM user was not among those selected, they are added at the
                // front. Example: selections u1 and u2 with own id u9 give the members u9, u1, u2.
                if (userIds.contains(myUserId)) {
                    for (int i = 0; i < userIds.size(); i++) {
                        String userId = userIds.get(i);
                        String userName = userNames.get(i);
                        RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean imGroupMemberDtoListBean = new RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean();
                        imGroupMemberDtoListBean.setUserId(userId);
                        imGroupMemberDtoListBean.setUserName(userName);
                        list.add(imGroupMemberDtoListBean);
                    }
                    rongyunIMCreateGroupRequest.setImGroupMemberDtoList(list);
                } else {
                    RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean group = new RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean();
                    group.setUserName(DataManager.getName());
                    group.setUserId(myUserId);
                    list.add(group);
                    for (int i = 0; i < userIds.size(); i++) {
                        String userId = userIds.get(i);
                        String userName = userNames.get(i);
                        RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean imGroupMemberDtoListBean = new RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean();
                        imGroupMemberDtoListBean.setUserId(userId);
                        imGroupMemberDtoListBean.setUserName(userName);
                        list.add(imGroupMemberDtoListBean);
                    }
                    rongyunIMCreateGroupRequest.setImGroupMemberDtoList(list);
                }
                // The group is named after the process title.
                rongyunIMCreateGroupRequest.setGroupName(entity.getTitle());
                DevRing.httpManager().commonRequest(
                        DevRing.httpManager().getService(ApiService.class).createRongyunIMGroup(rongyunIMCreateGroupRequest)
                        , new AuthObserver<BaseResponse<RongyunGroupCreateResponse>>() {
                            @Override
                            public void onResult(BaseResponse<RongyunGroupCreateResponse> response) {
                                super.onResult(response);
                                dismissLoading();
                                // Only the code "200" counts as success. Any other code shows a
                                // retry toast and keeps this screen open.
                                if (response.getCode().equals("200")) {
                                    RongyunIMGroupResponse rongyunIMGroupResponse = new RongyunIMGroupResponse();
                                    String groupId = response.getData().getGroupId();
                                    String groupName = response.getData().getGroupName();
                                    rongyunIMGroupResponse.setGroupId(groupId);
                                    rongyunIMGroupResponse.setGroupName(groupName);
                                    // The local record names the current user as owner. Mark and
                                    // portrait come from the server response.
                                    rongyunIMGroupResponse.setGroupOwner(myUserId);
                                    rongyunIMGroupResponse.setGroupMark(response.getData().getGroupMark());
                                    rongyunIMGroupResponse.setGroupPortrait(response.getData().getGroupPortrait());
                                    DBUtils.saveGroup(rongyunIMGroupResponse);
                                    // The conversation opens first, and then the process summary
                                    // is posted into the new group.
                                    RongyunIMManager.getInstance().startConversation(ProcessMultipleMemberListActivity.this, groupId, groupName, Conversation.ConversationType.GROUP);
                                    String module = getIntent().getStringExtra(EXTRA_MODULE);
                                    // The message text is the initiator's name (an empty string
                                    // when null), a fixed text and the process title. It carries
                                    // the module passed in EXTRA_MODULE and the process content.
                                    BPMDiscussCustomMessage bpmDiscussCustomMessage = new BPMDiscussCustomMessage(StringUtils.null2Length0(entity.getInitiatorUserName()) + "发起" + entity.getTitle(), module, entity.getContent());
                                    // The fixed string is the push text shown for this message. A
                                    // send failure is only logged, and the screen closes either
                                    // way.
                                    RongIM.getInstance().sendMessage(Message.obtain(groupId, Conversation.ConversationType.GROUP, bpmDiscussCustomMessage), "[流程讨论信息]", null, new IRongCallback.ISendMessageCallback() {
                                        @Override
                                        public void onAttached(Message message) {

                                        }

                                        @Override
                                        public void onSuccess(Message message) {
                                        }

                                        @Override
                                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                                            Log.d("TAG", "--onSuccess  message onError" + errorCode.getMessage());
                                        }
                                    });
                                    finish();

                                } else {
                                    ToastUtils.showShort("群组创建失败，请重试");
                                }
                            }

                            @Override
                            public void onError(String error) {
                                super.onError(error);
                                // A network failure hides the loading indicator and leaves the
                                // selection in place, so the user can try again.
                                dismissLoading();
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();

                            }
                        }, RxLifecycleUtil.bindUntilDestroy(this));
                break;
        }
    }


    /**
     * Builds the recipient list from each given contact's name and email. It opens the mail editor
     * with those recipients and the fetched subject and body.
     */
    public void getProcessMailContentSuccess(BaseResponse<ProcessMailContentBean> result, ArrayList<ProcessMemberEntity> newContacts) {
        ProcessMailContentBean data = result.getData();

        Intent intent = new Intent(this, ProcessMailWriteActivity.class);

        ArrayList<MailContactEntity> toList = new ArrayList<>();
        for (ProcessMemberEntity entity : newContacts) {
            toList.add(new MailContactEntity(entity.getBean().getName(), entity.getBean().getEmail()));
        }

        // Recipients are flattened into one string by StringManager before being passed to the
        // mail editor.
        intent.putExtra("extra_tos", StringManager.conversionToContactsString(toList));
        intent.putExtra("extra_subject", data.getTitle());
        intent.putExtra("extra_content", data.getContent());

        // Started for RQ_CONFIRM, so a successful send also finishes this activity in
        // onActivityResult.
        startActivityForResult(intent, RQ_CONFIRM);
    }
}
