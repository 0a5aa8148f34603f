/*
 * Pairs each event name with a stage number, rising from 1 to 4 in declaration order.
 */
package cz.talsator.monitoring.core.models

enum class FunnelEvent(val event: String, val stage: Int) {
    RUN("funnel_run", 1),
    TUTORIAL("funnel_tutorial", 2),
    PAIRED("funnel_paired", 3),
    MONITORED("funnel_monitored", 4),
}
