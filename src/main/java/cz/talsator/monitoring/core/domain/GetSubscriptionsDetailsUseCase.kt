/*
 * Fetches billing details for several subscription periods of one variant in a single repository
 * call.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.models.SubscriptionDetail
import cz.talsator.monitoring.core.models.SubscriptionPeriod
import cz.talsator.monitoring.core.models.SubscriptionVariant
import cz.talsator.monitoring.core.repositories.billing.BillingRepositoryApi

class GetSubscriptionsDetailsUseCase(
    private val billing: BillingRepositoryApi
) : BaseInputOutputUseCase<GetSubscriptionsDetailsUseCase.Input, Result<List<SubscriptionDetail>>> {

    /**
     * Every listed period shares the one variant, so mixing variants needs separate executions.
     */
    data class Input(val periods: List<SubscriptionPeriod>, val variant: SubscriptionVariant)

    /**
     * The repository's Result is returned unchanged, failure included.
     */
    override suspend fun execute(input: Input): Result<List<SubscriptionDetail>> =
        billing.getSubscriptionDetails(input.periods, input.variant)
}
