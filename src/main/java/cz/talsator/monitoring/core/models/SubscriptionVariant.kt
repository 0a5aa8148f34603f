/*
 * Lists the pricing variants a SubscriptionDetail can be tagged with.
 */
package cz.talsator.monitoring.core.models

enum class SubscriptionVariant {
    FULL, LOW, RETENTION
}
