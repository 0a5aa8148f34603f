package cz.talsator.monitoring.device.billing

import android.app.Activity
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import cz.talsator.monitoring.device.models.ProductsDetails
import cz.talsator.monitoring.device.models.PurchasedProducts
import kotlinx.coroutines.CoroutineScope

/**
 * Billing operations for one-time and subscription products. Every call reports its outcome
 * through a Result, so callers check success or failure on the returned value.
 */
interface PurchaseManager {
	/**
	 * Fetches details of subscription and one-time products.
	 *
	 * @param onetimeIds List of one-time product ids.
	 * @param subscriptionIds List of subscription product ids.
	 */
	suspend fun queryProductDetails(
		onetimeIds: List<String>,
		subscriptionIds: List<String>
	): Result<ProductsDetails>

	/**
	 * Loads purchased subscription and one-time products.
	 */
	suspend fun loadPurchasedProducts(coroutineScope: CoroutineScope): Result<PurchasedProducts>

	/**
	 * The Result carries only success or failure; no purchases are returned from this call.
	 */
	suspend fun restorePurchases(): Result<Unit>

	/**
	 * Takes the caller's coroutine scope, like the loading and launch calls, and yields a Purchase
	 * on success.
	 */
	suspend fun verifyPurchase(
		purchase: Purchase,
		coroutineScope: CoroutineScope,
	): Result<Purchase>

	/**
	 * Starts new product purchase.
	 */
	suspend fun launchPurchaseFlow(
		activity: Activity,
		productDetails: ProductDetails,
		coroutineScope: CoroutineScope,
	): Result<Purchase>

	/**
	 * Replaces the purchased subscription with the given product offer.
	 */
	suspend fun launchSubscriptionChange(
		activity: Activity,
		productDetails: ProductDetails,
		offerToken: String,
		oldPurchase: Purchase?,
		coroutineScope: CoroutineScope,
	): Result<Purchase>

	/**
	 * Consumes the purchase.
	 */
	suspend fun consumePurchase(purchase: Purchase): Result<String>

	/**
	 * Acknowledges the purchase.
	 */
	suspend fun acknowledgePurchase(purchase: Purchase): Result<String>
}
