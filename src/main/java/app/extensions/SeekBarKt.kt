/*
 * Adapts SeekBar's three-method change listener to one lambda that receives the progress and
 * whether the user moved the bar. Tracking start and stop are ignored.
 */
package app.extensions

import android.widget.SeekBar

/**
 * This replaces any change listener already set on the seek bar, since it holds only one.
 */
fun SeekBar.setOnProgressChangedListener(onProgressChanged: (Int, Boolean) -> Unit) {
    setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            onProgressChanged(progress, fromUser)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
        }
    })
}
