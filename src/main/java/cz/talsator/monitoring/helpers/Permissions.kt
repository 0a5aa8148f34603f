/*
 * Defines a closed set of permission groups, each holding the manifest permission strings
 * requested together. Each object builds its array once, on first use, from the running SDK level.
 * So Storage, CameraAndStorage and Bluetooth carry different lists on newer and older devices, and
 * the rest stay fixed.
 */
package cz.talsator.monitoring.helpers

import android.Manifest
import android.os.Build
import androidx.annotation.RequiresApi
import bluetooth.BluetoothPermissions

sealed class Permissions(val permissions: Array<String>) {

    data object Camera : Permissions(arrayOf(Manifest.permission.CAMERA))

    data object Storage : Permissions(getStoragePermissions())

    data object CameraAndStorage : Permissions(arrayOf(Manifest.permission.CAMERA) + getStoragePermissions())

    /**
     * At API 31 and above the modern() list is used, below it legacy().
     */
    data object Bluetooth : Permissions(if (Build.VERSION.SDK_INT >= 31) BluetoothPermissions.modern() else BluetoothPermissions.legacy())

    data object WebRtc : Permissions(arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.CHANGE_NETWORK_STATE,
    ))

    /**
     * POST_NOTIFICATIONS exists only from API 33, so lint flags uses of this object on code paths
     * that may run lower.
     */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    data object Notifications : Permissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS))

    companion object {
        /**
         * 33 is the TIRAMISU level; the value is read once per process.
         */
        private val mediaApiAvailable: Boolean = Build.VERSION.SDK_INT >= 33

        fun isAndroid13OrAbove() = mediaApiAvailable

        @Suppress("DEPRECATION")
        private fun getStoragePermissions(): Array<String> = if (Permissions.isAndroid13OrAbove()) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }
}
