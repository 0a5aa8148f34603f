/*
 * Declares read access to remotely fetched settings. fetchConfig returns nothing. Every getter
 * returns a non-null value with no Result wrapper, so callers always receive something to use,
 * whether or not a fetch has finished.
 */
package cz.talsator.monitoring.device.config

import cz.talsator.monitoring.device.models.PlatformPurchases
import cz.talsator.monitoring.device.models.RatingConfiguration
import cz.talsator.monitoring.device.models.TrialPeriod

interface RemoteConfigApi {
    fun fetchConfig()
    fun isAdsEnabled(): Boolean
    fun isPremiumEnabled(): Boolean
    fun getOnetimeProductIds(): List<String>
    fun getCameraManufacturersUrl(): String
    fun getSubscriptionProductIds(): List<String>
    fun getPromoProductIds(): List<String>
    fun getPlatformPurchases(): PlatformPurchases
    fun getRatingConfiguration(): RatingConfiguration
    fun getTrialPeriod(): TrialPeriod
    fun getBlockedPackages(): List<String>
    fun getAllowedPackages(): List<String>
}
