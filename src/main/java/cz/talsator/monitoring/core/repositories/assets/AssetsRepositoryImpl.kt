/*
 * Provides an asset store backed by the network API and the device's files directory. It can
 * download a URL into a given file, look up an asset's URL, and build temp JPEG paths from
 * timestamps. A download streams the response body straight into the target file. Every failure is
 * returned as a Result rather than thrown.
 */
package cz.talsator.monitoring.core.repositories.assets

import app.network.MonitoringApi
import app.storage.AssetStore
import cz.talsator.monitoring.device.device.DeviceService
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import okhttp3.ResponseBody
import org.joda.time.format.DateTimeFormat
import timber.log.Timber

class AssetsRepositoryImpl(
    private val network: MonitoringApi,
    private val device: DeviceService
) : AssetStore {

    override suspend fun downloadFile(url: String, file: File): Result<Unit> {
        // A failed request returns its failure at once, so the target file is never opened.
        val body = network.downloadFile(url).getOrElse { return Result.failure(it) }
        return writeBodyToFile(body, file)
    }

    override suspend fun getAsset(assetUuid: String): Result<String> {
        return network.getAssetUrl(assetUuid)
    }

    override suspend fun getFileByTimestamp(timestamp: Long): Result<File> {
        try {
            val parentDir = File(device.getFilesDir().path + "/temp")

            // Create target folder, if needed
            if (!parentDir.exists()) {
                // Only the path is returned below; no file is created here.
                parentDir.mkdir()
            }

            val fileTimestamp = formatTimestamp(timestamp)

            return Result.success(File(parentDir, toFileName(fileTimestamp)))
        } catch (exc: Exception) {
            return Result.failure(exc)
        }
    }

    /**
     * Dots, colons and spaces become underscores, so a time such as "3:04:05 PM" becomes
     * "3_04_05_PM". Commas and other characters are kept as they are.
     */
    private fun toFileName(input: String): String {
        val tmp: String = input
            .replace(".", "_")
            .replace(":", "_")
            .replace(" ", "_")

        return tmp + ".jpeg"
    }

    private fun writeBodyToFile(body: ResponseBody, file: File): Result<Unit> {
        // The input stream is closed only after the result (and any error log) is ready
        var input: InputStream? = null
        return try {
            val stream = body.byteStream()
            input = stream
            // Opening the output creates the file or truncates it; use closes it before either
            // result is built.
            FileOutputStream(file).use { output ->
                stream.copyTo(output, 4096)
                output.flush()
            }
            Result.success(Unit)
        } catch (e: Exception) {
            Timber.tag("AssetsRepository\$saveFile").e("Unable to save file: $e")
            Result.failure(e)
        } finally {
            input?.close()
        }
    }

    /**
     * Joda's medium date and time styles follow the default locale and time zone, so the same
     * millis can give different file names on different devices. The two parts are joined by a
     * space, which toFileName turns into an underscore.
     */
    private fun formatTimestamp(millis: Long): String {
        val date = DateTimeFormat.mediumDate().print(millis)
        val time = DateTimeFormat.mediumTime().print(millis)
        return "$date $time"
    }

    companion object
}
