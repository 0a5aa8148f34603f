/*
 * Asks the billing service for existing purchases within the caller's coroutine scope and reports
 * whether any exist, passing a query failure through unchanged.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.device.billing.BillingApi
import kotlinx.coroutines.CoroutineScope

class HasAnyGooglePlayPurchasesUseCase(
    private val billing: BillingApi
) : BaseInputOutputUseCase<HasAnyGooglePlayPurchasesUseCase.Input, Result<Boolean>> {

    override suspend fun execute(input: Input): Result<Boolean> =
        billing.queryPurchases(input.coroutineScope)
            .fold(
                onSuccess = {
                    Result.success(it?.subscriptions?.isNotEmpty() == true || it?.onetimes?.isNotEmpty() == true)
                },
                onFailure = { Result.failure(it) }
            )

    data class Input(
        val coroutineScope: CoroutineScope
    )
}
