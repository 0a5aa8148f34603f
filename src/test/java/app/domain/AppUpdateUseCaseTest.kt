package app.domain

import cz.talsator.monitoring.core.repositories.appUpdate.AppUpdateRepositoryImpl
import cz.talsator.monitoring.device.storage.MonitoringStorage
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.lang.reflect.Proxy

class AppUpdateUseCaseTest {
    private val saved = mutableMapOf<String, Long>()

    // Stand-in storage: keeps the update timestamp in memory, the only value this repository uses.
    private val storage = Proxy.newProxyInstance(
        MonitoringStorage::class.java.classLoader, arrayOf(MonitoringStorage::class.java)
    ) { _, method, args ->
        when (method.name) {
            "getAppUpdateTimestamp" -> saved["ts"] ?: 0L
            "setAppUpdateTimestamp" -> { saved["ts"] = args[0] as Long; Unit }
            else -> throw UnsupportedOperationException(method.name)
        }
    } as MonitoringStorage

    @Test
    fun checksForUpdateOncePerInterval() = runBlocking {
        val before = System.currentTimeMillis()
        val useCase = AppUpdateUseCase(AppUpdateRepositoryImpl(storage))
        assertEquals(true, useCase.execute().getOrThrow())
        assertTrue(saved.getValue("ts") >= before)
        assertEquals(false, useCase.execute().getOrThrow())
        // A new instance reads the stored timestamp, so the limit holds across restarts.
        assertEquals(false, AppUpdateUseCase(AppUpdateRepositoryImpl(storage)).execute().getOrThrow())
    }
}
