/*
 * Renders process rows with a title, content and a relative time label worded in Chinese. getText
 * turns missing or literal "null" strings into empty text. formatTime turns a yyyy-MM-dd HH:mm:ss
 * timestamp into a phrase chosen by elapsed seconds, or into a shortened date for older entries.
 */
package com.syvanix.oa.features.work.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.ProcessDetailEntity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ProcessAdapter extends BaseQuickAdapter<ProcessDetailEntity, BaseViewHolder> {
    /**
     * Shared by every instance and every formatTime call; input must match this pattern exactly to
     * parse.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    public ProcessAdapter() {
        super(R.layout.item_process);
    }


    @Override
    protected void convert(BaseViewHolder helper, ProcessDetailEntity item) {

        helper.setText(R.id.tv_title, getText(item.getTitle()))
                .setText(R.id.tv_content, getText(item.getContent()))
                .setText(R.id.tv_date, formatTime(getText(item.getTime())))
                .setImageResource(R.id.iv_icon, R.mipmap.ic_leave);


        // Replaces the icon set in the chain above, so each row ends up with the default process
        // icon.
        helper.setImageResource(R.id.iv_icon,R.mipmap.ic_process_defalut);

    }

    private String getText(String text) {
        // The literal string "null" is handled the same as a real null.
        if (text == null || text.equals("null")) {
            return "";
        }
        return text;
    }

    /**
     * Any parse failure is caught, and the input comes back unchanged, including the empty string
     * getText gives for a missing time.
     */
    private static String formatTime(String createdAt) {
        try {
            Date dotDate = format.parse(createdAt);
            long dotTime = dotDate.getTime();
            long now = System.currentTimeMillis();
            // Whole seconds elapsed; for example, 150000 ms ago gives 150, which fails the 60
            // check and passes the 3600 check, yielding 150/60 = 2, shown as 2分钟前.
            long span = (now - dotTime) / 1000;
            // A time in the future is shown as its raw text.
            if (now < dotTime) {
                return createdAt;
            } else if (span <= 60) {//60秒内
                return "刚刚";
            } else if (span <= 60 * 60) {
                return span / 60 + "分钟前";
            } else if (span <= 24 * 60 * 60) {
                return span / 60 / 60 + "小时前";
            } else if (span <= 48 * 60 * 60) {
                return "昨天";
            } else if (span <= 3 * 24 * 60 * 60) {
                return "前天";
            } else {
                // Past three days: a different calendar year keeps the first ten characters (the
                // full date), while the same year keeps characters 5 to 9 (month and day).
                Calendar now1 = Calendar.getInstance();
                Calendar dot = Calendar.getInstance();
                dot.setTime(dotDate);
                if (now1.get(Calendar.YEAR) != dot.get(Calendar.YEAR)) {
                    return createdAt.substring(0, 10);
                } else {
                    return createdAt.substring(5, 10);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return createdAt;
    }

}
