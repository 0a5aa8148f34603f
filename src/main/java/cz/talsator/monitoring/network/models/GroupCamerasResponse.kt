package cz.talsator.monitoring.network.models

data class GroupCamerasResponse(
    val cameras: List<OnvifCameraResponse>
)
