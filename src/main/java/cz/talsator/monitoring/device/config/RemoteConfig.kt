package cz.talsator.monitoring.device.config

import cz.talsator.monitoring.device.models.PlatformPurchases
import cz.talsator.monitoring.device.models.RatingConfiguration

interface RemoteConfig {
	/**
	 * Values below reflect whatever configuration is active when they are read, not necessarily a
	 * completed fetch.
	 */
	fun setUpAndFetch()

	/**
	 * Both flags read as false in the implementation whenever reading them throws.
	 */
	val isRetentionOfferEnabled: Boolean
	val isNewSaleDialogEnabled: Boolean

	/** List of IDs of one-time purchases. */
	val oneTimeProductIds: List<String>

	/** List of IDs of subscription IDs. */
	val subscriptionIds: List<String>

	/** List of voucher subscription IDs. */
	val voucherSubscriptionIds: List<String>

	/**
	 * List of retention subscription IDs.
	 */
	val retentionSubscriptionIds: List<String>

	/**
	 * List of countries with discount.
	 */
	val discountCountries: List<String>

	/**
	 * Value used for other subscription platforms.
	 */
	val foreignPlatformPurchases: PlatformPurchases

	/**
	 * Rating configuration, falls back to defaults if it cannot be loaded.
	 */
	val ratingConfiguration: RatingConfiguration

	/**
	 * URL of the camera manufacturers list.
	 */
	val cameraManufacturersUrl: String
}
