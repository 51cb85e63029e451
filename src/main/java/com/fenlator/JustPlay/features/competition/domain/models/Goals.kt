/*
 * Records one goal as a scorer id and a timestamp, which can be written out through toMap or
 * passed around as a Parcel.
 */
package com.fenlator.JustPlay.features.competition.domain.models

import android.os.Parcel
import android.os.Parcelable

import com.google.firebase.database.Exclude

data class Goals(val playerId: String, val timeStamp: Long): Parcelable {

    @Exclude
    fun toMap(): Map<String, Any> {
        return mapOf(
            "playerId" to playerId,
            "timeStamp" to timeStamp
        )
    }

override fun writeToParcel(parcel: Parcel, flags: Int) {
    with(parcel) {
        writeString(playerId)
        writeLong(timeStamp)
    }
}

override fun describeContents(): Int {
    return 0
}

companion object CREATOR : Parcelable.Creator<Goals> {
    /**
     * Reads playerId and then timeStamp, the same order writeToParcel uses; reading them in a
     * different order would misread the parcel.
     */
    override fun createFromParcel(parcel: Parcel): Goals {
        return Goals(
            parcel.readString()!!,
            parcel.readLong(),

            )
    }

    override fun newArray(size: Int): Array<Goals?> {
        return arrayOfNulls(size)
    }
}
}
