package cz.talsator.monitoring.network.networks

interface BaseServices {

  companion object {

    /**
     * Formats a bearer value: token "abc" becomes "Bearer abc".
     */
    fun bearerHeader(token: String) = "Bearer $token"

    val headerNames: List<String> = listOf(
      "User-Agent",
      "x-request-id", "x-device-uuid", "x-user-uuid")
  }
}
