package cz.talsator.monitoring.network.models

data class CreateInvitationRequest(
    val invitedNameOrEmail: String
)
