/*
 * Reads the API level once and reports whether it is 28 or newer.
 */
package app.util2

import android.os.Build

private val atLeastApi28 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

fun isAtLeastApi28() = atLeastApi28
