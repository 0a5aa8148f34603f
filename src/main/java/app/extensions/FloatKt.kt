/*
 * Returns 0f for a null Float and passes any other value through unchanged.
 */
package app.extensions

fun Float?.orZero(): Float {
    return this ?: 0f
}
