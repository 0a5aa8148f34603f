/*
 * Wraps the list of sub-accounts returned in a single response.
 */
package cz.talsator.monitoring.network.models

data class SubAccountResponse(
    val subAccounts: List<SubAccount>
)
