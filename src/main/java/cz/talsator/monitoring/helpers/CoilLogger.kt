/*
 * Forwards each of Coil's log calls to Timber with the same priority and throwable, prefixing the
 * message with its tag, as in "tag: message".
 */
package cz.talsator.monitoring.helpers

import android.util.Log
import coil.util.Logger
import timber.log.Timber

class CoilLogger : Logger {
    private var priority: Int = Log.VERBOSE

    override var level: Int
        get() = priority
        set(value) {
            priority = value
        }

    override fun log(tag: String, priority: Int, message: String?, throwable: Throwable?) {
        Timber.log(priority, throwable, "$tag: $message")
    }
}
