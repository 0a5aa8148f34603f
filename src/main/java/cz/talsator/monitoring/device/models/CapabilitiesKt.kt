/*
 * Flips a camera orientation between front and back, and OTHER always becomes BACK.
 */
@file:JvmName("CapabilitiesKt")

package cz.talsator.monitoring.device.models

fun Orientation.toggled(): Orientation {
    return when (this) {
        Orientation.FRONT -> Orientation.BACK
        Orientation.BACK -> Orientation.FRONT
        Orientation.OTHER -> Orientation.BACK
    }
}
