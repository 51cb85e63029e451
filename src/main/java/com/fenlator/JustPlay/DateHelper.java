/*
 * Formats and classifies dates for display and storage. Display helpers build text with Android
 * DateUtils and default-locale SimpleDateFormat patterns, then swap in localized today, tomorrow
 * or yesterday words from string resources. Storage helpers convert to and from compact US-locale
 * yyyyMMdd and yyyyMMddHHmmss strings, and the parsers return null when parsing fails. Checks
 * against the current moment read the clock and the default time zone on each call. The week,
 * month and year checks share private helpers that compare calendar fields of two dates.
 */
package com.fenlator.JustPlay;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateHelper {
    
    /**
     * Shows only the time for dates that fall today. Otherwise it shows "time - date", where the
     * date is abbreviated and gains a year only when it falls in a different year from now. The
     * first letter of the date part is upper-cased so that a locale writing month names in lower
     * case still starts with a capital.
     */
    public static String readableTimeAndDateWithOutTodayAndOnlyPreviousYears(Date date, Context context) {
        if (date == null) { return ""; }
        
        String timeString = getReadableTime(date,context);
    
        String dateString = getReadableShortDate(date,context);
    
        Date today = new Date();
        // Date.getYear gives the year minus 1900 on both sides, so the comparison still tells
        // whether the calendar years differ.
        if (date.getYear() != today.getYear()) {
            dateString = getReadableShortDateWithYear(date,context);
        }
    
        dateString = dateString.substring(0, 1).toUpperCase() + dateString.substring(1);
    
        String dateAndTimeString = timeString + " - " + dateString;
        if (isDateToday(date)) { dateAndTimeString = timeString; }
    
        return dateAndTimeString;
    }
    
    /**
     * Builds "time - weekday and date" without a year, and capitalises the first letter of the
     * date part.
     */
    public static String getReadableDateAndTime(Date date,Context context) {
        if (date == null) { return ""; }
        
        String timeString = getReadableTime(date,context);
        
        String dateString = getReadableDate(date,context);
        dateString = dateString.substring(0, 1).toUpperCase() + dateString.substring(1);
        
        return timeString + " - " + dateString;
    }
    
    /**
     * Formats only the clock time, following the context's 12- or 24-hour setting and the default
     * time zone.
     */
    public static String getReadableTime(Date date,Context context) {
        if (date == null) { return ""; }
        
        String time = DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_TIME);
        
        return time;
    }
    
    private static String getReadableDate(Date date,Context context) {
        String readableDate = DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
        
        return readableDate;
    }
    
    /**
     * Gives the full weekday name in the default locale through the "EEEE" pattern, then
     * capitalises it.
     */
    private static String getReadableDayOfTheWeek(Date date) {
        String dayOfTheWeek = new SimpleDateFormat("EEEE").format(date);
        
        return HelperFunctions.capitalizeString(dayOfTheWeek);
    }
    
    /**
     * Gives the abbreviated month and the day of the month in the default locale, then capitalises
     * the result.
     */
    private static String getReadableDateAndMonth(Date date) {
        String dateAndMonth = new SimpleDateFormat("MMM d").format(date);
        
        return HelperFunctions.capitalizeString(dateAndMonth);
    }
    
    private static String getReadableShortDate(Date date,Context context) {
        String readableDate = DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE);
        return readableDate;
    }
    
    private static String getReadableShortDateWithYear(Date date,Context context) {
        String readableDate = DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        
        return readableDate;
    }
    
    /**
     * Returns the day numDays from now as yyyyMMdd; a negative value goes back. Calendar.add rolls
     * across month and year ends. Locale.US keeps ASCII digits, so getDateFromShortDateString can
     * read the string back.
     */
    public static String getCurrentDateStringPlus(int numDays) {
        Date today = new Date();
        
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);
        calendar.add(Calendar.DATE, numDays);
        
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String date = formatter.format(calendar.getTime());
        
        return date;
    }
    
    public static String getCurrentDateAndTimeString() {
        Date date = new Date();
    
        return getDateAndTimeStringFrom(date);
    }
    
    /**
     * Produces the 14-digit yyyyMMddHHmmss form that getDateFromString reads back. It uses the
     * 24-hour clock and the default time zone, and drops milliseconds.
     */
    public static String getDateAndTimeStringFrom(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        String dateString = formatter.format(calendar.getTime());
        
        return dateString;
    }
    
    /**
     * Parses the yyyyMMddHHmmss form; null input or a ParseException yields null. SimpleDateFormat
     * is lenient by default, so out-of-range fields such as month 13 roll over instead of failing.
     */
    public static Date getDateFromString(String dateString) {
        if (dateString == null) { return null; }
        
        DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        Date date = null;
        try {
            date = format.parse(dateString);
        } catch (ParseException ignored) {
        }
        return date;
    }
    
    /**
     * Works like getDateFromString but for the yyyyMMdd form, giving midnight of that day in the
     * default time zone.
     */
    public static Date getDateFromShortDateString(String dateString) {
        if (dateString == null) { return null; }
        
        DateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Date date = null;
        try {
            date = format.parse(dateString);
        } catch (ParseException ignored) {
        }
        return date;
    }
    
    /**
     * The date must be non-null; "today" is judged in the default time zone.
     */
    public static boolean isDateToday(Date date) {
        return DateUtils.isToday(date.getTime());
    }
    
    /**
     * Steps the date back one day and asks whether the result is today, which holds when the
     * original falls on the next calendar day.
     */
    private static boolean isDateTomorrow(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, -1);
        
        return DateUtils.isToday(cal.getTime().getTime());
    }
    
    /**
     * Steps the date forward one day; if that lands on today, the original was on the previous
     * calendar day.
     */
    private static boolean isDateYesterday(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, 1);
        
        return DateUtils.isToday(cal.getTime().getTime());
    }
    
    /**
     * Returns the localized today or tomorrow word when it applies. Otherwise it returns the "on"
     * string, a space and the weekday-and-date text; past days get no word of their own.
     */
    public static String getOnDayText(Date date,Context context) {
        String startDateDay = context.getString(R.string.on) + " " + DateHelper.getReadableDate(date,context);
        if (DateHelper.isDateToday(date)) {
            startDateDay = context.getString(R.string.today);
        } else if (DateHelper.isDateTomorrow(date)) {
            startDateDay = context.getString(R.string.tomorrow);
        }
        
        return startDateDay;
    }
    
    /**
     * Splits a date into a heading and a secondary date. The weekday becomes today, tomorrow or
     * yesterday only when a context is there to load those strings; with a null context the plain
     * weekday is kept. The month-and-day part is blanked for dates near now, so only the heading
     * shows.
     */
    public static DateAndDayOfTheWeek getReadableDateAndDayOfTheWeek(Date date,Context context) {
        String dayOfTheWeek = DateHelper.getReadableDayOfTheWeek(date);
    
        if (context != null) {
            if (DateHelper.isDateToday(date)) {
                dayOfTheWeek = context.getString(R.string.today);
            } else if (DateHelper.isDateTomorrow(date)) {
                dayOfTheWeek = context.getString(R.string.tomorrow);
            } else if (DateHelper.isDateYesterday(date)) {
                dayOfTheWeek = context.getString(R.string.yesterday_title);
            }
        }
    
        String dateString = DateHelper.getReadableDateAndMonth(date);
    
        // getDaysSince truncates toward zero from 23:59 today, so 1 covers roughly yesterday and
        // -5 reaches about six days ahead. For example, noon two days ahead is about 36 hours
        // after 23:59 today, which gives -1 and an empty date string.
        int days = DateHelper.getDaysSince(date);
        if (days <= 1 && days >= -5) {
            dateString = "";
        }
    
        return new DateAndDayOfTheWeek(dayOfTheWeek,dateString);
    }
    
    
        /**
         * Joins the two parts as "heading, date", leaving out the comma when the date part is
         * empty.
         */
        public static String getReadableDateAndDayOfTheWeekString(Date date,Context context) {
            DateAndDayOfTheWeek dateAndDayOfTheWeek = getReadableDateAndDayOfTheWeek(date, context);
        String dateString = dateAndDayOfTheWeek.getDateString();
    
        String comma = "";
        if (dateString != "") { comma = ", "; }
        
        String dateAndDayOfTheWeekString = "";
        dateAndDayOfTheWeekString = dateAndDayOfTheWeek.getDayOfTheWeek() + comma + dateString;
        return dateAndDayOfTheWeekString;
    }
    
    
    /**
     * The millisecond difference is truncated to whole seconds. So the current moment counts as
     * past, and so does a date less than one second in the future.
     */
    public static boolean isDateInThePast(Date date) {
        Date now = new Date();
        long diff = now.getTime() - date.getTime();
        long diffSeconds = diff / 1000;
        
        return diffSeconds >= 0;
    }
    
    /**
     * Counts whole days from the date to 23:59 today, truncated toward zero. For example, 10:00
     * today is 13h59m away and gives 0, while 10:00 yesterday is 37h59m away and gives 1. Future
     * dates give zero or negative numbers; anything up to 24 hours after 23:59 today still gives
     * 0.
     */
    public static int getDaysSince(Date date) {
        Calendar endOfDay = new GregorianCalendar();
        endOfDay.set(Calendar.HOUR_OF_DAY, 23);
        endOfDay.set(Calendar.MINUTE, 59);
        endOfDay.set(Calendar.SECOND, 0);
        endOfDay.set(Calendar.MILLISECOND, 0);
        Date today = endOfDay.getTime();
        
        long diff = today.getTime() - date.getTime();
        
        return (int) TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
    }
    
    /**
     * Both dates must be non-null. The gap is truncated to whole minutes toward zero, so a gap of
     * 4m59s in either direction counts as within and a gap of 5m00s does not.
     */
    public static boolean dateIsWithin5MinutesOfDate(Date date1,Date date2) {
        long diff = date1.getTime() - date2.getTime();
        long diffMinutes = diff / 1000 / 60;
        
        return diffMinutes < 5 && diffMinutes > -5;
    }
    
    
    /**
     * Week numbers follow the default locale's first day of week. One Calendar is reused, reading
     * date2 first. Each week is paired with the year it belongs to, which differs from the date's
     * own year for late December in week 1 and early January in the last week of the year before.
     */
    private static boolean datesAreInTheSameWeek(final Date date1, final Date date2) {
    
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date2);
        int date2Week = calendar.get(Calendar.WEEK_OF_YEAR);
        int date2Year = weekYear(calendar);
        
        calendar.setTime(date1);
        int date1Week = calendar.get(Calendar.WEEK_OF_YEAR);
        int date1Year = weekYear(calendar);
        
        return date2Week == date1Week && date2Year == date1Year;
    }
    
    /**
     * Only January and December need adjusting, because week 1 and the last week of a year can
     * only straddle the turn of the year.
     */
    private static int weekYear(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        if (calendar.get(Calendar.WEEK_OF_YEAR) == 1 && calendar.get(Calendar.MONTH) == Calendar.DECEMBER) { return year + 1; }
        if (calendar.get(Calendar.WEEK_OF_YEAR) >= 52 && calendar.get(Calendar.MONTH) == Calendar.JANUARY) { return year - 1; }
        return year;
    }
    
    /**
     * Compares month and year as a pair, so the same month in different years does not match.
     */
    private static boolean datesAreInTheSameMonth(final Date date1, final Date date2) {
        
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date2);
        int date2Month = calendar.get(Calendar.MONTH);
        int date2Year = calendar.get(Calendar.YEAR);
        
        calendar.setTime(date1);
        int date1Month = calendar.get(Calendar.MONTH);
        int date1Year = calendar.get(Calendar.YEAR);
        
        return date2Month == date1Month && date2Year == date1Year;
    }
    
    private static boolean datesAreInTheSameYear(final Date date1, final Date date2) {
        
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date2);
        int date2Year = calendar.get(Calendar.YEAR);
        
        calendar.setTime(date1);
        int date1Year = calendar.get(Calendar.YEAR);
        
        return date2Year == date1Year;
    }
    
    public static boolean isDateThisWeek(Date date) {
        Date now = new Date();
        
        return datesAreInTheSameWeek(date,now);
    }
    
    public static boolean isDateThisMonth(Date date) {
        Date now = new Date();
        
        return datesAreInTheSameMonth(date,now);
    }
    
    public static boolean isDateThisYear(Date date) {
        Date now = new Date();
        
        return datesAreInTheSameYear(date,now);
    }
    
    /**
     * Shifts now back seven days and checks whether the date shares that week, so the whole
     * previous week matches whatever today's weekday is.
     */
    public static boolean isDateLastWeek(Date date) {
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        cal.add(Calendar.DAY_OF_YEAR, -7);
        
        return datesAreInTheSameWeek(date,cal.getTime());
    }
    
    /**
     * Calendar.add clamps the day of the month, so on the 31st the reference moves to the last day
     * of the previous month and still lands in that month.
     */
    public static boolean isDateLastMonth(Date date) {
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        cal.add(Calendar.MONTH, -1);
        
        return datesAreInTheSameMonth(date,cal.getTime());
    }
    
    /**
     * Matches any date in the calendar year before the current one.
     */
    public static boolean isDateLastYear(Date date) {
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        cal.add(Calendar.YEAR, -1);
        
        return datesAreInTheSameYear(date,cal.getTime());
    }
    
    public static String getYearString(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
    
        return String.valueOf(calendar.get(Calendar.YEAR));
    }
    
    /**
     * Gives the full month name in the default locale, left as the locale writes it, without
     * capitalising.
     */
    public static String getMonthString(Date date) {
        SimpleDateFormat monthDateFormat = new SimpleDateFormat("MMMM");
        return monthDateFormat.format(date);
    }
    
        /**
         * Uses the caller's formatter for ordinary dates and swaps in today, tomorrow or
         * yesterday. A null context returns an empty string before any formatting, since the
         * relative words need resources.
         */
        public static String getRelativeDate(Date date, Context context, SimpleDateFormat formatter) {
            if (context == null) { return ""; }

            String relativeDate = formatter.format(date);

            if (DateHelper.isDateToday(date)) {
                relativeDate = context.getString(R.string.today);
            } else if (DateHelper.isDateTomorrow(date)) {
                relativeDate = context.getString(R.string.tomorrow);
            } else if (DateHelper.isDateYesterday(date)) {
                relativeDate = context.getString(R.string.yesterday_title);
            }

            return relativeDate;
        }
}
