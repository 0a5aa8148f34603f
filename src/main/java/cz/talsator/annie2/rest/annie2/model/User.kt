/*
 * Bundles one user's account state, email, optional features and purchases, token and typed
 * identifiers, and derives anonymity from the email.
 */
package cz.talsator.annie2.rest.annie2.model

import cz.talsator.annie2.types.GroupId
import cz.talsator.annie2.types.UserId
import cz.talsator.monitoring.network.models.AccountState
import cz.talsator.monitoring.network.models.PurchaseListResponse
import cz.talsator.monitoring.network.models.TokenResponse

data class User(
  val accountState: AccountState,
  val email: String,
  val features: List<Feature>?,
  val groupUUID: GroupId,
  val purchase: PurchaseListResponse?,
  val token: TokenResponse,
  val appUserUUID: UserId
) {
  /**
   * Recomputed on each read and case-sensitive, so a differently cased suffix counts as not
   * anonymous.
   */
  val anonymous: Boolean
    get() = email.endsWith(ANONYMOUS_SUFFIX)

  companion object {
    const val ANONYMOUS_SUFFIX = "@anonymous-user.anonymous"
  }
}
