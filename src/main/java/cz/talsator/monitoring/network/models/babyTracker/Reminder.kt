/*
 * Holds a reminder for a baby that can travel inside an Android Parcel. The Parcel constructor
 * must read the fields in the same order that writeToParcel writes them, so changing only one side
 * breaks decoding.
 */
package cz.talsator.monitoring.network.models.babyTracker

import android.os.Parcel
import android.os.Parcelable
import org.joda.time.DateTime

data class Reminder(
	val id: String?,
	val babyId: String,
	val category: String,
	val startDate: DateTime,
	val endDate: DateTime?,
	val repeat: Int?,
	val note: String
) : Parcelable {
	constructor(parcel: Parcel) : this(
		parcel.readString(),
		parcel.readString()!!,
		parcel.readString()!!,
		parcel.readSerializable() as DateTime,
		parcel.readSerializable() as DateTime?,
		// A leading flag marks whether a repeat value follows
		if (parcel.readInt() == 0) null else parcel.readInt(),
		parcel.readString()!!
	) {
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(id)
		parcel.writeString(babyId)
		parcel.writeString(category)
		parcel.writeSerializable(startDate)
		parcel.writeSerializable(endDate)
		// The local copy lets the compiler smart-cast repeat to Int after the null check.
		val repeat = repeat
		// A repeat of 7 is written as 1 then 7, and null is written as a lone 0.
		if (repeat == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeInt(repeat)
		}
		parcel.writeString(note)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object {
		/**
		 * JvmField exposes CREATOR as a static field, which Android looks up to rebuild a
		 * Reminder.
		 */
		@JvmField
		val CREATOR = object : Parcelable.Creator<Reminder> {
			override fun createFromParcel(parcel: Parcel): Reminder {
				return Reminder(parcel)
			}

			override fun newArray(size: Int): Array<Reminder?> {
				return arrayOfNulls(size)
			}
		}
	}
}
