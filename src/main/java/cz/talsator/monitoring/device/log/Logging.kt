/*
 * Central logging entry point: each typed helper builds a timestamped Log and hands it to an
 * injected LogWriter. initCrashlytics starts Firebase, turns on Crashlytics collection and plants
 * a Timber tree. That tree forwards every Timber message to Crashlytics and stores error-level
 * messages as RESTART or ERROR entries through the same writer. initCrashlytics must run before
 * Timber output is expected in Crashlytics, and Koin must be able to provide a LogWriter before
 * the first log call.
 */
package cz.talsator.monitoring.device.log

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import cz.talsator.monitoring.device.exceptions.AppCrashRestartException
import cz.talsator.monitoring.device.models.BuildType
import cz.talsator.monitoring.device.models.Log
import cz.talsator.monitoring.device.models.LogType
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

object Logging : KoinComponent {

    /**
     * Synchronized on the Logging object, so building each entry and handing it to the writer
     * happen for one caller at a time; the timestamp is taken at call time.
     */
    @Synchronized
    private fun log(type: LogType, message: String, location: String, tag: String) {
        logWriter.write(
            Log(
                timestamp = System.currentTimeMillis(),
                type = type,
                message = message,
                location = location,
                tag = tag
            )
        )
    }

    fun logDeviceDiscovery(location: String, message: String, tag: String = "") = log(LogType.DEVICE_DISCOVERY, message, location, tag)

    fun logFlow(location: String, message: String, tag: String = "") = log(LogType.FLOW, message, location, tag)

    fun logFirebase(location: String, message: String, tag: String = "") = log(LogType.FIREBASE, message, location, tag)

    fun initCrashlytics(buildType: BuildType, context: Context) {
        FirebaseApp.initializeApp(context)
        val crashlytics = FirebaseCrashlytics.getInstance().apply {
            setCrashlyticsCollectionEnabled(true)
        }

        // Debug builds get a tree that also echoes each message to logcat.
        Timber.plant(if (buildType.isDebug) DebugCrashlyticsTree(crashlytics) else CrashlyticsTree(crashlytics))
    }

    fun logMqtt(location: String, message: String, tag: String = "") = log(LogType.MQTT, message, location, tag)

    fun logInfo(location: String, message: String, tag: String = "") = log(LogType.INFO, message, location, tag)

    fun logMemory(location: String, message: String) = log(LogType.MEMORY, message, location, "")

    fun logNetwork(location: String, message: String, tag: String) = log(LogType.NETWORK, message, location, tag)

    /**
     * These entries always carry the fixed tag shown, unlike ERROR entries written by the Timber
     * tree, which get an empty tag.
     */
    fun logError(location: String, message: String) = log(LogType.ERROR, message, location, "apiErrorCode_8")

    fun logPurchase(location: String, message: String, tag: String = "") = log(LogType.PURCHASE, message, location, tag)

    /**
     * The tag argument becomes the location of a PURCHASE entry with an empty tag.
     */
    fun logBilling(tag: String, message: String) = logPurchase(tag, message)

    /**
     * Shorthand for a FLOW entry with no tag.
     */
    fun log(location: String, message: String) = log(LogType.FLOW, message, location, "")

    fun logWebrtc(location: String, message: String, tag: String = "") = log(LogType.WEBRTC, message, location, tag)


    private open class CrashlyticsTree(private val crashlytics: FirebaseCrashlytics) : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            crashlytics.log(message)

            // Only ERROR-priority messages become stored entries; lower priorities reach
            // Crashlytics only as log lines.
            if (priority == android.util.Log.ERROR) {
                if (t is AppCrashRestartException) {
                    // The Timber tag, or an empty string when it is null, is stored as the entry's
                    // location.
                    Logging.log(LogType.RESTART, message, tag ?: "", "")
                } else {
                    Logging.log(LogType.ERROR, message, tag ?: "", "")
                }

                // Throwables are recorded as non-fatal Crashlytics exceptions only at ERROR
                // priority, so a throwable passed at a lower priority is not recorded.
                if (t != null) {
                    crashlytics.recordException(t)
                }
            }
        }
    }

    private class DebugCrashlyticsTree(crashlytics: FirebaseCrashlytics): CrashlyticsTree(crashlytics) {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            // Prints to logcat first, then runs the parent's Crashlytics and storage handling.
            android.util.Log.println(priority, tag, message)
            super.log(priority, tag, message, t)
        }
    }


    /**
     * Resolved lazily from Koin on first use, so the first log call throws if no LogWriter is
     * bound.
     */
    private val logWriter: LogWriter by inject()
}
