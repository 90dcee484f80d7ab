// Small working replacement of com.haibin.calendarview, written from the app's calls: a month grid (weeks start
// on Sunday) drawn with a header row, today in bold, the selected day circled and a dot under each scheme date.
// Tapping a day selects it (onCalendarSelect(day, true)); scrollToCalendar shows that month and selects the day
// (onCalendarSelect(day, false)); a change of month is reported through onMonthChange first.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Shows one month with no swiping, unlike the library's view, which pages between months and
 * weeks; here the month changes only through scrollToCalendar.
 */
public class CalendarView extends View {
    /**
     * The weekday header is fixed in Chinese and always starts on Sunday, whereas the library lets
     * the first day of the week be set.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private final Set<Calendar> schemes = new LinkedHashSet<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int curYear, curMonth, curDay;
    private int year, month;
    private Calendar selected;
    private OnMonthChangeListener monthChangeListener;
    private OnCalendarSelectListener selectListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        java.util.Calendar now = java.util.Calendar.getInstance();
        curYear = year = now.get(java.util.Calendar.YEAR);
        curMonth = month = now.get(java.util.Calendar.MONTH) + 1;
        curDay = now.get(java.util.Calendar.DAY_OF_MONTH);
        selected = day(curYear, curMonth, curDay);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) { monthChangeListener = listener; }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) { selectListener = listener; }

    /** Today's year. */
    public int getCurYear() { return curYear; }

    /** Today's month (1-12). */
    public int getCurMonth() { return curMonth; }

    public Calendar getSelectedCalendar() { return selected; }

    /** The marked dates, in the order they were added. */
    public List<Calendar> getSchemeDates() { return Collections.unmodifiableList(new ArrayList<>(schemes)); }

    public void addSchemeDate(Calendar calendar) {
        if (schemes.add(day(calendar.getYear(), calendar.getMonth(), calendar.getDay()))) invalidate();
    }

    /**
     * smooth is ignored, so the month appears at once rather than animating.
     */
    public void scrollToCalendar(int year, int month, int day, boolean smooth) {
        select(year, month, day, false);
    }

    private void select(int y, int m, int d, boolean isClick) {
        // Only impossible dates count as out of range here, because the stub has no setRange; the
        // library also reports dates outside its configured range.
        if (m < 1 || m > 12 || d < 1 || d > daysIn(y, m)) {
            if (selectListener != null) selectListener.onCalendarOutOfRange(day(y, m, d));
            return;
        }
        boolean monthChanged = y != year || m != month;
        year = y;
        month = m;
        selected = day(y, m, d);
        invalidate();
        if (monthChanged && monthChangeListener != null) monthChangeListener.onMonthChange(y, m);
        if (selectListener != null) selectListener.onCalendarSelect(selected, isClick);
    }

    private static Calendar day(int y, int m, int d) {
        Calendar c = new Calendar();
        c.setYear(y);
        c.setMonth(m);
        c.setDay(d);
        return c;
    }

    private static int daysIn(int y, int m) {
        return new GregorianCalendar(y, m - 1, 1).getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    /** Column (0 = Sunday) of the month's first day. */
    private int firstColumn() {
        return new GregorianCalendar(year, month - 1, 1).get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        setMeasuredDimension(width, resolveSize(width * 6 / 7, heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cw = getWidth() / 7f, ch = getHeight() / 7f;
        paint.setTextSize(ch * 0.4f);
        paint.setColor(Color.GRAY);
        paint.setTypeface(Typeface.DEFAULT);
        for (int i = 0; i < 7; i++) canvas.drawText(WEEK[i], cw * (i + 0.5f), ch * 0.65f, paint);
        int first = firstColumn();
        for (int d = 1; d <= daysIn(year, month); d++) {
            int cell = first + d - 1;
            float cx = cw * (cell % 7 + 0.5f), cy = ch * (cell / 7 + 1.5f);
            Calendar c = day(year, month, d);
            boolean isSelected = c.equals(selected);
            if (isSelected) {
                paint.setColor(0xff2b50c8);
                canvas.drawCircle(cx, cy, Math.min(cw, ch) * 0.42f, paint);
            }
            paint.setColor(isSelected ? Color.WHITE : Color.BLACK);
            paint.setTypeface(year == curYear && month == curMonth && d == curDay ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            canvas.drawText(String.valueOf(d), cx, cy + ch * 0.12f, paint);
            if (schemes.contains(c)) {
                paint.setColor(isSelected ? Color.WHITE : 0xffe53935);
                canvas.drawCircle(cx, cy + ch * 0.3f, ch * 0.05f, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
            int col = (int) (event.getX() * 7 / getWidth()), row = (int) (event.getY() * 7 / getHeight()) - 1;
            int d = row * 7 + col - firstColumn() + 1;
            if (row >= 0 && col < 7 && d >= 1 && d <= daysIn(year, month)) select(year, month, d, true);
        }
        return true;
    }
}
