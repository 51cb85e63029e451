/*
 * Holds the four label strings for the current and previous year and month, which
 * ScoreCardController formats with DateHelper from today's date; all are fixed at construction and
 * read through getters.
 */
package com.fenlator.JustPlay.PickUp;

class TimePeriodNames {
    private String thisYearName;
    private String lastYearName;
    private String thisMonthName;
    private String lastMonthName;

    TimePeriodNames(String thisYearName, String lastYearName, String thisMonthName, String lastMonthName) {
        this.thisYearName = thisYearName;
        this.lastYearName = lastYearName;
        this.thisMonthName = thisMonthName;
        this.lastMonthName = lastMonthName;
    }

    public String getThisYearName() {
        return thisYearName;
    }

    public String getLastYearName() {
        return lastYearName;
    }

    public String getThisMonthName() {
        return thisMonthName;
    }

    public String getLastMonthName() {
        return lastMonthName;
    }
}
