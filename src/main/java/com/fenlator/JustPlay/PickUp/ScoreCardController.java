/*
 * Builds a ScoreCard from the current user's game IDs. The leading characters of each ID are
 * turned into a date, and each past game is tallied into this and last week, month and year, plus
 * all time. Labels for the current and previous month and year are taken from today's date.
 */
package com.fenlator.JustPlay.PickUp;

import com.fenlator.JustPlay.DateHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

class ScoreCardController {
    public static ScoreCard getScoreCard(AppUser currentUserInfo) {
        TimePeriodNames timePeriodNames = getTimePeriodNames();
        ArrayList<GameStatistic> gameStatistics = getGameStatistics(currentUserInfo.getGameIDs());

        int gamesThisWeek = 0;
        int gamesThisMonth = 0;
        int gamesThisYear = 0;
        int gamesLastWeek = 0;
        int gamesLastMonth = 0;
        int gamesLastYear = 0;
        int gamesAllTime = 0;

        for (GameStatistic gameStatistic: gameStatistics) {
            // We only want to include games that have happened
            Date gameDate = gameStatistic.getDate();
            // The skip comes before gamesAllTime, so a game still to come adds to no count at all.
            if (!DateHelper.isDateInThePast(gameDate)) { continue; }
            gamesAllTime++;
            // The checks are independent, not else-if: a past game in the current week, month and
            // year adds one to each of those three counts and to gamesAllTime.
            if (DateHelper.isDateThisWeek(gameDate)) { gamesThisWeek++; }
            if (DateHelper.isDateThisMonth(gameDate)) { gamesThisMonth++; }
            if (DateHelper.isDateThisYear(gameDate)) { gamesThisYear++; }
            if (DateHelper.isDateLastWeek(gameDate)) { gamesLastWeek++; }
            if (DateHelper.isDateLastMonth(gameDate)) { gamesLastMonth++; }
            if (DateHelper.isDateLastYear(gameDate)) { gamesLastYear++; }
        }

        return new ScoreCard(gamesThisWeek, gamesThisMonth, gamesThisYear, gamesLastWeek, gamesLastMonth, gamesLastYear, gamesAllTime, timePeriodNames);
    }

    private static ArrayList<GameStatistic> getGameStatistics(Map<String, Boolean> gameIDs) {
        ArrayList<GameStatistic> games = new ArrayList<>();
        // Only the keys are used; the Boolean values in gameIDs are never read.
        for (String gameID: gameIDs.keySet()) {
            // get the first 14, which is the date string of the game ID
            String dateString = gameID.substring(0, 14);
            // Convert the date string to a date to be used in the score card
            Date date = DateHelper.getDateFromString(dateString);
            GameStatistic newGame = new GameStatistic(gameID, date);
            games.add(newGame);
        }
        return games;
    }

    private static TimePeriodNames getTimePeriodNames() {
        Date thisMonth = new Date();
        Date lastMonth = getLastMonth();
        Date lastYear = getLastYear();
        String thisYearName = DateHelper.getYearString(thisMonth);
        String lastYearName = DateHelper.getYearString(lastYear);
        String thisMonthName = DateHelper.getMonthString(thisMonth);
        String lastMonthName = DateHelper.getMonthString(lastMonth);

        return new TimePeriodNames(thisYearName, lastYearName, thisMonthName, lastMonthName);
    }

    private static Date getLastMonth() {
        Calendar mycal = Calendar.getInstance();

        // Go back one month from now
        mycal.add(Calendar.MONTH, -1);

        // Calendar.add clamps the day of month, so from day 31 the result is day 30 when the
        // previous month has 30 days.
        Date lastMonthDate = mycal.getTime();
        return lastMonthDate;

    }

    private static Date getLastYear() {
        Calendar mycal = Calendar.getInstance();

        // Go back one year from now
        mycal.add(Calendar.YEAR, -1);

        Date lastYearDate = mycal.getTime();
        return lastYearDate;
    }
}
