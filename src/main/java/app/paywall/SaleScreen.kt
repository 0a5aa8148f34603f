/*
 * Enumerates eight sale screens: five yearly sale variants, plus baby tracker and freemium
 * screens.
 */
package app.paywall

enum class SaleScreen {
    YEARLY_SALE,
    YEARLY_SALE_HOME,
    YEARLY_SALE_AFTER_ONBOARDING,
    YEARLY_SALE_AFTER_PAIRING,
    YEARLY_SALE_AFTER_PAIRING_BT,
    BABY_TRACKER_EXPIRED,
    BABY_TRACKER_ONBOARDING,
    FREEMIUM_FEATURES
}
