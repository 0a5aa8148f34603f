/*
 * Builds a plain-text diagnostic report from four parts in a fixed order: a device header, log
 * text passed in by the caller, a storage summary and the database log. The same builder feeds
 * every output, which can be a string, a zipped file or Base64. The on-screen view keeps only
 * ERROR, MEMORY and RESTART entries. The class also switches the stored environment, wiping the
 * database when it changes, and keeps a funnel stage cached in memory after the first read.
 */
package cz.talsator.monitoring.core.repositories.appLog

import android.util.Base64
import cz.talsator.monitoring.device.database.AppLogRepository as LogDatabase
import cz.talsator.monitoring.device.device.DeviceService
import cz.talsator.monitoring.device.models.LogType
import cz.talsator.monitoring.device.storage.MonitoringStorage
import org.joda.time.DateTime
import org.json.JSONObject
import timber.log.Timber
import java.io.File

internal class AppLogRepositoryImpl(
    private val device: DeviceService,
    private val storage: MonitoringStorage,
    private val database: LogDatabase
) : AppLogRepository {

	/**
	 * 0 means the stored stage has not been read yet, and updateStage then loads it lazily.
	 */
	private var cachedStage = 0

	override fun isProdUrl(): Boolean { return storage.isTestUrl() }

	/**
	 * This acts only when the requested value differs from what storage reports: the database is
	 * cleared, storage is reset and true is returned; otherwise nothing changes and false is
	 * returned.
	 */
	override fun setProdUrl(isProdUrl: Boolean): Boolean {
		if (isProdUrl != storage.isTestUrl()) {
			database.clearDatabase()
			storage.resetForEnvironment(isProdUrl)
			return true
		}

		return false
	}

	/// Database Log
	override suspend fun clearAppLog(): Result<Unit> {
		Timber.tag("AppLog").d("clearAppLog()")
		return database.clearLogs()
	}

	override suspend fun updateStage(stage: Int): Boolean {
		// If storage also holds 0, it is read again on every call until a higher stage is saved.
		if (cachedStage == 0) {
			cachedStage = storage.getFunnelStage()
		}

		// The stage only moves forward: with 3 stored, updateStage(2) returns false and keeps 3,
		// while updateStage(5) saves 5 and returns true.
		if (stage > cachedStage) {
			cachedStage = stage
			storage.setFunnelStage(stage)
			return true
		}

		return false
	}

	override suspend fun showAppLog(appLayerLog: String): String {
		Timber.tag("AppLog").d("showAppLog()")
		return generateLogText(appLayerLog, errorsOnly = true)
	}

	override suspend fun exportAppLog(appLayerLog: String): Result<File> {
		Timber.tag("AppLog").d("exportAppLog()")
		val currentDate = DateTime()
		// Names have second precision, so two exports in the same second get the same name.
		val fileName = currentDate.toString("yyyyMMddHHmmss")

		val logText = generateLogText(appLayerLog)

		return device.zipTextToFile(logText, "$fileName.txt", "$fileName.zip")
	}

	override suspend fun generateAppLogString(appLayerLog: String): Result<String> {
		Timber.tag("AppLog").d("generateAppLogString()")

		return try {
			val logText = generateLogText(appLayerLog)
			val logData = logText.toByteArray()
			// The DEFAULT flag wraps the Base64 output with line breaks.
			val base64String = Base64.encodeToString(logData, Base64.DEFAULT)

			Result.success(base64String)
		} catch (e: Exception) {
			Result.failure(e)
		}
	}

	/**
	 * Each section is followed by an extra blank line; errorsOnly affects only the database
	 * section.
	 */
	private suspend fun generateLogText(appLayerLog: String, errorsOnly: Boolean = false): String {
		val sb = StringBuilder()

		sb.append(buildHeaderSection())
		sb.appendLine()

		sb.append(appLayerLog)
		sb.appendLine()

		sb.append(buildStorageSection())
		sb.appendLine()

		sb.append(generateFromDatabase(errorsOnly))
		sb.appendLine()

		val logText = sb.toString()
		return logText
	}

	private fun buildHeaderSection(): String {
		val sb = StringBuilder()
		sb.appendLine("Exported App Log")
		sb.appendLine("----------------")
		sb.appendLine("Export time: ${DateTime().toString("dd.MM.yy HH:mm:ss")}")
		sb.appendLine("SDK version: ${device.getSdkVersion()}")
		sb.appendLine("Default locale: ${device.getDefaultLanguage()}_${device.getDefaultCountry()}")
		sb.appendLine("Device model and product: ${device.getModelProduct()}")
		sb.appendLine("Device manufacturer and brand: ${device.getManufacturerBrand()}")
		sb.appendLine("Device name: ${device.getBluetoothName()}")

		return sb.toString()
	}
	private fun buildStorageSection(): String {
		val sb = StringBuilder()
		sb.appendLine("Storage")
		sb.appendLine("-------")

		// If the stored user is not a JSON object, the exception text is printed in its place;
		// valid JSON is indented by four spaces.
		val userJson = try {
			JSONObject(storage.getUser()).toString(4)
		} catch (e: Exception) {
			e.toString()
		}

		sb.appendLine("Device ID: ${storage.getDeviceId()}")
		sb.appendLine("Access token: ${describeToken(storage.getAccessToken())}")
		sb.appendLine("Refresh token: ${describeToken(storage.getRefreshToken())}")
		sb.appendLine("User: $userJson")
		return sb.toString()
	}

	/**
	 * This shows only whether a token is present and its length, for example "set (32 chars)",
	 * never the token itself.
	 */
	private fun describeToken(token: String?): String =
		if (token.isNullOrEmpty()) "not set" else "set (${token.length} chars)"

	private suspend fun generateFromDatabase(errorsOnly: Boolean): String {
		val sb = StringBuilder()
		sb.appendLine("Database log")
		sb.appendLine("------------")

		// If the read fails, the whole database is cleared and this section holds only its
		// heading.
		database.getLogs().onSuccess { logs ->
			val filteredLogs = if (errorsOnly) {
				logs.filter { it.type == LogType.ERROR || it.type == LogType.MEMORY || it.type == LogType.RESTART }
			} else {
				logs
			}

			filteredLogs.forEach {
				val timestamp = DateTime(it.timestamp).toString("dd.MM.yy HH:mm:ss.SSS")
				// The tag is shown in parentheses after the location only when it is non-empty.
				if (it.tag.isEmpty()) {
					sb.appendLine("$timestamp ${it.type.name}: ${it.location} ${it.message}")
				} else {
					sb.appendLine("$timestamp ${it.type.name}: ${it.location}(${it.tag}) ${it.message}")
				}
			}
		}.onFailure { exception ->
			database.clearDatabase()
			Timber.tag("AppLogRepository\$generateFromDatabase").e("Log deleted: $exception")
		}
		sb.appendLine()

		return sb.toString()
	}
}
