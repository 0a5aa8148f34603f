package features

import app.paywall.FreemiumItem
import cz.talsator.monitoring.R

/** The rows of the freemium paywall's free-versus-pro table: the premium features the paywall covers (DeviceFeature), none free. */
object FeatureCatalog {
    fun getFeatureList(): List<FreemiumItem> = listOf(
        R.string.settings_monitoring_recording_full_title,
        R.string.settings_monitoring_light_title,
        R.string.settings_monitoring_monitoring_title,
        R.string.settings_monitoring_history_title,
        R.string.settings_monitoring_alarm_title,
        R.string.settings_monitoring_greenfilter_title,
        R.string.settings_monitoring_sounds_title,
        R.string.settings_monitoring_hd_title,
    ).map { FreemiumItem(it, isFree = false) }
}
