/*
 * Maps a flag to PLAYING or PAUSED, and defaults a nullable Boolean to false or to true.
 */
package app.util2

import cz.talsator.monitoring.messenger.models.ControlMessageData

fun Boolean.toLullabyPlayerState(): ControlMessageData.LullabyPlayerState {
    return if (this) ControlMessageData.LullabyPlayerState.PLAYING else ControlMessageData.LullabyPlayerState.PAUSED
}

fun Boolean?.orFalse() : Boolean {
    return this ?: false
}

fun Boolean?.orTrue() : Boolean {
    return this ?: true
}
