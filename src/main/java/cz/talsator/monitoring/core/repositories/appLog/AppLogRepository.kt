/*
 * Switches the stored environment, tracks a funnel stage that only rises, and shows or exports the
 * combined diagnostic log.
 */
package cz.talsator.monitoring.core.repositories.appLog

import java.io.File

interface AppLogRepository {
	fun isProdUrl(): Boolean
	fun setProdUrl(isProdUrl: Boolean): Boolean

	suspend fun clearAppLog(): Result<Unit>
	suspend fun updateStage(stage: Int): Boolean
	suspend fun showAppLog(appLayerLog: String): String
	suspend fun exportAppLog(appLayerLog: String): Result<File>
	suspend fun generateAppLogString(appLayerLog: String): Result<String>
}
