/*
 * Fetches the billing detail of one subscription, chosen by its period and variant.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.models.SubscriptionDetail
import cz.talsator.monitoring.core.models.SubscriptionPeriod
import cz.talsator.monitoring.core.models.SubscriptionVariant
import cz.talsator.monitoring.core.repositories.billing.BillingRepositoryApi

class GetSubscriptionDetailUseCase(
    private val billing: BillingRepositoryApi
) : BaseInputOutputUseCase<GetSubscriptionDetailUseCase.Input, Result<SubscriptionDetail>> {

    /**
     * Bundles period and variant into the single input value the use case interface takes.
     */
    data class Input(val period: SubscriptionPeriod, val variant: SubscriptionVariant)

    /**
     * Hands both keys to the billing repository and returns its Result unchanged.
     */
    override suspend fun execute(input: Input): Result<SubscriptionDetail> =
        billing.getSubscriptionDetail(input.period, input.variant)
}
