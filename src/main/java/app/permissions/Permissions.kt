package app.permissions

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import monitoring.Permission

/**
 * The permissions this device has granted, as announced to other devices. Android has no local
 * network permission, so LOCAL_NETWORK is always present; permissions older systems grant at install
 * time count as granted there.
 */
fun getPermissions(context: Context): Set<Permission> {
    fun granted(permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    return buildSet {
        if (granted(Manifest.permission.RECORD_AUDIO)) add(Permission.MICROPHONE)
        add(Permission.LOCAL_NETWORK)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || granted(Manifest.permission.BLUETOOTH_CONNECT)) add(Permission.BLUETOOTH)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || granted(Manifest.permission.POST_NOTIFICATIONS)) add(Permission.NOTIFICATIONS)
        if (granted(Manifest.permission.CAMERA)) add(Permission.CAMERA)
        if (granted(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE)) add(Permission.PHOTO)
    }
}
