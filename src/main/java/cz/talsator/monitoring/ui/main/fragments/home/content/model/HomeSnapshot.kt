/*
 * Describes one home-screen tile, which is either a monitored subject or a camera; isCamera tells
 * the two apart.
 */
package cz.talsator.monitoring.ui.main.fragments.home.content.model

data class HomeSnapshot(
    val id: String,
    val name: String,
    val active: Boolean,
    val snapshotUrl: String?,
    val slaveDeviceName: String?,
    val playbackActive: Boolean = false,
    val checked: Boolean = false,
    val isCamera: Boolean = false,
    val cameraCredentials: String? = null,
)
