package cz.talsator.onvif.models

data class Hostname(
    val fromDhcp: Boolean,
    val name: String
)
