/*
 * Enumerates thirteen subscription state changes, with no values or behaviour attached to any of
 * them.
 */
package app.ui

enum class SubscriptionEvent {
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
