/*
 * Immutable per-item home state: id, name and active flag, with optional snapshot, device and
 * camera details.
 */
package app.home.model

data class HomeSnapshot(
    val id: String,
    val name: String,
    val active: Boolean,
    val snapshotUrl: String?,
    val slaveDeviceName: String?,
    val playbackActive: Boolean = false,
    val checked: Boolean = false,
    val isCamera: Boolean = false,
    val cameraCredentials: String? = null
)
