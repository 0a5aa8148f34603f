/*
 * Gathers device facts (build strings, data-partition sizes, first IPv4 address, Bluetooth name,
 * locale) and performs media and file work for the app through the single Application held in app.
 * Bitmaps are saved as quality-100 JPEGs, either through MediaStore or as plain files exposed via
 * FileProvider. Every fallible operation returns a Result, and some also log through Timber.
 * saveImage picks the scoped or legacy path by SDK level. Blocking file work in loadFileToString
 * and saveImageToFile runs on Dispatchers.IO.
 */
package cz.talsator.monitoring.device.device

import android.annotation.SuppressLint
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.ContentValues
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.MediaStore
import android.util.Base64
import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider
import androidx.core.content.contentValuesOf
import cz.talsator.monitoring.device.models.Memory
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.Collections
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class DeviceImpl(private val app: Application) : DeviceService, DeviceApi {
    private companion object {}

    /**
     * These single-expression overrides only forward to methods defined further down in this
     * class.
     */
    override fun getOsVersion(): String = getModel()
    override fun getUserAgent(): String = getBluetoothName()
    override fun getCacheDir(): File = getFilesDir()
    override suspend fun getMemoryInfo(): Result<Memory> = getMemory()
    override suspend fun saveImageToGallery(bitmap: Bitmap): Result<Uri> = saveImage(bitmap)
    override suspend fun saveBitmap(bitmap: Bitmap, file: File): Result<Uri> = saveImageToFile(bitmap, file)
    override suspend fun readFile(path: String): Result<String> = loadFileToString(path)

    // MANUFACTURER (BRAND)
    override fun getManufacturerBrand(): String {
        // Null Build fields fall back to "Android", so the result always has the form "X (Y)", for
        // example "Samsung (samsung)".
        val manufacturer = Build.MANUFACTURER ?: "Android"
        val brand = Build.BRAND ?: "Android"
        return "$manufacturer ($brand)"
    }

    // MODEL (PRODUCT)
    override fun getModel(): String {
        return Build.MODEL ?: "Android"
    }

    /**
     * Reuses getModel, so a null model also becomes "Android" before the product is appended.
     */
    override fun getModelProduct(): String {
        val model = getModel()
        val product = Build.PRODUCT ?: "Android"
        return "$model ($product)"
    }

    // DEVICE RESOURCES
    override suspend fun getMemory(): Result<Memory> {
        // Sizes are block counts times block size, in bytes. For example, 1,000,000 blocks of 4096
        // bytes with 250,000 available gives total 4,096,000,000, available 1,024,000,000 and used
        // 3,072,000,000. No failure path exists here, so the Result is always a success.
        val stat = StatFs(Environment.getDataDirectory().path)
        val total = stat.blockCountLong * stat.blockSizeLong
        val available = stat.availableBlocksLong * stat.blockSizeLong
        val used = total - available

        return Result.success(Memory(total, used, available))
    }

    // FILES AND FILE IO //

    override fun getFilesDir() = app.filesDir
    override fun getPicturesDir() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
    override fun getMoviesDir() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)

    /**
     * Reads the whole file into a buffer sized from file.length() and returns its Base64 text
     * rather than the raw content. Any exception, such as a missing file, becomes a failure.
     */
    override suspend fun loadFileToString(
        path: String
    ): Result<String> = withContext(Dispatchers.IO) {
        try {
            val file = File(path)
            val stream = file.inputStream()
            val data = ByteArray(file.length().toInt())
            stream.read(data)
            stream.close()

            // Base64.DEFAULT wraps its output with line breaks, so callers get multi-line text for
            // larger files.
            Result.success(Base64.encodeToString(data, Base64.DEFAULT))
        } catch (ex: java.lang.Exception) {
            Result.failure(ex)
        }
    }

    // NETWORK //

    override fun getIpAddress(): String {
        // first non-loopback IPv4 address of any interface
        val interfaces = NetworkInterface.getNetworkInterfaces()
        // getNetworkInterfaces may return null. Interfaces are scanned in enumeration order and
        // the first match returns immediately. The result is "" when there are no interfaces or
        // none holds a qualifying address.
        if(interfaces != null) for (networkInterface in Collections.list(interfaces)) {
            val address = networkInterface.inetAddresses
            if(address != null) {
                val right = Collections.list(address).firstOrNull {
                    !it.isLoopbackAddress && it is Inet4Address
                }
                if(right != null) {
                    return right.hostAddress ?: ""
                }
            }
        }
        return ""
    }

    /**
     * Reading adapter.name needs Bluetooth permission. A SecurityException, or a null adapter on
     * hardware without Bluetooth, is caught by the Throwable handler, and getModel is used
     * instead.
     */
    @SuppressLint("MissingPermission")
    override fun getBluetoothName(): String {
        return try {
            val adapter = BluetoothAdapter.getDefaultAdapter()
            adapter.name ?: getModel()
        } catch(ex: Throwable) {
            getModel()
        }
    }

    override fun getDefaultLanguage(): String {
        try {
            // Returns the ISO language code, such as "cs"; "" is returned only after a logged
            // exception.
            return Locale.getDefault().language
        } catch (ex: Exception) {
            Timber.tag("Device\$getDefaultLanguage").e(ex)
        }
        return ""
    }

    override fun getDefaultCountry(): String {
        try {
            // Returns the region code, such as "CZ", or "" after a logged exception.
            return Locale.getDefault().country
        } catch (ex: java.lang.Exception) {
            Timber.tag("Device\$getDefaultCountry").e(ex)
        }
        return ""
    }

    /**
    Saves Bitmap as JPEG in the public Pictures folder.
    @return content Uri of the image, or a failure if saving did not succeed
     */
    override suspend fun saveImage(bitmap: Bitmap): Result<Uri> = try {
        // create filename using current time
        val filename = "IMG_" + System.currentTimeMillis() + ".jpg"

        // API 29 and above inserts through MediaStore; older versions write directly into the
        // public Pictures directory. Only the scoped path can return a null uri.
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveImageScoped(bitmap, filename)
        } else {
            saveImageLegacy(bitmap, filename)
        }
        Timber.d("Image file saved at $uri")
        if(uri != null) Result.success(uri)
        else Result.failure(Exception("Image uri is null"))

    } catch (ex: Exception) {
        // Exceptions from either path, including a missing FileProvider authority, are logged and
        // returned as failures.
        Timber.tag("Device\$createImageFile").e(ex)
        Result.failure(ex)
    }

    private fun saveImageLegacy(bitmap: Bitmap, filename: String): Uri {
        Timber.d("Save image in legacy - SDK < 29")
        val file = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            filename
        )
        file.outputStream().use { out ->
            // compress bmp to file
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        }
        // The authority must match a provider declared as packageName + ".provider" whose paths
        // cover this file; otherwise getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(
            app.applicationContext,
            app.applicationContext.packageName + ".provider",
            file
        )
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun saveImageScoped(bitmap: Bitmap, filename: String): Uri? {
        Timber.d("Save image in Q - SDK >= 29")
        val values = ContentValues()
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, filename)
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg")
        values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        // A pending row stays hidden from other apps while its bytes are being written.
        values.put(MediaStore.Images.ImageColumns.IS_PENDING, 1)

        val resolver = app.contentResolver
        val collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // If the insert returns null, nothing is written and null is returned.
        val uri = resolver.insert(collection, values)

        uri?.let { imageUri ->
            resolver.openOutputStream(imageUri)?.use { stream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            }

            // The values are cleared so the update changes only IS_PENDING, and setting it to 0
            // publishes the finished image.
            values.clear()
            values.put(MediaStore.Images.ImageColumns.IS_PENDING, 0)
            resolver.update(imageUri, values, null, null)
        }

        return uri
    }

    override fun deleteImage(uri: Uri): Result<Unit> = try {
        // delete returns the number of rows removed. Zero rows still counts as success, and any
        // thrown exception is replaced by a generic message.
        val num = app.contentResolver.delete(uri, null, null)
        Timber.d("Deletion of $uri deleted $num row(s)")
        Result.success(Unit)
    } catch (ex: Exception) {
        Result.failure(Exception("Failed to delete image file"))
    }

    override suspend fun saveImageToFile(bitmap: Bitmap, file: File): Result<Uri> {
        return try {
            val uri = withContext(Dispatchers.IO) {
                // Creates or overwrites the target file, then exposes it through the same
                // FileProvider authority as the legacy save.
                FileOutputStream(file).use { outStream ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream)
                }

                FileProvider.getUriForFile(
                    app.applicationContext,
                    app.applicationContext.packageName + ".provider",
                    file
                )
            }
            Result.success(uri)
        } catch(ex: Exception) {
            Timber.tag("Device\$createImageFile").e(ex)
            Result.failure(ex)
        }
    }

    override fun getSdkVersion() = Build.VERSION.SDK_INT

    override fun createMediaUri(): Result<Uri> = try {
        // Inserts an image row named "<millis>.jpeg" without writing any bytes, RELATIVE_PATH or
        // IS_PENDING. A null insert result becomes a failure.
        val values = contentValuesOf(
            MediaStore.Images.ImageColumns.DISPLAY_NAME to "${System.currentTimeMillis()}.jpeg",
            MediaStore.Images.ImageColumns.MIME_TYPE to "image/jpeg"
        )
        val uri = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        if(uri != null) {
            Result.success(uri)
        } else {
            Result.failure(Exception("Empty content uri"))
        }
    } catch (ex: Exception) {
        Timber.tag("Device\$saveImageFile").e(ex)
        Result.failure(ex)
    }

    override suspend fun zipTextToFile(
        text: String,
        fileName: String,
        zipFileName: String
    ): Result<File> {
        return try {
            // The text is first written to a temporary file in filesDir. That file is zipped as
            // one entry, named fileName, into Downloads/zipFileName and then deleted. If zipping
            // throws, the delete is skipped.
            val sourceFile = File(app.filesDir, fileName)
            val targetFile = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                zipFileName,
            )

            sourceFile.writeText(text)
            ZipOutputStream(BufferedOutputStream(FileOutputStream(targetFile))).use { out ->
                sourceFile.inputStream().use{ fi ->
                    BufferedInputStream(fi).use { origin ->
                        val entry = ZipEntry(sourceFile.name)
                        out.putNextEntry(entry)
                        // Streams the entry through a 1024-byte buffer. Closing the
                        // ZipOutputStream finishes the archive.
                        origin.copyTo(out, 1024)
                    }
                }
            }
            sourceFile.delete()
            Result.success(targetFile)
        } catch (ex: Exception) {
            Result.failure(ex)
        }
    }
}
