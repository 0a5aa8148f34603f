/*
 * Maps the ids kept in iosId, for both PAYPAL and IOS entries, to an Android product id, with a
 * billing period for each. Several iOS ids share one Android id, and some iOS ids appear in more
 * than one entry, so the lookup is many-to-one and depends on entry order.
 */
package cz.talsator.monitoring.core.models

/**
 * period is an ISO 8601 duration string; for example, P1M is one month and P1W is one week.
 */
enum class ForeignPurchaseWithId(val iosId: String, val androidId: String, val period: String) {
    ANNIE_PAYPAL_YEAR("cz.gartelix.paypal.ANNA.year", "1y_premium_abm", "P1Y"),
    ANNIE_PAYPAL_MONTH("cz.gartelix.paypal.ANNA.month", "1m_premium_abm", "P1M"),
    ANNIE_PAYPAL_WEEK("cz.gartelix.paypal.ANNA.week", "1w_premium_abm", "P1W"),
    ANNIE_IOS_YEAR("cz.gartelix.ANNA.relay.year", "1y_premium_abm", "P1Y"),
    ANNIE_IOS_MONTH("cz.gartelix.ANNA.relay.month", "1m_premium_abm", "P1M"),
    ANNIE_IOS_WEEK("cz.gartelix.ANNA.relay.week", "1w_premium_abm", "P1W"),

    /**
     * LOW entries map to the same Android ids as their counterparts without the suffix.
     */
    ANNIE_IOS_YEAR_LOW("cz.gartelix.ANNA.relay.year.low", "1y_premium_abm", "P1Y"),
    ANNIE_IOS_MONTH_LOW("cz.gartelix.ANNA.relay.month.low", "1m_premium_abm", "P1M"),
    ANNIE_IOS_WEEK_LOW("cz.gartelix.ANNA.relay.week.low", "1w_premium_abm", "P1W"),

    /**
     * P100Y entries carry a hundred-year period rather than a recurring one.
     */
    ANNIE_LIFETIME("cz.gartelix.ANNA.famAccount", "lifetime_premium_abm", "P100Y"),
    ANNIE_BABY_TRACKER("cz.gartelix.ANNA.babytracker", "abm_baby_tracker", "P100Y"),

    LOIS_PAYPAL_YEAR("cz.gartelix.paypal.loispro.year", "1y_premium_zoomon", "P1Y"),
    LOIS_PAYPAL_MONTH("cz.gartelix.paypal.loispro.month", "1m_premium_zoomon", "P1M"),
    LOIS_IOS_YEAR("cz.gartelix.loispro.relay.year", "1y_premium_zoomon", "P1Y"),
    LOIS_IOS_MONTH("cz.gartelix.loispro.relay.month", "1m_premium_zoomon", "P1M"),

    LOIS_IOS_YEAR_LOW("cz.gartelix.loispro.relay.year.low", "1y_premium_zoomon", "P1Y"),
    LOIS_IOS_MONTH_LOW("cz.gartelix.loispro.relay.month.low", "1m_premium_zoomon", "P1M"),

    LOIS_LIFETIME("cz.gartelix.loispro.famAccount", "lifetime_premium_zoomon", "P100Y"),

    /**
     * These reuse the iOS ids of the ANNIE entries above and differ only in their Android ids.
     */
    BUDDY_PAYPAL_YEAR("cz.gartelix.paypal.ANNA.year", "1y_premium_buddy", "P1Y"),
    BUDDY_PAYPAL_MONTH("cz.gartelix.paypal.ANNA.month", "1m_premium_buddy", "P1M"),
    BUDDY_PAYPAL_WEEK("cz.gartelix.paypal.ANNA.week", "1w_premium_buddy", "P1W"),
    BUDDY_IOS_YEAR("cz.gartelix.ANNA.relay.year", "1y_premium_buddy", "P1Y"),
    BUDDY_IOS_MONTH("cz.gartelix.ANNA.relay.month", "1m_premium_buddy", "P1M"),
    BUDDY_IOS_WEEK("cz.gartelix.ANNA.relay.week", "1w_premium_buddy", "P1W"),

    BUDDY_IOS_YEAR_LOW("cz.gartelix.ANNA.relay.year.low", "1y_premium_buddy", "P1Y"),
    BUDDY_IOS_MONTH_LOW("cz.gartelix.ANNA.relay.month.low", "1m_premium_buddy", "P1M"),
    BUDDY_IOS_WEEK_LOW("cz.gartelix.ANNA.relay.week.low", "1w_premium_buddy", "P1W");

    companion object {
        /**
         * Scans entries in declaration order and returns the androidId of the first exact iosId
         * match, or null if none matches. For example, cz.gartelix.ANNA.relay.week gives
         * 1w_premium_abm because ANNIE_IOS_WEEK comes before BUDDY_IOS_WEEK.
         */
        fun getAndroidPurchaseId(iosId: String) =
            entries.find { it.iosId == iosId }?.androidId
    }
}
