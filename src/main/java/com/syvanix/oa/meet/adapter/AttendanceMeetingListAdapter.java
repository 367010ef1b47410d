/*
 * Shows a two-type list of meetings grouped under date headers. Title rows render their date
 * string as today, yesterday, tomorrow or the plain date, followed by the weekday. List rows show
 * the title, the host, a status icon, start and end times, and one action button. The button
 * depends on the meeting status and on whether the logged-in IM user is the host: the host can
 * start a meeting that has not begun, anyone can join one in progress, and every other case gets a
 * grey button with no click handler. Clicks go to the listeners that callers register through the
 * two setters.
 */
package com.syvanix.oa.meet.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.AttendanceMeetListBean;
import com.syvanix.oa.meet.entity.AttendanceMeetingListItem;
import com.syvanix.oa.meet.entity.AttendanceMeetingListTitleItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class AttendanceMeetingListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {


    /**
     * 另一种布局的类型
     */
    public static final int TYPE_LEVEL_TITLE = 0;
    /**
     * Every item's type must be one of these two values, because the constructor registers layouts
     * only for them and convert casts the item according to its type.
     */
    public static final int TYPE_LEVEL_LIST = 1;

    /**
     * Both listeners are null until set; the click handlers check for null at click time, so a
     * listener set after binding is still used.
     */
    private JoinMeetingListener joinMeetingListener;
    private StartMeetingListener startMeetingListener;

    public interface JoinMeetingListener {
        /**
         * Receives the room id as text, the two ports, the url and the address, all taken from the
         * row's ListBean.
         */
        void joinMeeting(String roomId, int wsPort, int httpPort, String rtmpUrl, String ip);
    }

    public void setJoinMeetingListener(JoinMeetingListener joinMeetingListener) {
        this.joinMeetingListener = joinMeetingListener;
    }

    public interface StartMeetingListener {
        void startMeeting(String roomId, int wsPort, int httpPort, String rtmpUrl, String ip);
    }

    public void setStartMeetingListener(StartMeetingListener startMeetingListener) {
        this.startMeetingListener = startMeetingListener;
    }


    public AttendanceMeetingListAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_LEVEL_TITLE, R.layout.item_meeting_attendance_title);
        addItemType(TYPE_LEVEL_LIST, R.layout.item_meeting_attendance_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_LEVEL_TITLE:
                // The cast relies on title-type items being AttendanceMeetingListTitleItem
                // objects; an item of another class would throw here.
                AttendanceMeetingListTitleItem titleItem = (AttendanceMeetingListTitleItem) item;
                helper.setText(R.id.tv_date, formatTime(titleItem.getDate()));
                break;
            case TYPE_LEVEL_LIST:
                 final AttendanceMeetingListItem listItem = (AttendanceMeetingListItem) item;
                 helper.setText(R.id.tv_meeting_title,listItem.getListBean().getReservationTitle());
                 helper.setText(R.id.tv_meeting_host,"会议主持人："+listItem.getListBean().getHostname());
                 final TextView textView = helper.getView(R.id.tv_operation);
                 ImageView status = helper.getView(R.id.img_meeting_status);
                 int meetState = listItem.getListBean().getStatus();

                //0:未开启(未开始) 1:进行中 2：已结束
                 if (meetState == 0) {
                     status.setImageResource(R.mipmap.ic_attendance_meeting_nostart);
                     // Only the host, found by matching the meeting's host id against the
                     // logged-in IM user id, gets an enabled start button for a meeting that has
                     // not begun.
                     if (listItem.getListBean().getHostId().equals(DataManager.getIMUserId())){//开启会议
                         textView.setBackgroundResource(R.drawable.btn_blue_round);
                         textView.setText("开启");
                         textView.setTextColor(mContext.getResources().getColor(R.color.white));
                         // The anonymous listener captures this row's item, so a click sends this
                         // binding's room data; rebinding the view replaces the listener.
                         textView.setOnClickListener(new View.OnClickListener() {
                             @Override
                             public void onClick(View v) {
                                 if (startMeetingListener != null){
                                     AttendanceMeetListBean.ListBean listBean = listItem.getListBean();
                                     startMeetingListener.startMeeting(String.valueOf(listBean.getRoomId()),listBean.getWsPort(),
                                             listBean.getHttpPort(),listBean.getUrl(),listBean.getAddress());
                                 }
                             }
                         });
                     }else {//未开启会议无法加入
                         textView.setBackgroundResource(R.drawable.btn_gray_round);
                         textView.setText("加入");
                         textView.setTextColor(mContext.getResources().getColor(R.color.meeting_join_enable));
                         // Rows are recycled, so clearing the listener stops a reused view from
                         // keeping the previous row's start or join action.
                         textView.setOnClickListener(null);
                     }
                 }else if(meetState == 1){
                     status.setImageResource(R.mipmap.ic_attendance_meeting_going);
                     textView.setBackgroundResource(R.drawable.btn_blue_round_stroke);
                     textView.setText("加入");
                     textView.setTextColor(mContext.getResources().getColor(R.color.commun_blue));
                     textView.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                             if (joinMeetingListener != null){
                                 AttendanceMeetListBean.ListBean listBean = listItem.getListBean();
                                 joinMeetingListener.joinMeeting(String.valueOf(listBean.getRoomId()),listBean.getWsPort(),
                                         listBean.getHttpPort(),listBean.getUrl(),listBean.getAddress());
                             }
                         }
                     });
                 }else if (meetState==2){//已结束的会议无法加入
                     status.setImageResource(R.mipmap.ic_attendance_meeting_end);
                     textView.setBackgroundResource(R.drawable.btn_gray_round);
                     textView.setText("加入");
                     textView.setTextColor(mContext.getResources().getColor(R.color.meeting_join_enable));
                     textView.setOnClickListener(null);
                 }

                 try{
                     // Characters 11 to 15 are the HH:mm part when the value has the form
                     // yyyy-MM-dd HH:mm:ss; for example, a value ending in 09:30:00 shows 09:30. A
                     // null or too-short value throws and is caught below.
                     helper.setText(R.id.tv_start_time,listItem.getListBean().getStartTime().substring(11,16));
                     helper.setText(R.id.tv_end_time,listItem.getListBean().getEndTime().substring(11,16));

                }   catch(Exception e){
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }

    }

    /**
     * 将日期转化为今天/昨天/明天或日期，并附上星期几
     */
    private String formatTime(String time){
        // Returns an empty string when time does not parse, because nothing is appended until the
        // parse succeeds.
        StringBuilder sb = new StringBuilder("");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        try {
            Date date = simpleDateFormat.parse(time);
            DateTime timeDateTime = new DateTime(date);
            // Formatting and then re-parsing the current time drops the hours, which gives today's
            // midnight to compare exactly with the parsed date.
            DateTime curDateTime = new DateTime(simpleDateFormat.parse(simpleDateFormat.format(curDate)));
            // Both DateTimes use the default zone, so equal calendar days compare equal. For
            // example, if time is the day after today, plusDays(1) matches and the result starts
            // with 明天.
            if (curDateTime.equals(timeDateTime)) {//今天
                sb.append("今天");
            } else if (curDateTime.minusDays(1).equals(timeDateTime)) {//昨天
                sb.append("昨天");
            } else if (curDateTime.plusDays(1).equals(timeDateTime)) {//明天
                sb.append("明天");
            } else {
                // Dates more than one day from today are shown as yyyy-MM-dd.
                sb.append(timeDateTime.toString("yyyy-MM-dd"));
            }
            // Joda-Time numbers weekdays from 1 for Monday to 7 for Sunday, and each case appends
            // that day in parentheses.
            switch (timeDateTime.getDayOfWeek()) {
                case 1:
                    sb.append("(星期一)");
                    break;
                case 2:
                    sb.append("(星期二)");
                    break;
                case 3:
                    sb.append("(星期三)");
                    break;
                case 4:
                    sb.append("(星期四)");
                    break;
                case 5:
                    sb.append("(星期五)");
                    break;
                case 6:
                    sb.append("(星期六)");
                    break;
                case 7:
                    sb.append("(星期日)");
                    break;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }
}
