/*
 * Sends custom events and user properties to Firebase Analytics, with collection enabled only for
 * release builds. logEvent puts a String, Long or Double payload into a bundle under the key
 * value, sends no bundle for null, and only logs an error for any other type.
 */
package app.analytics2

import androidx.core.os.bundleOf
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import cz.talsator.monitoring.device.models.BuildType
import timber.log.Timber

class AnalyticsHelper(buildType: BuildType) {
    private val firebaseAnalytics = Firebase.analytics.apply {
        setAnalyticsCollectionEnabled(buildType.isRelease)
    }

    fun logEvent(name: String, data: Any? = null) {
        Timber.d("Logging custom event $name - $data")
        when (data) {
            is String -> firebaseAnalytics.logEvent(name, bundleOf("value" to data))
            is Long -> firebaseAnalytics.logEvent(name, bundleOf("value" to data))
            is Double -> firebaseAnalytics.logEvent(name, bundleOf("value" to data))
            null -> firebaseAnalytics.logEvent(name, null)
            else -> Timber.tag("AnalyticsHelper\$init")
                .e("Unsupported analytics data: $name, ${data.javaClass.simpleName}")
        }
    }

    fun logUserProperty(name: String, value: String?) {
        firebaseAnalytics.setUserProperty(name, value)
    }
}
