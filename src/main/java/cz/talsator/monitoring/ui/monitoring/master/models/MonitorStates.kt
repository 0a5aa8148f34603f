/*
 * Monitoring states: loading, no internet, loaded initial settings, or an error holding the thrown
 * cause.
 */
package cz.talsator.monitoring.ui.monitoring.master.models

import cz.talsator.monitoring.core.models.InitialMonitoringSettings

sealed interface MonitorStates {
    data object Loading : MonitorStates

    data object NoInternet : MonitorStates

    /**
     * Each value class wraps one field, but it is boxed whenever it is handled as MonitorStates.
     */
    @JvmInline
    value class InitialSettings(val settings: InitialMonitoringSettings) : MonitorStates

    @JvmInline
    value class Error(val exception: Throwable) : MonitorStates
}
