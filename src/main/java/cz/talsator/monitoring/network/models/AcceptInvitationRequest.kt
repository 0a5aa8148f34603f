package cz.talsator.monitoring.network.models

data class AcceptInvitationRequest(
    val invitationId: String,
    val password: String
)
