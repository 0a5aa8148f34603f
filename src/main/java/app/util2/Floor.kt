/*
 * Rounds down to a multiple of five as a Double, so 23 becomes 20.0 and -3 becomes -5.0.
 */
package app.util2

import kotlin.math.floor

fun Long.floorToFives() = 5 * floor(this / 5.0)
