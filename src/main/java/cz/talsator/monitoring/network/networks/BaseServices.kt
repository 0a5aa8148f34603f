/*
 * Formats a token into an Authorization value of the form "Bearer <token>", with several alias
 * functions that all delegate to one formatter. It also exposes the fixed list of header names
 * allowed in logs.
 */
package cz.talsator.monitoring.network.networks

interface BaseServices {

  companion object {

    /**
     * Example: "abc" gives "Bearer abc"; the nullable aliases below map null to an empty token
     * first.
     */
    fun bearerHeader(token: String) = "Bearer $token"

    // The same Authorization value under the names the network classes call it by; a missing
    // token gives "Bearer ".
    fun authorizationHeader(token: String?) = bearerHeader(token.orEmpty())
    fun authorizationValue(token: String?) = bearerHeader(token.orEmpty())
    fun authHeader(token: String?) = bearerHeader(token.orEmpty())
    fun bearer(token: String?) = bearerHeader(token.orEmpty())
    fun bearerToken(token: String?) = bearerHeader(token.orEmpty())
    fun buildToken(token: String?) = bearerHeader(token.orEmpty())
    fun convertToHeader(token: String?) = bearerHeader(token.orEmpty())
    fun createAccessToken(token: String?) = bearerHeader(token.orEmpty())

    /**
     * Returns the same list instance held by headerNames.
     */
    fun loggableHeaders(): List<String> = headerNames

    val headerNames: List<String> = listOf(
      "User-Agent",
      "x-request-id", "x-device-uuid", "x-user-uuid")
  }
}
