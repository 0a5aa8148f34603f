/*
 * Fetches the one-time purchase detail from the billing repository and passes its Result, success
 * or failure, straight to the caller.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.models.OnetimeDetail
import cz.talsator.monitoring.core.repositories.billing.BillingRepositoryApi

class GetBabyTrackerInAppDetailUseCase(private val billing: BillingRepositoryApi) : BaseOutputUseCase<Result<OnetimeDetail>> {

    override suspend fun execute(): Result<OnetimeDetail> {
        return billing.fetchOnetimeDetail()
    }
}
