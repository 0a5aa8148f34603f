/*
 * Lists the billing screen variants: yearly sale placements, baby tracker, Lois cart and cart,
 * including expired cases.
 */
package cz.talsator.monitoring.ui.billing.dialogs.models

enum class ScreenType {
    YEARLY_SALE,
    YEARLY_SALE_HOME,
    YEARLY_SALE_AFTER_ONBOARDING,
    YEARLY_SALE_AFTER_PAIRING,
    YEARLY_SALE_AFTER_PAIRING_BT,
    BABY_TRACKER_EXPIRED,
    BABY_TRACKER_ONBOARDING,
    LOIS_CART_EXPIRED,
    LOIS_CART,
    CART,
    CART_EXPIRED
}
