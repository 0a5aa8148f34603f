/*
 * Lists the fixed set of reasons a monitoring setup can serve.
 */
package cz.talsator.monitoring.network.models

enum class MonitoringUsageReason {
    HOME,
    ELDERLY,
    NEWBORN,
    CHILDREN_3_PLUS,
    PETS,
    BUSINESS
}
