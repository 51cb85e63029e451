/*
 * Carries game counts for seven periods plus the names used to label them; ScoreCardController
 * sets every value once through the constructor, and with no setters nothing changes them
 * afterwards.
 */
package com.fenlator.JustPlay.PickUp;

class ScoreCard {
    /**
     * Only past games are counted, and one game can add to several periods, so the six period
     * counts do not add up to gamesAllTime.
     */
    private int gamesThisWeek;
    private int gamesThisMonth;
    private int gamesThisYear;
    private int gamesLastWeek;
    private int gamesLastMonth;
    private int gamesLastYear;
    /**
     * Counts every past game, so it is never below any of the other six counts.
     */
    private int gamesAllTime;
    private TimePeriodNames timePeriodNames;

    ScoreCard(int gamesThisWeek, int gamesThisMonth, int gamesThisYear, int gamesLastWeek, int gamesLastMonth, int gamesLastYear, int gamesAllTime, TimePeriodNames timePeriodNames) {
        this.gamesThisWeek = gamesThisWeek;
        this.gamesThisMonth = gamesThisMonth;
        this.gamesThisYear = gamesThisYear;
        this.gamesLastWeek = gamesLastWeek;
        this.gamesLastMonth = gamesLastMonth;
        this.gamesLastYear = gamesLastYear;
        this.gamesAllTime = gamesAllTime;
        this.timePeriodNames = timePeriodNames;
    }

    public int getGamesThisWeek() {
        return gamesThisWeek;
    }

    public int getGamesThisMonth() {
        return gamesThisMonth;
    }

    public int getGamesThisYear() {
        return gamesThisYear;
    }

    public int getGamesLastWeek() {
        return gamesLastWeek;
    }

    public int getGamesLastMonth() {
        return gamesLastMonth;
    }

    public int getGamesLastYear() {
        return gamesLastYear;
    }

    public int getGamesAllTime() {
        return gamesAllTime;
    }

    public TimePeriodNames getTimePeriodNames() {
        return timePeriodNames;
    }
}
