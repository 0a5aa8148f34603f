package app.extensions

import android.os.SystemClock
import android.view.View

// Ignores clicks that arrive sooner than intervalMillis after the last handled one
internal class SafeClickListener(
    private var intervalMillis: Int = 1000,
    private val onSafeClick: (View) -> Unit,
) : View.OnClickListener {
    private var lastClickTime: Long = 0

    override fun onClick(view: View) {
        // Monotonic elapsedRealtime keeps wall-clock changes out of the interval; ignored clicks
        // don't reset the timer.
        if (SystemClock.elapsedRealtime() - lastClickTime >= intervalMillis) {
            lastClickTime = SystemClock.elapsedRealtime()
            onSafeClick(view)
        }
    }
}
