/*
 * Fetches detail for one subscription by passing the period and variant bundled in Input to the
 * billing repository, returning its result unchanged.
 */
package app.domain

import cz.talsator.monitoring.core.models.SubscriptionPeriod
import cz.talsator.monitoring.core.models.SubscriptionVariant
import cz.talsator.monitoring.core.repositories.billing.BillingRepository

class GetSubscriptionDetailUseCase(private val billing: BillingRepository) {

    suspend fun execute(input: Input) =
        billing.getSubscriptionDetail(
            period = input.period,
            variant = input.variant,
        )

    data class Input(
        val period: SubscriptionPeriod,
        val variant: SubscriptionVariant,
    )
}
