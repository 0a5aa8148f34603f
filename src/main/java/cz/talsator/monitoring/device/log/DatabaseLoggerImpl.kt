/*
 * Stores Log entries through AppLogRepository while keeping the table near a fixed row cap. write
 * only launches a coroutine, and the work happens in insertLocked, which is synchronized so
 * counting, pruning and inserting run for one caller at a time. A cached row count, loaded lazily
 * on the first insert, decides when a small batch of rows from getLogsLimited is deleted, and each
 * successful insert or delete adjusts that count. Failures are only reported to Timber, and the
 * entry is then dropped.
 */
package cz.talsator.monitoring.device.log

import cz.talsator.monitoring.device.database.AppLogRepository
import cz.talsator.monitoring.device.models.Log
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import timber.log.Timber

internal class DatabaseLoggerImpl(private val database: AppLogRepository) : LogWriter, CoroutineScope {
    /**
     * SupervisorJob keeps one failed write coroutine from cancelling the scope and the writes that
     * follow it.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext = Dispatchers.Default + job

    /**
     * Synchronized on this instance, so concurrent write coroutines cannot interleave the count
     * check, the deletion and the insert.
     */
    @Synchronized
    private fun insertLocked(log: Log) {
        // A negative count means it is not loaded yet; if loading fails, the non-local return
        // skips this entry and the next write tries again.
        if (entryCount < 0) {
            database.getLogCount().onFailure {
                Timber.tag("DatabaseLogger\$log").d("Count failed: $it")
                return
            }.onSuccess {
                entryCount = it
            }
        }

        // Once the table is full, the first entries are removed to make room
        if (entryCount >= MAX_ENTRIES) {
            // Each pass removes at most five rows: at 10000 a delete of 5 leaves 9995 and the
            // insert makes 9996, then four more inserts reach 10000 and the next one prunes again.
            database.getLogsLimited(LOG_DELETE_LIMIT).onFailure {
                Timber.tag("DatabaseLogger\$log").d("First ids failed: $it")
                return
            }.onSuccess { lastEntries ->
                Timber.v("AppLog---> App log ids to delete: $lastEntries")
                database.deleteLogsByIds(lastEntries).onFailure {
                    Timber.tag("DatabaseLogger\$log").d("Delete failed: $it")
                    return
                }.onSuccess {
                    entryCount -= it
                }
            }
        }

        // Messages over 2000 characters keep only their first 2000, so a 2500-character message is
        // stored as 2000.
        if (log.message.length > MAX_MESSAGE_LENGTH) {
            insertEntry(this, log.copy(message = log.message.substring(0, MAX_MESSAGE_LENGTH)))
        } else {
            insertEntry(this, log)
        }
    }

    override fun write(log: Log) {
        // ATOMIC start means the coroutine cannot be cancelled before it begins running, so
        // cancelling the job does not drop an entry that is already queued.
        launch(start = CoroutineStart.ATOMIC) {
            writeEntry(this@DatabaseLoggerImpl, log)
        }
    }

    /**
     * Cached row count: -1 until the first successful count query, then kept in step with inserts
     * and deletes.
     */
    private var entryCount = -1

    private companion object {
        private const val MAX_ENTRIES = 10000
        private const val LOG_DELETE_LIMIT = 5
        private const val MAX_MESSAGE_LENGTH = 2000

        private fun insertEntry(logger: DatabaseLoggerImpl, log: Log) {
            logger.database.insertLog(log).onFailure {
                Timber.tag("DatabaseLogger\$log").d("Write failed: $it")
            }.onSuccess {
                // Runs while insertLocked holds the lock, so other writers cannot race this
                // increment.
                logger.entryCount++
            }
        }

        private fun writeEntry(logger: DatabaseLoggerImpl, log: Log) {
            logger.insertLocked(log)
        }
    }
}
