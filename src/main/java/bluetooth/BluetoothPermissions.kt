package bluetooth

import android.Manifest
import android.os.Build
import androidx.annotation.RequiresApi

/**
 * Runtime permissions for Bluetooth LE scanning and connecting: the API 31+ ones and the older ones.
 */
object BluetoothPermissions {

    @RequiresApi(Build.VERSION_CODES.S)
    fun modern(): Array<String> = arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)

    fun legacy(): Array<String> = arrayOf(
        Manifest.permission.BLUETOOTH,
        Manifest.permission.BLUETOOTH_ADMIN,
        Manifest.permission.ACCESS_FINE_LOCATION
    )
}
