/*
 * Declares device information, storage, locale, image and zip operations for the app. Operations
 * that can fail return Result instead of throwing. Suspend members may perform blocking I/O.
 */
package cz.talsator.monitoring.device.device

import android.graphics.Bitmap
import android.net.Uri
import cz.talsator.monitoring.device.models.Memory
import java.io.File

/**
 * Device related operations
 */
interface DeviceService {
    suspend fun getMemory(): Result<Memory>

    // FILES AND FILE IO //

    fun getFilesDir(): File
    fun getPicturesDir(): File
    fun getMoviesDir(): File

    suspend fun loadFileToString(path: String): Result<String>

    // NETWORK //

    fun getIpAddress(): String
    fun getBluetoothName(): String

    fun getDefaultLanguage(): String
    fun getDefaultCountry(): String
    fun deleteImage(uri: Uri): Result<Unit>
    suspend fun saveImage(bitmap: Bitmap): Result<Uri>

    /**
     * The bitmap is written into targetFile, and a content Uri for that file is returned.
     */
    suspend fun saveImageToFile(bitmap: Bitmap, targetFile: File): Result<Uri>
    fun getSdkVersion(): Int
    fun createMediaUri(): Result<Uri>
    suspend fun zipTextToFile(
        text: String,
        fileName: String,
        zipFileName: String
    ): Result<File>

    fun getManufacturerBrand(): String
    fun getModel(): String
    fun getModelProduct(): String
}
