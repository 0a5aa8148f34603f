/*
 * Pairs one status type with a list of recipient strings.
 */
package cz.talsator.annie2.rest.annie2.model

data class StatusRequest(
    val statusType: StatusType,
    val recipients: List<String>
)
