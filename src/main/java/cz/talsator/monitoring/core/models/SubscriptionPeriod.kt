/*
 * Maps each period to an ISO-8601 duration code and an approximate day count.
 */
package cz.talsator.monitoring.core.models

enum class SubscriptionPeriod(val value: String, val days: Int) {
    WEEK("P1W", 7),
    MONTH("P1M", 31),
    YEAR("P1Y", 365)
}
