/*
 * Enumerates exactly two gender values, so a match on it covers both constants.
 */
package cz.talsator.monitoring.device.models

enum class Gender {
    BOY,
    GIRL,
}
