/*
 * Lists attendance records in a RecyclerView, with an optional header row at position 0 that
 * shifts every record index by one. updateUi rebuilds signBeanList from a server list, keeping the
 * record whose date matches seletedDay, and stores an end hour and minute. onBindViewHolder clears
 * and refills each record row, showing an error label and forwarding clicks only for records with
 * a non-zero abnormalType. For the first record dated today, both wait until the clock reaches the
 * stored end time.
 */
package com.syvanix.oa.features.attendance.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvanix.oa.R;
import com.syvanix.oa.bean.response.AttendanceRecordsResponse;
import com.syvanix.oa.bean.response.SignDetailHeaderModel;
import com.syvanix.oa.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.NormalViewholder> {

    private Context mContext;
    /**
     * Acts as a flag: when non-null a header row exists, but onCreateViewHolder inflates its own
     * header layout rather than using this view.
     */
    private View mHeaderView;
    private OnItemClickListener mItemClickListener;
    /**
     * View type codes pass from getItemViewType to onCreateViewHolder and on to the ViewHolder
     * constructor, which chooses the views to look up by them.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_NORMAL = 0;


    /**
     * 当前选择的日期
     */
    public String seletedDay;

    /**
     * End time of day, compared in minutes since midnight with the clock when today's first record
     * is bound or clicked. Both stay 0 until updateUi gets a non-empty list, and an empty list
     * leaves them unchanged.
     */
    private int endHour;
    private int endMin;

    public View getHeader() {
        return mHeaderView;
    }

    public void setHeader(View view) {
        mHeaderView = view;
        // Matches getItemCount, which grows by one once a header is set.
        notifyItemInserted(0);
    }

    public void refreshHeader(SignDetailHeaderModel model) {
        this.headerModel = model;
        notifyDataSetChanged();
    }

    /**
     * Record rows shown below any header; only updateUi rebuilds it.
     */
    private List<AttendanceRecordsResponse.AtrEntities> signBeanList = new ArrayList<>();
    private List<AttendanceRecordsResponse.AtrEntities> originList = new ArrayList<>();
    private SignDetailHeaderModel headerModel = new SignDetailHeaderModel();

    /**
     * Keeps at most one record: the first entry in sList whose attendanceTime starts with
     * seletedDay, since the loop stops at the first match. Entries with an empty attendanceTime
     * are skipped. A non-empty one shorter than ten characters throws from substring, as this
     * method has no catch. A null or empty sList leaves no rows and keeps the old end time; either
     * way the whole list is refreshed.
     */
    public void updateUi(List<AttendanceRecordsResponse.AtrEntities> sList, int hour, int min) {

        // With no day chosen, today in yyyy-MM-dd form is used, the same shape as the first ten
        // characters of attendanceTime that it is compared with.
        if (TextUtils.isEmpty(seletedDay)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            seletedDay = sdf.format(new Date());
        }

        signBeanList.clear();
        originList.clear();
        if (sList != null && sList.size() > 0) {
            for (AttendanceRecordsResponse.AtrEntities signBeanModel : sList) {
                if (TextUtils.isEmpty(signBeanModel.attendanceTime)) {
                    continue;
                }
                String tempTime = signBeanModel.attendanceTime.substring(0, 10);
                if (tempTime.equals(seletedDay)) {
                    signBeanList.add(signBeanModel);
                    break;
                }
            }
            this.endHour = hour;
            this.endMin = min;
        }

        notifyDataSetChanged();
    }

    public AttendanceAdapter(Context context) {
        mContext = context;
    }

    /**
     * Position 0 reports TYPE_HEADER when a header is set. Every other position reports
     * TYPE_NORMAL, so onCreateViewHolder inflates the record layout and onBindViewHolder binds it
     * from signBeanList.
     */
    @Override
    public int getItemViewType(int position) {

        if (mHeaderView != null && position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public NormalViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A TYPE_HEADER request is honoured only while a header is set; otherwise the record
        // layout is inflated.
        if (mHeaderView != null && viewType == TYPE_HEADER) {

            return new NormalViewholder(LayoutInflater.from(mContext).inflate(R.layout.item_first_header, parent, false), viewType);
        } else {
            View layout = LayoutInflater.from(mContext).inflate(R.layout.item_recycler_grid, parent, false);
            return new NormalViewholder(layout, viewType);
        }
    }

    @Override
    public void onBindViewHolder(NormalViewholder holder, int position) {

        // Header rows get no binding here, and their ViewHolder has null record views, so this
        // check also keeps the code below away from them.
        if (getItemViewType(position) == TYPE_NORMAL) {

            final AttendanceRecordsResponse.AtrEntities signBean;
            // The record index, past any header, is copied into a final local so the click
            // listener below can use it.
            final int p = mHeaderView == null ? position : position - 1;
            // p runs from 0 to signBeanList.size() - 1, because getItemCount adds exactly one item
            // for the header.
            signBean = signBeanList.get(p);

            // A recycled row may still hold a previous record's text and visibility, so every
            // field is reset first; anything this record lacks then stays blank or hidden.
            holder.signDateTextView.setText("");
            holder.signTotalHoursTextView.setText("");
            holder.signStartDateTextView.setText("");
            holder.signStartHourTextView.setText("");
            holder.signEndDateTextView.setText("");
            holder.signEndHourTextView.setText("");
            holder.signErrorLv.setVisibility(View.GONE);
            holder.signCardRecordRL.setVisibility(View.GONE);
            holder.signCardStartRl.setVisibility(View.GONE);
            holder.signCardEndRl.setVisibility(View.GONE);
            holder.signCardStartDateTextView.setText("");
            holder.signCardStartHourTextView.setText("");
            holder.signCardEndDateTextView.setText("");
            holder.signCardEndHourTextView.setText("");
            // Any exception here is swallowed, such as a time string shorter than the substring
            // end. Fields bound before it keep their values and the rest stay cleared.
            try {
                // The first ten characters are the date part; a null attendanceTime throws here
                // and leaves the row cleared.
                String signDate = signBean.attendanceTime.substring(0, 10);

                // Only the first record gets the time check; with a header, that is adapter
                // position 1.
                if (p == 0) {
                    if (signBean.abnormalType != 0) {
                        Calendar c = Calendar.getInstance();
                        int year = c.get(Calendar.YEAR);
                        int month = c.get(Calendar.MONTH) + 1;
                        int day = c.get(Calendar.DAY_OF_MONTH);
                        // Pads month and day to two digits so the string has the same shape as the
                        // date part, for example month 3 becomes 03 and day 12 stays 12.
                        String today = year + "-" + (month > 9 ? month : "0" + month) + "-" + (day > 9 ? day : "0" + day);
                        if (signDate.equals(today)) {
                            Calendar now = Calendar.getInstance();
                            //获取时
                            int hour = now.get(Calendar.HOUR_OF_DAY);
                            //获取分
                            int minute = now.get(Calendar.MINUTE);
                            Log.d("AttendanceAdapter", "hour==" + hour);
                            Log.d("AttendanceAdapter", "minute==" + minute);
                            // Both sides are minutes since midnight. Example: an end time of 18:00
                            // gives 1080; at 17:59 the clock gives 1079, so the label stays
                            // hidden, and from 18:00 (1080 is not greater than 1080) it shows.
                            if (endHour * 60 + endMin > hour * 60 + minute) {
                                holder.signErrorLv.setVisibility(View.GONE);
                            } else {
                                holder.signErrorLv.setVisibility(View.VISIBLE);
                                holder.errorType.setText(getErrorTypeByCode(signBean.abnormalType));
                            }
                        } else {
                            // A first record dated on any other day shows its label at once.
                            holder.signErrorLv.setVisibility(View.VISIBLE);
                            holder.errorType.setText(getErrorTypeByCode(signBean.abnormalType));
                        }
                    }
                } else {
                    // Records after the first show the label whenever abnormalType is non-zero,
                    // with no time check.
                    if (signBean.abnormalType != 0) {
                        holder.signErrorLv.setVisibility(View.VISIBLE);
                        holder.errorType.setText(getErrorTypeByCode(signBean.abnormalType));
                    }
                }

                // Characters 0 to 9 give the date and 11 to 18 the time of day, splitting a
                // yyyy-MM-dd HH:mm:ss string at the space. startTime and offTime each open their
                // own sub-row as well as the shared card-record row.
                if (signBean.startTime != null && signBean.startTime.length() > 0) {
                    holder.signCardRecordRL.setVisibility(View.VISIBLE);
                    holder.signCardStartRl.setVisibility(View.VISIBLE);
                    holder.signCardStartDateTextView.setText(signBean.startTime.substring(0, 10));
                    holder.signCardStartHourTextView.setText(signBean.startTime.substring(11, 19));
                }

                if (signBean.offTime != null && signBean.offTime.length() > 0) {
                    holder.signCardRecordRL.setVisibility(View.VISIBLE);
                    holder.signCardEndRl.setVisibility(View.VISIBLE);
                    holder.signCardEndDateTextView.setText(signBean.offTime.substring(0, 10));
                    holder.signCardEndHourTextView.setText(signBean.offTime.substring(11, 19));
                }


                if (signBean.attendanceTime != null) {
                    String attendanceTime = signBean.attendanceTime;
                    // The weekday from DateUtils.dateToWeek for that date follows it in brackets.
                    holder.signDateTextView.setText(attendanceTime.substring(0, 10) + "(" + DateUtils.dateToWeek(attendanceTime.substring(0, 10))
                            + ")");
                }
                if (signBean.efficaciousTime != null) {
                    holder.signTotalHoursTextView.setText(signBean.efficaciousTime);
                }
                // workTime and endTime are checked only for null, so an empty string throws on
                // substring and the catch stops the rest of the binding.
                if (signBean.workTime != null) {
                    holder.signStartDateTextView.setText(signBean.workTime.substring(0, 10));
                    holder.signStartHourTextView.setText(signBean.workTime.substring(11, 19));
                }

                if (signBean.endTime != null ) {
                    holder.signEndDateTextView.setText(signBean.endTime.substring(0, 10));
                    holder.signEndHourTextView.setText(signBean.endTime.substring(11, 19));
                }

            } catch (Exception e) {

            }

            // The listener only hears about abnormal records. On today's first row the click is
            // passed on from the end minute on, the same as the label.
            holder.signDetailItemLv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing while no listener is registered.
                    if (mItemClickListener != null) {
                        if (p == 0) {
                            if (signBean.abnormalType != 0) {
                                Calendar c = Calendar.getInstance();
                                int year = c.get(Calendar.YEAR);
                                int month = c.get(Calendar.MONTH) + 1;
                                int day = c.get(Calendar.DAY_OF_MONTH);
                                String today = year + "-" + (month > 9 ? month : "0" + month) + "-" + (day > 9 ? day : "0" + day);
                                // The clock is read again at click time. A row bound before the
                                // end minute therefore forwards clicks once that minute passes,
                                // although its label stays hidden until the row is bound again.
                                if (signBean.attendanceTime.substring(0, 10).equals(today)) {
                                    Calendar now = Calendar.getInstance();
                                    //获取时
                                    int hour = now.get(Calendar.HOUR_OF_DAY);
                                    //获取分
                                    int minute = now.get(Calendar.MINUTE);
                                    if (endHour * 60 + endMin <= hour * 60 + minute) {
                                        // Passes p, the index into signBeanList, not the adapter
                                        // position.
                                        mItemClickListener.onItemClick(p);
                                    }
                                } else {
                                    mItemClickListener.onItemClick(p);
                                }
                            }
                        } else {
                            if (signBean.abnormalType != 0) {
                                mItemClickListener.onItemClick(p);
                            }
                        }
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // With a header and no records, only the header row is shown.
        return mHeaderView == null ? signBeanList.size() : signBeanList.size() + 1;
    }

    /**
     * Serves both row types; the constructor fills only the fields for the given type and leaves
     * the others null.
     */
    public static class NormalViewholder extends RecyclerView.ViewHolder {
        private LinearLayout signDetailItemLv;
        private TextView signDateTextView;
        private TextView signTotalHoursTextView;
        private TextView signStartDateTextView;
        private TextView signStartHourTextView;
        private TextView signEndDateTextView;
        private TextView signEndHourTextView;
        private TextView errorType;
        private RelativeLayout signCardRecordRL;
        private RelativeLayout signCardStartRl;
        private TextView signCardStartDateTextView;
        private TextView signCardStartHourTextView;
        private RelativeLayout signCardEndRl;
        private TextView signCardEndDateTextView;
        private TextView signCardEndHourTextView;
        private RelativeLayout signErrorLv;

        private TextView userNameTv;
        private TextView userDepTv;
        private TextView actualAttendanceDaysTv;
        private TextView monthWorkDaysTv;
        private TextView monthWorkTimesTv;
        private TextView monthWorkHoursTv;
        private TextView lateTimesTv;
        private TextView holidayTv;
        private TextView leaveEarlyTimesTv;
        private TextView businessTripTv;

        public NormalViewholder(View itemView, int type) {
            super(itemView);

            if (type == TYPE_NORMAL) {
                signDetailItemLv = itemView.findViewById(R.id.sign_detail_item_lv);
                signDateTextView = itemView.findViewById(R.id.sign_item_date);
                signTotalHoursTextView = itemView.findViewById(R.id.sign_item_totalHours);
                signStartDateTextView = itemView.findViewById(R.id.sign_work_start_date);
                signStartHourTextView = itemView.findViewById(R.id.sign_work_start_hour);
                signEndDateTextView = itemView.findViewById(R.id.sign_work_end_date);
                signEndHourTextView = itemView.findViewById(R.id.sign_work_end_hour);
                signErrorLv = itemView.findViewById(R.id.sign_item_error_rl);
                errorType = itemView.findViewById(R.id.error_type);
                signCardRecordRL = itemView.findViewById(R.id.sign_card_record_rl);
                signCardStartRl = itemView.findViewById(R.id.sign_card_start_rl);
                signCardStartDateTextView = itemView.findViewById(R.id.sign_card_start_date);
                signCardStartHourTextView = itemView.findViewById(R.id.sign_card_start_hour);
                signCardEndRl = itemView.findViewById(R.id.sign_card_end_rl);
                signCardEndDateTextView = itemView.findViewById(R.id.sign_card_end_date);
                signCardEndHourTextView = itemView.findViewById(R.id.sign_card_end_hour);
            }
            if (type == TYPE_HEADER) {
                userNameTv = itemView.findViewById(R.id.sign_detail_name);
                userDepTv = itemView.findViewById(R.id.sign_detail_dep);
                actualAttendanceDaysTv = itemView.findViewById(R.id.sign_detail_actualAttendanceDays);
                monthWorkDaysTv = itemView.findViewById(R.id.sign_detail_monthWorkDays);
                monthWorkTimesTv = itemView.findViewById(R.id.sign_detail_monthWorkTimes);
                monthWorkHoursTv = itemView.findViewById(R.id.sign_detail_monthWorkHours);
                lateTimesTv = itemView.findViewById(R.id.sign_detail_lateTimes);
                holidayTv = itemView.findViewById(R.id.sign_detail_holiday);
                leaveEarlyTimesTv = itemView.findViewById(R.id.sign_detail_leaveEarlyTimes);
                businessTripTv = itemView.findViewById(R.id.sign_detail_businessTrip);
            }
        }
    }

    /**
     * Receives the signBeanList index of a clicked record with a non-zero abnormalType.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Replaces any earlier listener; passing null stops clicks from being forwarded.
     */
    public void setItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * Codes 1 to 3 each map to their own label and any other code gets the general label. Both
     * callers pass only non-zero codes.
     */
    private String getErrorTypeByCode(int errorCode) {
        switch (errorCode) {
            case 1:
                //旷工
                return "旷工";
            case 2:
                //迟到
                return "迟到";
            case 3:
                //早退
                return "早退";
            default:
                return "打卡异常";
        }
    }
}
