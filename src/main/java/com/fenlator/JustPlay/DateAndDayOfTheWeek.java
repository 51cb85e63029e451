package com.fenlator.JustPlay;

/**
 * A readable day of the week and a date string, which may be empty.
 */
public class DateAndDayOfTheWeek {
    private String dayOfTheWeek;
    private String dateString;

    public DateAndDayOfTheWeek(String dayOfTheWeek, String dateString) {
        this.dayOfTheWeek = dayOfTheWeek;
        this.dateString = dateString;
    }

    public String getDayOfTheWeek() {
        return dayOfTheWeek;
    }

    public String getDateString() {
        return dateString;
    }
}
