/*
 * Reports true only for PLAYING, so every other state counts as not playing.
 */
package app.util2

import cz.talsator.monitoring.messenger.models.ControlMessageData

fun ControlMessageData.LullabyPlayerState.isPlaying(): Boolean =
    this == ControlMessageData.LullabyPlayerState.PLAYING
