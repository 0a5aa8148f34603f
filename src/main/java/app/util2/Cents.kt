/*
 * Converts a whole number of cents to units as a Float, so 250 becomes 2.5.
 */
package app.util2

fun Int.centsToUnits(): Float = this / 100f
