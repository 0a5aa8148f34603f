/*
 * Decides whether the user counts as subscribed by combining a UserRepository check with
 * BillingRepository's active-subscription check for the given scope, and logs both values.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.billing.BillingRepository
import cz.talsator.monitoring.core.repositories.user.UserRepository
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

class HasAnnualSubscriptionUseCase constructor(
	private val userRepository: UserRepository,
	private val billingRepository: BillingRepository
) {
	suspend fun execute(input: CoroutineScope): Boolean {
		// Both checks always run before the result is formed.
		val hasAnnualPurchaseOnBE = userRepository.hasPassword()

		val hasAnnualPurchaseInStore = billingRepository.hasActiveSubscription(input)
		Timber.d("Annual purchase on BE: $hasAnnualPurchaseOnBE")
		Timber.d("Annual purchase in store: $hasAnnualPurchaseInStore")

		// True if either source reports true, for example false from the backend and true from the
		// store gives true.
		return hasAnnualPurchaseInStore || hasAnnualPurchaseOnBE
	}
}
