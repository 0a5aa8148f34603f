/*
 * Holds one planned activity (its type, weekdays and a from/to clock time) and writes it to an
 * Android Parcel by hand, with Creator reading the fields back in the same order.
 */
package cz.talsator.monitoring.ui.alleTor.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.IntRange
import app.timeplan.ui.PlanActivityType
import java.time.DayOfWeek

data class PlanActivity(
  val type: PlanActivityType,
  val days: List<DayOfWeek>,
  @IntRange val fromHours: Int,
  @IntRange val fromMinutes: Int,
  @IntRange val toHours: Int,
  @IntRange val toMinutes: Int,
) : Parcelable {

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    // Enums travel by name, so valueOf on the reading side throws if a name matches no constant.
    dest.writeString(type.name)
    // The count goes first so the reader knows how many day names follow; an empty list writes
    // just 0.
    dest.writeInt(days.size)
    for (week in days) {
      dest.writeString(week.name)
    }
    dest.writeInt(fromHours)
    dest.writeInt(fromMinutes)
    dest.writeInt(toHours)
    dest.writeInt(toMinutes)
  }

  companion object {

    @JvmField
    val CREATOR: Parcelable.Creator<PlanActivity> = Creator()

  }

  class Creator : Parcelable.Creator<PlanActivity> {

    override fun createFromParcel(parcel: Parcel): PlanActivity {
      // Reads must mirror writeToParcel's order exactly; any reordering shifts every later value.
      return PlanActivity(
        type = PlanActivityType.valueOf(
          parcel.readString()!!
        ),
        days = (0 until parcel.readInt()).map {
          DayOfWeek.valueOf(
            parcel.readString()!!
          )
        },
        fromHours = parcel.readInt(),
        fromMinutes = parcel.readInt(),
        toHours = parcel.readInt(),
        toMinutes = parcel.readInt(),
      )
    }

    override fun newArray(size: Int): Array<PlanActivity?> {
      return arrayOfNulls(size)
    }

  }

}
