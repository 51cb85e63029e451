/*
 * Holds the relative path segments that RetrofitClientService joins into request URLs, so each
 * endpoint name is spelled in one place.
 */
package com.fenlator.JustPlay.network

object ApiEndPoints {

    const val API_VERSION = "?apiVersion=1.1"

    const val EVENTS = "events"
    const val FIXTURES = "fixtures"
    const val LEAGUES = "leagues"
    const val PLAYERS = "players"
    const val PERSON_LIST = "person_list"
    const val REFEREES = "referees"
    const val STANDINGS = "standings"
    const val TEAMS = "teams"
    const val PAYMENT = "payments"
    const val NOTIFICATIONS_LIST = "notification_list"
    const val NOTIFICATION_DETAILS = "notification_detail"

    const val DISTRICTS_LIST = "district_list"
    const val EXAMS_LIST = "exam_list"
    const val EXAM_DETAIL = "exam_detail"
    const val EXAM_SAVE = "exam_save"
    const val EXAM_RESULT_DETAIL = "my_result"
    const val EXAM_RESULT = "my_exam"
    const val MY_LIBRARY_LIST = "mylibrary_list"
    const val MY_LIBRARY_DETAILS = "mylibrary_detail"

}
