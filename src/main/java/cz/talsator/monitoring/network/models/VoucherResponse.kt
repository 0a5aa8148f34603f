package cz.talsator.monitoring.network.models

data class VoucherResponse(
    val validTo: String
)
