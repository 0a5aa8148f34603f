/*
 * Short weekday name in the device's default locale, for example Mon in English.
 */
package app.extensions

import java.time.DayOfWeek
import java.time.format.TextStyle
import java.util.Locale

fun DayOfWeek.toShortName(): String {
    return getDisplayName(TextStyle.SHORT, Locale.getDefault())
}
