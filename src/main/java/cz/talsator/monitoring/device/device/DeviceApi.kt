package cz.talsator.monitoring.device.device

import android.graphics.Bitmap
import android.net.Uri
import cz.talsator.monitoring.device.models.Memory
import java.io.File

/**
 * The phone itself as the core repositories use it; implemented by DeviceImpl.
 */
interface DeviceApi {
    /** The model name, which the backend shows for the device. */
    fun getOsVersion(): String
    /** The Bluetooth name, which the user gave the phone. */
    fun getUserAgent(): String
    fun getCacheDir(): File
    suspend fun getMemoryInfo(): Result<Memory>
    suspend fun saveImageToGallery(bitmap: Bitmap): Result<Uri>
    suspend fun saveBitmap(bitmap: Bitmap, file: File): Result<Uri>
    /** The file's bytes as Base64 text. */
    suspend fun readFile(path: String): Result<String>
}
