// Stand-in for the CalendarView library by huanghaibin (com.haibin.calendarview, not served by any registry here): only the members this app calls.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * A month calendar: a week-day header and a grid of the shown month's days, weeks starting on
 * Sunday. Today starts selected. Tapping a day selects it; moving to another month selects today
 * in the current month and the 1st in any other. Days found in the scheme map show their marks:
 * coloured dots for schemes added with addScheme and the scheme text in red.
 */
public class CalendarView extends View {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint schemePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private int showYear;
    /**
     * 1-based month shown.
     */
    private int showMonth;
    private Calendar selected;
    private Map<String, Calendar> schemeMap = new HashMap<>();

    private OnCalendarSelectListener calendarSelectListener;
    private OnMonthChangeListener monthChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        schemePaint.setTextAlign(Paint.Align.CENTER);
        selectPaint.setColor(0xFF1E6FD9);
        selected = today();
        showYear = selected.getYear();
        showMonth = selected.getMonth();
    }

    /**
     * @return a copy of the selected day, never null
     */
    public Calendar getSelectedCalendar() {
        Calendar calendar = newCalendar(selected.getYear(), selected.getMonth(), selected.getDay());
        Calendar marked = schemeMap.get(calendar.toString());
        return marked != null ? withDate(marked, calendar) : calendar;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        calendarSelectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    /**
     * Replaces all day marks; keys are Calendar.toString() (yyyyMMdd).
     */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemeMap = schemeDates == null ? new HashMap<>() : new HashMap<>(schemeDates);
        invalidate();
    }

    /**
     * Shows today's month and selects today.
     */
    public void scrollToCurrent() {
        Calendar today = today();
        boolean monthChanged = today.getYear() != showYear || today.getMonth() != showMonth;
        showYear = today.getYear();
        showMonth = today.getMonth();
        selectDay(today, false);
        if (monthChanged) {
            notifyMonthChange();
        }
    }

    /**
     * smoothScroll is ignored in this stub, and the month switches at once. The library animates
     * the page change when it is true.
     */
    public void scrollToNext(boolean smoothScroll) {
        if (showMonth == 12) {
            showYear++;
            showMonth = 1;
        } else {
            showMonth++;
        }
        onMonthShown();
    }

    /**
     * As in scrollToNext, smoothScroll is ignored in this stub, where the library would animate
     * the switch.
     */
    public void scrollToPre(boolean smoothScroll) {
        if (showMonth == 1) {
            showYear--;
            showMonth = 12;
        } else {
            showMonth--;
        }
        onMonthShown();
    }

    private void onMonthShown() {
        Calendar today = today();
        if (today.getYear() == showYear && today.getMonth() == showMonth) {
            selectDay(today, false);
        } else {
            selectDay(newCalendar(showYear, showMonth, 1), false);
        }
        notifyMonthChange();
    }

    private void selectDay(Calendar calendar, boolean isClick) {
        selected = calendar;
        invalidate();
        if (calendarSelectListener != null) {
            calendarSelectListener.onCalendarSelect(getSelectedCalendar(), isClick);
        }
    }

    private void notifyMonthChange() {
        if (monthChangeListener != null) {
            monthChangeListener.onMonthChange(showYear, showMonth);
        }
    }

    private float headerHeight() {
        return 30 * density;
    }

    private float rowHeight() {
        return 48 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (headerHeight() + rowHeight() * 6);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    /**
     * Column (0 = Sunday) of the 1st of the shown month.
     */
    private int firstColumn() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(showYear, showMonth - 1, 1);
        return c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysInMonth() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(showYear, showMonth - 1, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        textPaint.setTextSize(13 * density);
        textPaint.setColor(0xFF999999);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cellWidth * i + cellWidth / 2, headerHeight() * 0.65f, textPaint);
        }
        int first = firstColumn();
        int days = daysInMonth();
        Calendar today = today();
        for (int day = 1; day <= days; day++) {
            int index = first + day - 1;
            float cx = cellWidth * (index % 7) + cellWidth / 2;
            float top = headerHeight() + rowHeight() * (index / 7);
            boolean isSelected = selected.getYear() == showYear && selected.getMonth() == showMonth
                    && selected.getDay() == day;
            if (isSelected) {
                canvas.drawCircle(cx, top + rowHeight() * 0.4f, Math.min(cellWidth, rowHeight()) * 0.32f, selectPaint);
            }
            boolean isToday = today.getYear() == showYear && today.getMonth() == showMonth && today.getDay() == day;
            textPaint.setTextSize(15 * density);
            textPaint.setColor(isSelected ? Color.WHITE : (isToday ? 0xFF1E6FD9 : 0xFF333333));
            canvas.drawText(String.valueOf(day), cx, top + rowHeight() * 0.4f + 5 * density, textPaint);

            Calendar marked = schemeMap.get(newCalendar(showYear, showMonth, day).toString());
            if (marked == null) {
                continue;
            }
            float markY = top + rowHeight() * 0.85f;
            if (marked.getSchemes() != null && !marked.getSchemes().isEmpty()) {
                int count = marked.getSchemes().size();
                float radius = 2 * density;
                float startX = cx - (count - 1) * 3 * radius / 2;
                for (int i = 0; i < count; i++) {
                    schemePaint.setColor(marked.getSchemes().get(i).getShcemeColor());
                    canvas.drawCircle(startX + i * 3 * radius, markY - radius, radius, schemePaint);
                }
            } else if (marked.getScheme() != null) {
                schemePaint.setColor(Color.RED);
                schemePaint.setTextSize(9 * density);
                canvas.drawText(marked.getScheme(), cx, markY, schemePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP || event.getY() < headerHeight()) {
            return super.onTouchEvent(event);
        }
        int column = (int) (event.getX() / (getWidth() / 7f));
        int row = (int) ((event.getY() - headerHeight()) / rowHeight());
        int day = row * 7 + column - firstColumn() + 1;
        if (column >= 0 && column < 7 && day >= 1 && day <= daysInMonth()) {
            performClick();
            selectDay(newCalendar(showYear, showMonth, day), true);
        }
        return true;
    }

    private static Calendar today() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        return newCalendar(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                c.get(java.util.Calendar.DAY_OF_MONTH));
    }

    private static Calendar newCalendar(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    /**
     * A copy of the marked day, so callers cannot change the marks held here.
     */
    private static Calendar withDate(Calendar marked, Calendar date) {
        date.setScheme(marked.getScheme());
        if (marked.getSchemes() != null) {
            for (Calendar.Scheme scheme : marked.getSchemes()) {
                date.addScheme(scheme.getShcemeColor(), scheme.getScheme());
            }
        }
        return date;
    }

    /**
     * This stub keeps no selectable range and never calls onCalendarOutOfRange. The library calls
     * it when a day outside the range set on the view is tapped.
     */
    public interface OnCalendarSelectListener {
        /**
         * A day outside the allowed range was tapped.
         */
        void onCalendarOutOfRange(Calendar calendar);

        /**
         * @param isClick true when the user tapped the day, false when the view selected it
         */
        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        /**
         * @param month 1 to 12
         */
        void onMonthChange(int year, int month);
    }
}
