/*
 * Purchase states a store subscription can report, from purchase through renewal, pause and
 * expiry.
 */
package cz.talsator.monitoring.models

enum class GooglePurchaseStatusEnum {
    RECOVERED,
    RENEWED,
    CANCELLED,
    PURCHASED,
    ON_HOLD,
    IN_GRACE_PERIOD,
    RESTARTED,
    PRICE_CHANGE_CONFIRMED,
    DEFERRED,
    PAUSED,
    PAUSE_SCHEDULE_CHANGED,
    REVOKED,
    EXPIRED
}
