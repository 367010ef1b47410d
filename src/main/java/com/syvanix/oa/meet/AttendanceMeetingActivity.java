package com.syvanix.oa.meet;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.suke.widget.SwitchButton;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.SelectUserBean;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.bean.request.AttendanceMeetingRequest;
import com.syvanix.oa.features.addressbook.AddressBookActivity;
import com.syvanix.oa.features.im.view.GroupMemberGridView;
import com.syvanix.oa.meet.adapter.AddMeetingAttendanceMemberAdapter;
import com.syvanix.oa.meet.presenter.AttendanceMeetingPresenter;
import com.syvanix.oa.utils.ClickUtils;
import com.syvanix.oa.view.OAToolBar;
import com.syvanix.oa.view.PickerHelper;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Screen for booking a meeting: title, start time, length of 1 to 12 hours, attendees and three
 * notification switches.
 */
public class AttendanceMeetingActivity extends BaseActivity<AttendanceMeetingPresenter> {
    @BindView(R.id.toolbar)
    OAToolBar oaToolBar;
    @BindView(R.id.gridview_attendance_member)
    GroupMemberGridView groupMemberGridView;
    @BindView(R.id.tv_attendance_number)
    TextView tvNumber;
    @BindView(R.id.tv_start_time_choose)
    TextView tvStartTime;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.rl_meeting_starttime_choose)
    RelativeLayout rlStartChoose;
    @BindView(R.id.rl_meeting_time)
    RelativeLayout rlTimeChoose;
    @BindView(R.id.tv_attendance_meeting)
    TextView tvAttendanceMeeting;
    @BindView(R.id.edt_title)
    EditText titleEdit;
    @BindView(R.id.switch_pwd)
    SwitchButton switchPwd;
    @BindView(R.id.switch_im)
    SwitchButton switchIm;
    @BindView(R.id.switch_email)
    SwitchButton switchEmail;
    private TimePickerView mTimePicker;
    private OptionsPickerView mOptionPicker;
    private AddMeetingAttendanceMemberAdapter addMeetingAttendanceMemberAdapter;

    /**
     * Set only from the attendee picker's result. Zero blocks submission.
     */
    private int selectUserCount = 0;
    //用于显示界面bean集合
    private List<StaffBean> staffBeanList = new ArrayList<>();
    //所有选中人员集合
    private List<StaffBean> allStaffBeanList = new ArrayList<>();
    //预约会议时长选项列表
    private List<String> timeOptionList = new ArrayList<>();

    @Override
    protected int contentLayout() {
        return R.layout.activity_attendance_meeting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        //适配沉浸式状态栏
        BarUtils.addMarginTopEqualStatusBarHeight(oaToolBar);
        groupMemberGridView.setSelector(new ColorDrawable(0));
        //参会人员添加部分adapter
        addMeetingAttendanceMemberAdapter = new AddMeetingAttendanceMemberAdapter(this, staffBeanList);
        groupMemberGridView.setAdapter(addMeetingAttendanceMemberAdapter);
        mTimePicker = PickerHelper.init(this).getTimePicker();
    }

    private void initOptionData() {
        //预约会议时长选项填入数据
        for (int i = 1; i < 13; i++) {
            timeOptionList.add(i + "小时");
        }
        //初始化
        mOptionPicker = PickerHelper.init(this).getTimePicker(new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                tvTime.setText(timeOptionList.get(options1));
            }
        });
        mOptionPicker.setPicker(timeOptionList);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // initView has already created the adapter that initAddData updates.
        initAddData();
        initOptionData();
    }

    //加入“添加”按钮项
    private void initAddData() {
        // Callers clear staffBeanList before this, so the "addFlag" tile always sits at index 0,
        // which the grid click handler relies on.
        StaffBean addStaffBean = new StaffBean();
        addStaffBean.setUserId("addFlag");
        addStaffBean.setName("添加");
        staffBeanList.add(addStaffBean);

        addMeetingAttendanceMemberAdapter.updateUI(staffBeanList);
    }

    //添加成功后处理数据
    private void deatelAddData(List<String> thirdIdArr, List<String> userNameArr, List<String> headImgUrlArr) {
        // Both lists are rebuilt from scratch. The name and head-image arrays are indexed by the
        // id array's positions, so they must be at least as long.
        staffBeanList.clear();
        allStaffBeanList.clear();
        int selectSize = thirdIdArr.size();
        for (int i = 0; i < selectSize; i++) {
            StaffBean staffBean = new StaffBean();
            staffBean.setName(userNameArr.get(i));
            staffBean.setUserId(thirdIdArr.get(i));
            staffBean.setPortraitUrl(headImgUrlArr.get(i));
            allStaffBeanList.add(staffBean);
        }
        //首先添加添加按钮
        initAddData();
        selectUserCount = selectSize;
        tvNumber.setText((selectUserCount) + "人");
        // The grid shows at most 8 people. For example, 12 selected gives 10 tiles: add, 8 people
        // and "更多". The count label still shows 12.
        if (thirdIdArr.size() > 8) {//人员超过8个
            for (int i = 0; i < 8; i++) {
                StaffBean staffBean = new StaffBean();
                staffBean.setName(userNameArr.get(i));
                staffBean.setUserId(thirdIdArr.get(i));
                staffBean.setPortraitUrl(headImgUrlArr.get(i));
                staffBeanList.add(staffBean);
            }
            StaffBean staffBean = new StaffBean();
            staffBean.setUserId("moreFlag");
            staffBean.setName("更多");
            staffBeanList.add(staffBean);
        } else {//人员不超过8个
            for (int i = 0; i < thirdIdArr.size(); i++) {
                StaffBean staffBean = new StaffBean();
                staffBean.setName(userNameArr.get(i));
                staffBean.setUserId(thirdIdArr.get(i));
                staffBean.setPortraitUrl(headImgUrlArr.get(i));
                staffBeanList.add(staffBean);
            }
        }
        addMeetingAttendanceMemberAdapter.updateUI(staffBeanList);
    }

    @Override
    protected void initEvent() {
        oaToolBar.setTitle("预约会议").setOnLeftListener(new OAToolBar.OnLeftListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });

        groupMemberGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is always the add tile.
                if (position == 0) {//添加按钮响应事件
                    Intent intent = new Intent(AttendanceMeetingActivity.this, AddressBookActivity.class);
                    intent.putExtra("addMember", false);
                    intent.putExtra("type", 2);
                    intent.putExtra("isMeetingAttendance", true);
                    // The current selection is passed so the address book can open with it
                    // pre-selected.
                    ArrayList<String> arrayList = new ArrayList<>();
                    for (StaffBean staffBean : allStaffBeanList) {
                        if (!"addFlag".equals(staffBean.getUserId()) && !"moreFlag".equals(staffBean.getUserId())) {
                            arrayList.add(staffBean.getUserId());
                        }
                    }
                    intent.putStringArrayListExtra("extra_select", arrayList);
                    // Request code 100 is matched in onActivityResult.
                    startActivityForResult(intent, 100);
                } else if ("moreFlag".equals(addMeetingAttendanceMemberAdapter.getItem(position).getUserId())) {//更多按钮
                    Intent intent = new Intent(AttendanceMeetingActivity.this, CheckAttendanceMeetingMemberActivity.class);
                    List<SelectUserBean> list = new ArrayList<>();
                    for (StaffBean staffBean : allStaffBeanList) {
                        if (!"addFlag".equals(staffBean.getUserId()) && !"moreFlag".equals(staffBean.getUserId())) {
                            SelectUserBean selectUserBean = new SelectUserBean();
                            selectUserBean.setUserId(staffBean.getUserId());
                            selectUserBean.setUsername(staffBean.getName());
                            selectUserBean.setPortraitUrl(staffBean.getPortraitUrl());
                            list.add(selectUserBean);
                        }
                    }
                    // The full selection is passed, including people the grid hides past the
                    // eighth.
                    intent.putExtra("list", (Serializable) list);
                    startActivity(intent);
                }
            }
        });

        rlStartChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KeyboardUtils.isSoftInputVisible(AttendanceMeetingActivity.this)) {
                    KeyboardUtils.hideSoftInput(AttendanceMeetingActivity.this);
                }
                mTimePicker.show(tvStartTime, true);
            }
        });

        rlTimeChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KeyboardUtils.isSoftInputVisible(AttendanceMeetingActivity.this)) {
                    KeyboardUtils.hideSoftInput(AttendanceMeetingActivity.this);
                }
                mOptionPicker.show(v,true);
            }
        });

        tvAttendanceMeeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.fastClick()) {
                    return;
                }
                String titleText = titleEdit.getText().toString();
                if (TextUtils.isEmpty(titleText)) {
                    ToastUtils.showShort("请输入会议标题");
                    titleEdit.requestFocus();
                    return;
                }
                String startTime = tvStartTime.getText().toString();
                if (TextUtils.isEmpty(startTime)) {
                    ToastUtils.showShort("请选择会议开始时间");
                    return;
                }
                String time = tvTime.getText().toString();
                if (TextUtils.isEmpty(time)) {
                    ToastUtils.showShort("请选择会议时长");
                    return;
                }
                if (selectUserCount == 0) {
                    ToastUtils.showShort("请选择参会人员");
                    return;
                }
                // The start text carries no seconds, so ":00" is appended to fit this pattern.
                // Text not in "yyyy-MM-dd HH:mm" form fails to parse.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date parse = sdf.parse(startTime+":00");
                    DateTime startDateTime = new DateTime(parse);
                    // The hour count is the text before "小": "3小时" gives 3. For example, a start
                    // of 22:00 plus 3 hours ends at 01:00 the next day.
                    String endTime = startDateTime
                            .plusHours(Integer.valueOf(time.substring(0, time.lastIndexOf("小"))))
                            .toString("yyyy-MM-dd HH:mm:ss");
                    LogUtils.d("AttendanceMeetingActivity",startTime);
                    LogUtils.d("AttendanceMeetingActivity",endTime);
                    List<SelectUserBean> selectUserBeanList=new ArrayList<>();
                    for (StaffBean staffBean : allStaffBeanList) {
                        if (!"addFlag".equals(staffBean.getUserId()) && !"moreFlag".equals(staffBean.getUserId())) {
                            SelectUserBean selectUserBean=new SelectUserBean();
                            selectUserBean.setUserId(staffBean.getUserId());
                            selectUserBean.setUsername(staffBean.getName());
                            selectUserBean.setPortraitUrl(staffBean.getPortraitUrl());
                            selectUserBeanList.add(selectUserBean);
                        }
                    }
                    AttendanceMeetingRequest attendanceMeetingRequest = new AttendanceMeetingRequest();
                    attendanceMeetingRequest.setConferees(selectUserBeanList);
                    attendanceMeetingRequest.setReservationTitle(titleText);
                    attendanceMeetingRequest.setEnableEmailNotify(switchEmail.isChecked());
                    attendanceMeetingRequest.setEnableIMNotify(switchIm.isChecked());
                    attendanceMeetingRequest.setEnablePassword(switchPwd.isChecked());
                    // The start is reformatted so it carries the same seconds field as the end
                    // time.
                    attendanceMeetingRequest.setStartTime(startDateTime.toString("yyyy-MM-dd HH:mm:ss"));
                    attendanceMeetingRequest.setEndTime(endTime);
                    attendanceMeetingRequest.setLength(Integer.valueOf(time.substring(0, time.lastIndexOf("小"))));
                    getP().createReservation(attendanceMeetingRequest);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public AttendanceMeetingPresenter newP() {
        return new AttendanceMeetingPresenter();
    }

    @Override
    public boolean isUseButterknife() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null data leaves the current selection unchanged.
        if (data == null) {
            return;
        }
        if (requestCode == 100) {//选择参会人员返回
            List<String> thirdIdArr = Arrays.asList(data.getStringArrayExtra("thirdIdArr"));
            List<String> userNameArr = Arrays.asList(data.getStringArrayExtra("nameArr"));
            List<String> headImgUrlArr = Arrays.asList(data.getStringArrayExtra("headUrlArr"));
            // An empty id or name list resets the grid to just the add tile and clears the count.
            if (!thirdIdArr.isEmpty() && !userNameArr.isEmpty()) {
                deatelAddData(thirdIdArr, userNameArr, headImgUrlArr);
            } else {
                //数据重置
                selectUserCount = 0;
                staffBeanList.clear();
                allStaffBeanList.clear();
                initAddData();
                tvNumber.setText("");
            }
        }
    }
}
