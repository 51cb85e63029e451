/*
 * Models a scheduled match between two TeamScorer sides. It combines Gson-mapped server fields
 * (`_id` comes from the "_id" key) with mutable fields for list headers, a date and per-team
 * scorer lists. It implements Parcelable by hand: writeToParcel writes every field in declaration
 * order, and CREATOR.createFromParcel reads them back in exactly that order, so the two methods
 * must always change together.
 */
package com.fenlator.JustPlay.features.competition.domain.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * As a data class, its equals, hashCode and copy use every constructor property, including the
 * mutable header, date and scorer fields, so changing those changes equality.
 */
data class Fixture(
    @SerializedName("_id") val _id: String,
    val createdAt: Long? = null,
    val currentStatus: String? = null,
    val description: String? = null,
    val divisionId: String? = null,
    val fieldName: String? = null,
    val leagueId: String? = null,
    val leagueName: String? = null,
    val locationId: String? = null,
    val locationName: String? = null,
    val name: String? = null,
    val scheduledAt: Long,
    val scheduledAtString: String? = null,
    var status: Int = 0,
    val teamOne: TeamScorer,
    val teamTwo: TeamScorer,
    val updatedAt: Long? = null,
    var headerText: String? = null,
    var headerId: Long? = null,
    var showHeader: Boolean? = null,
    var date: Date? = null,
    var team1Scorer: List<TeamScorer>? = null,
    var team2Scorer: List<TeamScorer>? = null
) : Parcelable {
    // Nullable values are preceded by a presence flag (0 = null, 1 = present)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(_id)
        if (createdAt == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(createdAt)
        }
        parcel.writeString(currentStatus)
        parcel.writeString(description)
        parcel.writeString(divisionId)
        parcel.writeString(fieldName)
        parcel.writeString(leagueId)
        parcel.writeString(leagueName)
        parcel.writeString(locationId)
        parcel.writeString(locationName)
        parcel.writeString(name)
        parcel.writeLong(scheduledAt)
        parcel.writeString(scheduledAtString)
        parcel.writeInt(status)
        // TeamScorer records are written inline with no presence flag, so both teams must be
        // non-null; the reader rebuilds them through TeamScorer.CREATOR in this same slot.
        teamOne.writeToParcel(parcel, flags)
        teamTwo.writeToParcel(parcel, flags)
        if (updatedAt == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(updatedAt)
        }
        parcel.writeString(headerText)
        // The mutable property is copied to a local so that Kotlin can smart-cast it to non-null
        // inside the else branch.
        val headerId = this.headerId
        if (headerId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(headerId)
        }
        val showHeader = this.showHeader
        if (showHeader == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The flag is followed by the Boolean encoded as an int, so false writes 1 then 0, and
            // true writes 1 then 1; the reader treats any nonzero int as true.
            parcel.writeInt(if (showHeader) 1 else 0)
        }
        // The Date goes through Java serialization, and the reader casts the result back to Date?,
        // so a null date round-trips as null.
        parcel.writeSerializable(date)
        val team1Scorer = this.team1Scorer
        if (team1Scorer == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The count precedes the elements so the reader knows how many records to read; two
            // scorers write 1, 2, then two TeamScorer records.
            parcel.writeInt(team1Scorer.size)
            for (scorer in team1Scorer) {
                scorer.writeToParcel(parcel, flags)
            }
        }
        val team2Scorer = this.team2Scorer
        if (team2Scorer == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(team2Scorer.size)
            for (scorer in team2Scorer) {
                scorer.writeToParcel(parcel, flags)
            }
        }
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Fixture> {
        override fun createFromParcel(parcel: Parcel): Fixture {
            // Kotlin evaluates arguments left to right, so these positional and named reads
            // consume the parcel in the same order writeToParcel filled it; `_id` is never written
            // as null, so the `!!` holds for parcels written by this class.
            return Fixture(
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readInt(),
                TeamScorer.CREATOR.createFromParcel(parcel),
                TeamScorer.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                headerText = parcel.readString(),
                headerId = if (parcel.readInt() == 0) null else parcel.readLong(),
                showHeader = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                date = parcel.readSerializable() as Date?,
                team1Scorer = if (parcel.readInt() == 0) null else {
                    // The size read here tells repeat exactly how many TeamScorer records belong
                    // to team one before team two's flag begins.
                    val size = parcel.readInt()
                    ArrayList<TeamScorer>(size).apply {
                        repeat(size) { add(TeamScorer.CREATOR.createFromParcel(parcel)) }
                    }
                },
                team2Scorer = if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    ArrayList<TeamScorer>(size).apply {
                        repeat(size) { add(TeamScorer.CREATOR.createFromParcel(parcel)) }
                    }
                }
            )

        }

        /**
         * Gives Android a typed array of the requested length, with every slot null, for
         * unparcelling arrays of fixtures.
         */
        override fun newArray(size: Int): Array<Fixture?> {
            return arrayOfNulls(size)
        }
    }

}
