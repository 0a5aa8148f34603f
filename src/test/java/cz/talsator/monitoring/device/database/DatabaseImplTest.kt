package cz.talsator.monitoring.device.database

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import cz.talsator.monitoring.device.database.entities.PlaybackEventEntity
import cz.talsator.monitoring.device.models.Log
import cz.talsator.monitoring.device.models.LogType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DatabaseImplTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun logsRoundTripAndThePrunedIdsAreDeleted() = runBlocking(Dispatchers.IO) {
        // Off the main thread, as DatabaseLoggerImpl calls it; Room refuses the main thread.
        val repository = DatabaseImpl(app)
        listOf(30L to LogType.MQTT, 10L to LogType.FLOW, 20L to LogType.ERROR).forEach { (time, type) ->
            repository.insertLog(Log(time, type, "message $time", "loc", "tag")).getOrThrow()
        }

        assertEquals(3, repository.getLogCount().getOrThrow())
        val logs = repository.getLogs().getOrThrow().sortedBy { it.timestamp }
        assertEquals(listOf(LogType.FLOW, LogType.ERROR, LogType.MQTT), logs.map { it.type })
        assertEquals("message 20", logs[1].message)

        // The logger prunes by reading a few ids and deleting exactly those rows.
        val ids = repository.getLogsLimited(2).getOrThrow()
        assertEquals(2, ids.size)
        assertEquals(2, repository.deleteLogsByIds(ids).getOrThrow())
        assertEquals(
            listOf(10L, 20L, 30L) - ids.toSet(),
            repository.getLogs().getOrThrow().map { it.timestamp },
        )
    }

    @Test
    fun subjectRecordsAreDeletedOnlyInsideTheRange() {
        val db = Room.inMemoryDatabaseBuilder(app, DatabaseImpl.AppLogDatabase::class.java)
            .allowMainThreadQueries()
            .build()
        listOf(0L to 50L, 100L to 150L, 200L to 300L).forEachIndexed { i, (start, end) ->
            db.subjectDao.insert(PlaybackEventEntity("e$i", "child", start, end, "MOTION"))
        }
        db.subjectDao.insert(PlaybackEventEntity("other", "another child", 100L, 150L, "NOISE"))

        db.subjectDao.deleteBetween("child", 100L, 200L)

        assertEquals(listOf("e0", "e2"), db.subjectDao.getBySubjectId("child").map { it.uuid })
        assertEquals(listOf("other"), db.subjectDao.getBySubjectId("another child").map { it.uuid })
        db.close()
    }
}
