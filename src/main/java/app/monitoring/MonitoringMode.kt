/*
 * Two modes: general monitoring and baby tracking.
 */
package app.monitoring

enum class MonitoringMode {
    MONITORING,
    BABY_TRACKER
}
