/*
 * Fetches subscription details for several periods of one variant in a single billing repository
 * call, returning its result unchanged.
 */
package app.domain

import cz.talsator.monitoring.core.models.SubscriptionPeriod
import cz.talsator.monitoring.core.models.SubscriptionVariant
import cz.talsator.monitoring.core.repositories.billing.BillingRepository

class GetSubscriptionsDetailsUseCase(
    private val billing: BillingRepository,
) {

    suspend fun execute(input: Input) = billing.getSubscriptionDetails(
        periods = input.periods,
        variant = input.variant,
    )

    /**
     * Every listed period is looked up with the same variant.
     */
    data class Input(
        val periods: List<SubscriptionPeriod>,
        val variant: SubscriptionVariant,
    )
}
