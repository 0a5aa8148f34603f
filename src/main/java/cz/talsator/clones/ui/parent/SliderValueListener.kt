/*
 * Forwards every slider value change, whether made by the user or set in code, into a send channel
 * as a byte.
 */
package cz.talsator.clones.ui.parent

import com.google.android.material.slider.Slider
import com.google.android.material.slider.Slider.OnChangeListener
import kotlinx.coroutines.channels.SendChannel

/**
 * A slider value change listener implementation.
 */
internal class SliderValueListener(private val channel: SendChannel<Byte>) : OnChangeListener {
    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
        emitValue(slider, value, fromUser)
    }

    fun emitValue(slider: Slider, value: Float, fromUser: Boolean) {
        // trySend never suspends; its failure result is ignored. Float 3.7 truncates to 3, while
        // 200 narrows to -56.
        channel.trySend(value.toInt().toByte())
    }
}
