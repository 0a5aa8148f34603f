/*
 * The two roles a monitoring unit can take.
 */
package cz.talsator.monitoring.models

enum class MonitorUnit {
    SLAVE,
    MASTER
}
