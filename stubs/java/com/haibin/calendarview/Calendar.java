// Small working replacement of com.haibin.calendarview, written from the app's calls: a day (month 1-12).
package com.haibin.calendarview;

import java.util.Locale;

/**
 * Only year, month and day are kept, unlike the library's class, which adds lunar and scheme
 * fields.
 */
public class Calendar {
    private int year, month, day;

    public int getYear() { return year; }

    public void setYear(int year) { this.year = year; }

    public int getMonth() { return month; }

    public void setMonth(int month) { this.month = month; }

    public int getDay() { return day; }

    public void setDay(int day) { this.day = day; }

    @Override
    public boolean equals(Object o) {
        return o instanceof Calendar && ((Calendar) o).year == year && ((Calendar) o).month == month && ((Calendar) o).day == day;
    }

    @Override
    public int hashCode() {
        return (year * 100 + month) * 100 + day;
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "%04d-%02d-%02d", year, month, day);
    }
}
