package permissions

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import monitoring.Permission

/**
 * The permissions this device has granted, as reported to the other devices. Local network needs
 * no runtime grant on Android; a permission that did not yet exist on the running version counts
 * as granted.
 */
object PermissionsProvider {

    fun getPermissions(context: Context): Set<Permission> = Permission.entries.filter {
        when (it) {
            Permission.MICROPHONE -> granted(context, Manifest.permission.RECORD_AUDIO)
            Permission.LOCAL_NETWORK -> true
            Permission.BLUETOOTH -> Build.VERSION.SDK_INT < 31 || granted(context, Manifest.permission.BLUETOOTH_CONNECT)
            Permission.NOTIFICATIONS -> Build.VERSION.SDK_INT < 33 || granted(context, Manifest.permission.POST_NOTIFICATIONS)
            Permission.CAMERA -> granted(context, Manifest.permission.CAMERA)
            Permission.PHOTO -> granted(
                context,
                if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
            )
        }
    }.toSet()

    private fun granted(context: Context, permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
