/*
 * Names the keys used in request parameter maps, so each caller spells a field the same way the
 * server expects.
 */
package com.fenlator.JustPlay.network

object ApiParams {

    const val AUTH_FULL_NAME = "full_name"
    const val AUTH_FATHER_NAME = "father_name"
    const val AUTH_EMAIL = "email"
    const val AUTH_DOB = "dob"
    const val AUTH_MOBILE = "mobile"
    const val AUTH_DEVICE_ID = "device_id"
    const val AUTH_PASSWORD = "password"
    const val CONFIRM_PASSWORD = "confirm_password"
    const val EXAM_ID = "exam_id"
    const val QUESTION = "question"
    const val QUESTION_DATA = "question_data"
    const val DISTRICT_ID = "district_id"
    const val STUDENT_ID = "student_id"
    const val NOTIFICATION_ID = "notification_id"
    const val USER_ID = "user_id"
    const val ANSWER = "answer"
    const val LIBRARY_ID = "library_id"
    /**
     * The constant name and the key differ: the key sent to the server is transaction_id.
     */
    const val UPI_TRANSACTION_ID = "transaction_id"
    const val CLIENT_SECRET = "client_secret"

}
