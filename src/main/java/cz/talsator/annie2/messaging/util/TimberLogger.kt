/*
 * Passes the MQTT client's log calls on to Timber. The level and inserts arguments are ignored.
 * Source class, method and message are joined with tabs.
 */
package cz.talsator.annie2.messaging.util

import androidx.annotation.Keep
import org.eclipse.paho.client.mqttv3.logging.JSR47Logger
import timber.log.Timber

/**
 * Forwards the MQTT client's log output to Timber.
 */
@Keep
class TimberLogger : JSR47Logger() {
    /**
     * A message without a throwable goes to Timber's debug level, and one with a throwable goes to
     * info. The trace method below sends both cases to info.
     */
    override fun log(
        level: Int,
        sourceClass: String?,
        sourceMethod: String?,
        msg: String?,
        inserts: Array<out Any>?,
        thrown: Throwable?
    ) = when {
        thrown == null -> Timber.d(
            "$sourceClass\t$sourceMethod\t$msg"
        )
        else -> Timber.i(thrown, "$sourceClass\t$sourceMethod\t$msg")
    }

    override fun trace(
        level: Int,
        sourceClass: String?,
        sourceMethod: String?,
        msg: String?,
        inserts: Array<out Any>?,
        ex: Throwable?
    ) = when {
        ex == null -> Timber.i("$sourceClass\t$sourceMethod\t$msg")
        else -> Timber.i(ex, "$sourceClass\t$sourceMethod\t$msg")
    }

    override fun isLoggable(level: Int): Boolean = true
}
