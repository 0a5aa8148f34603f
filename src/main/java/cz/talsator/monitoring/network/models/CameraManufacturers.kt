package cz.talsator.monitoring.network.models

data class CameraManufacturers(
    val onvif: List<String>
)
