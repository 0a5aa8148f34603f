/*
 * Counts elapsed whole seconds on a background java.util.Timer and reports each tick to the
 * listener as a zero-padded "HH:MM:SS" string plus the running second total. start schedules a
 * task that first fires one second later, then every second. stop cancels and drops the timer so a
 * later start builds a new one. reset stops, zeroes the counters, emits "00:00:00" with 0 at once,
 * then restarts.
 */
package cz.talsator.monitoring.core.repositories.monitoring.helpers

import timber.log.Timber
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class FullTimeFormatChronometer(
    private val onTickListener: (String, Int) -> Unit
) {
    private var timer: Timer? = null

    /**
     * Keeps counting while seconds and minutes wrap, e.g. after 3661 ticks the time reads 01:01:01
     * and the total is 3661.
     */
    private var totalSeconds = 0
    private var seconds = 0
    private var minutes = 0
    private var hours = 0

    private fun resetCounters() {
        totalSeconds = 0
        seconds = 0
        minutes = 0
        hours = 0
    }

    private fun emitTime() {
        // Hours never wrap, so past 99 hours that field grows beyond two digits.
        val time = String.format(
            Locale.getDefault(), "%02d:%02d:%02d",
            hours,
            minutes,
            seconds
        )

        onTickListener(time, totalSeconds)
    }

    @Synchronized
    fun reset() {
        Timber.d("Reset chronometer called")
        // Stopping first matters because start does nothing while a timer exists, so the old
        // schedule would keep its phase.
        stop()
        resetCounters()
        emitTime()
        start()
    }

    @Synchronized
    fun start() {
        if (timer == null) {
            Timber.d("Start chronometer: Starting chronometer")
            timer = Timer()
            timer!!.schedule(object : TimerTask() {
                override fun run() {
                    Timber.d("Chronometer tick called")
                    totalSeconds++
                    seconds++

                    if (seconds >= 60) {
                        // At the 60th tick seconds returns to 0 and minutes becomes 1.
                        seconds = 0
                        minutes++
                    }

                    if (minutes >= 60) {
                        minutes = 0
                        hours++
                    }

                    emitTime()
                }
            }, 1000, 1000)
        } else {
            Timber.d("Start chronometer: Timer is not null")
        }
    }

    @Synchronized
    fun stop() {
        if (timer != null) {
            Timber.d("Stop chronometer: Stopping chronometer")
            timer?.cancel()
            timer = null
        } else {
            Timber.d("Stop chronometer: Timer is null")
        }
    }

    private companion object

}
