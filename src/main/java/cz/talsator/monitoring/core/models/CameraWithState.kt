package cz.talsator.monitoring.core.models

import cz.talsator.monitoring.device.models.GenericCamera

data class CameraWithState(
    val genericCamera: GenericCamera,
    val snapshotUrl: String?,
    val active: Boolean
)
