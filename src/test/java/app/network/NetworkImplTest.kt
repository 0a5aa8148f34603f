package app.network

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import cz.talsator.monitoring.Screens
import cz.talsator.monitoring.TestWiring
import org.koin.core.context.stopKoin
import com.google.gson.Gson
import cz.talsator.monitoring.messenger.clone.MqttCloneImpl
import java.util.concurrent.ConcurrentLinkedQueue

/** The REST client as monitoringModule registers it: an anonymous account is registered, the servers come from v1/settings, the MQTT client connects to its broker. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetworkImplTest {
    @get:Rule val backend = Screens.Backend()

    private val storage = TestWiring.Tokens()

    @After
    fun stop() = stopKoin()

    @Test
    fun anonymousUserIsRegisteredAndReadsTheServerSettings() = runBlocking {
        val koin = TestWiring.startRest(ApplicationProvider.getApplicationContext(), storage)
        val network = koin.get<MonitoringApi>()

        val user = network.registerWithNewsletter("device-1", "x1@anonymous-user.anonymous", "secret-1", false, true).getOrThrow()
        assertTrue(user.hasAnonymousEmail)
        assertEquals(user.appUserId, backend.records("users").single().get("appUserUUID").asString)
        assertEquals(backend.records("tokens").single().get("accessToken").asString, storage.access)

        val settings = network.getServersSettings().getOrThrow()
        assertEquals("tcp://127.0.0.1:${backend.mqttPort()}", settings.mqttPrimary.tcp.toUriString())
        assertEquals(listOf("stun:127.0.0.1:3478"), settings.stunServers.map { it.host })
        assertEquals(listOf("turn:127.0.0.1:3478"), settings.turnServers.map { it.host })

        val calls = ConcurrentLinkedQueue<String>()
        val mqtt = MqttCloneImpl(Gson(), "monitoring").apply { addCallback(TestWiring.recorder(calls)); connect(settings.mqttPrimary, null, "device-1", user.groupId, null) }
        try { TestWiring.waitFor(calls, "onConnectionChanged:CONNECTED") } finally { mqtt.disconnect() }
    }
}
