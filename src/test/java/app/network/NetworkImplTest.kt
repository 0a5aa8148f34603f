package app.network

import android.app.Application
import android.net.ConnectivityManager
import androidx.test.core.app.ApplicationProvider
import backendstub.BackendStub
import com.google.gson.Gson
import cz.talsator.monitoring.device.device.DeviceImpl
import cz.talsator.monitoring.device.device.DeviceService
import cz.talsator.monitoring.device.log.LogWriter
import cz.talsator.monitoring.device.models.BuildType
import cz.talsator.monitoring.device.models.Log
import cz.talsator.monitoring.device.storage.MonitoringStorage
import cz.talsator.monitoring.network.networks.BACKEND_URL_PROPERTY
import cz.talsator.monitoring.ui.ipCamera.notBuilt
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The REST client as monitoringModule registers it: an anonymous account is registered, then the servers come from v1/settings. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetworkImplTest {
    private val backend = BackendStub(0).start()

    // StorageImpl needs AndroidKeyStore, which Robolectric lacks: the token pair the client stores and reads.
    private val storage = object : MonitoringStorage by notBuilt() {
        var access: String? = null
        var refresh: String? = null
        override fun isTestUrl() = false
        override fun setAccessToken(token: String) { access = token }
        override fun getAccessToken() = access
        override fun setRefreshToken(token: String) { refresh = token }
        override fun getRefreshToken() = refresh
    }

    @After
    fun stop() {
        System.clearProperty(BACKEND_URL_PROPERTY)
        stopKoin()
        backend.stop()
    }

    @Test
    fun anonymousUserIsRegisteredAndReadsTheServerSettings() = runBlocking {
        System.setProperty(BACKEND_URL_PROPERTY, backend.baseUrl())
        val app = ApplicationProvider.getApplicationContext<Application>()
        val koin = startKoin {
            properties(mapOf("api_key" to "test-key", "User-Agent" to "lois/test Android/34"))
            modules(module {
                single { app }
                single<MonitoringStorage> { storage }
                single<DeviceService> { DeviceImpl(app) }
                single { Gson() }
                single { app.getSystemService(ConnectivityManager::class.java) }
                single<LogWriter> { object : LogWriter { override fun write(log: Log) {} } }
            }, monitoringModule(BuildType(isDebug = false, isBilling = false)))
        }.koin
        val network = koin.get<MonitoringApi>()

        val user = network.registerWithNewsletter("device-1", "x1@anonymous-user.anonymous", "secret-1", false, true).getOrThrow()
        assertTrue(user.hasAnonymousEmail)
        assertEquals(user.appUserId, backend.records("users").single().get("appUserUUID").asString)
        assertEquals(backend.records("tokens").single().get("accessToken").asString, storage.access)

        val settings = network.getServersSettings().getOrThrow()
        assertEquals("tcp://127.0.0.1:${backend.mqttPort()}", settings.mqttPrimary.tcp.toUriString())
        assertEquals(listOf("stun:127.0.0.1:3478"), settings.stunServers.map { it.host })
        assertEquals(listOf("turn:127.0.0.1:3478"), settings.turnServers.map { it.host })
    }
}
