/*
 * Turns recorded WebRTC audio buffers into a decibel level and publishes an averaged level about
 * once per second. The audio module calls onWebRtcAudioRecordSamplesReady, which wraps the bytes
 * in native order and offers them to a conflated actor. The actor computes each buffer's level and
 * adds it to samples. Once more than CALLBACK_DELAY ms have passed since lastPublish, it passes
 * the integer mean to onAverageAudioLevelChanged and clears the list. Only the actor coroutine
 * touches samples and lastPublish, so they need no locking.
 */
package cz.talsator.monitoring.webrtc.models

import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.absoluteValue
import kotlin.math.log10
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import org.webrtc.audio.JavaAudioDeviceModule

object VolumeCallback : JavaAudioDeviceModule.SamplesReadyCallback {

    @Suppress("MagicNumber")
    private const val MIN_VOLUME = -120.0

    @Suppress("MagicNumber")
    private const val MAX_VOLUME = 0.0

    private const val CALLBACK_DELAY = 1000

    private val byteOrder = ByteOrder.nativeOrder()
    private var lastPublish: Long = 0
    private val samples = mutableListOf<Double>()

    /**
     * Processes incoming audio buffers sequentially; the channel is conflated,
     * so only the latest pending buffer is kept
     */
    private val actor: SendChannel<ByteBuffer> = GlobalScope.actor(
        context = CoroutineName("volumeActor"),
        capacity = Channel.CONFLATED
    ) {
        for (event in channel) {
            val volume = calculateVolume(event)
            samples.add(volume)

            val timeStamp = System.currentTimeMillis()

            // lastPublish starts at 0, so the very first buffer is published at once as a
            // one-sample average.
            if (timeStamp - lastPublish > CALLBACK_DELAY) {
                val averageVolume = samples.average().toInt()

                onAverageAudioLevelChanged.invoke(averageVolume)

                lastPublish = timeStamp
                samples.clear()
            }
        }
    }

    /**
     * Receives levels between -120 and 0 dB. It is called from the actor coroutine, not from the
     * audio thread.
     */
    var onAverageAudioLevelChanged: (Int) -> Unit = { }

    private fun calculateVolume(buffer: ByteBuffer): Double {
        val shortBuffer = buffer.asShortBuffer()
        var sum: Double = 0.0

        for (i in 0 until shortBuffer.capacity()) {
            sum += shortBuffer[i].toDouble().absoluteValue
        }

        // Average amplitude normalised to the 16-bit sample range, converted to decibels
        val root = sum / shortBuffer.capacity() / 32767
        // For example, a mean amplitude of 3277 gives root ≈ 0.1 and -20 dB. An all-silent buffer
        // gives log10(0) = -Infinity, which coerceIn raises to -120.
        val division = 20.0 * log10(root)

        return division.coerceIn(MIN_VOLUME, MAX_VOLUME)
    }

    override fun onWebRtcAudioRecordSamplesReady(samples: JavaAudioDeviceModule.AudioSamples) {
        val buffer = ByteBuffer.wrap(samples.data).order(byteOrder)
        onWebRtcAudioRecordSamplesReady(buffer)
    }

    private fun onWebRtcAudioRecordSamplesReady(buffer: ByteBuffer) {
        // trySend never suspends the audio thread. If a buffer is still unconsumed, the new one
        // replaces it, so the skipped buffer never reaches the average.
        actor.trySend(buffer)
    }
}
