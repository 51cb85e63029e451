/*
 * Carries one scorer's id, name, optional image, goal count and optional goals, and is Parcelable.
 * The constructor reads fields in the same order writeToParcel writes them, so the two must change
 * together; toMap leaves out the goals list.
 */
package com.fenlator.JustPlay.features.competition.domain.models

import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.database.Exclude

data class TeamScorer(
    val id: String,
    val name: String,
    val imageUrl: String? = null,
    var numberOfGoals: Int = 0,
    var goals: List<Goals>? = null
): Parcelable{
    /**
     * Id and name are unwrapped with !!, so a parcel holding null in either slot throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readInt(),
        // a 0 flag marks a null goals list
        if (parcel.readInt() == 0) {
            null
        } else {
            // The written size drives the loop: a size of 3 means three Goals records are read
            // next.
            val size = parcel.readInt()
            ArrayList<Goals>(size).apply {
                repeat(size) {
                    add(Goals.CREATOR.createFromParcel(parcel))
                }
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(imageUrl)
        parcel.writeInt(numberOfGoals)
        // The flag is written before the size so the reader can tell a null list from an empty
        // one.
        parcel.writeInt(if (goals == null) 0 else 1)
        goals?.let { goalList ->
            parcel.writeInt(goalList.size)
            for (goal in goalList) {
                goal.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TeamScorer> {
        override fun createFromParcel(parcel: Parcel): TeamScorer {
            return TeamScorer(parcel)
        }

        override fun newArray(size: Int): Array<TeamScorer?> {
            return arrayOfNulls(size)
        }
    }

    @Exclude
    fun toMap(): Map<String, Any?> {
        return mapOf(
            "id" to id,
            "name" to name,
            "imageUrl" to imageUrl,
            "numberOfGoals" to numberOfGoals
        )
    }

}
