package cz.talsator.monitoring.network.networks.babyTracker

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import cz.talsator.monitoring.device.models.BuildType
import cz.talsator.monitoring.device.storage.MonitoringStorage
import cz.talsator.monitoring.network.models.ServerStatus
import cz.talsator.monitoring.network.networks.BACKEND_URL_PROPERTY
import java.lang.reflect.Proxy
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.converter.gson.GsonConverterFactory

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BabyTrackerNetworkImplTest {
    private val paths = mutableListOf<String>()
    private var health = """{"status":"UP"}"""
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            paths += exchange.requestURI.path
            val body = health.toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    // The tracker client never reads the storage; any call on it would fail the test.
    private val storage = Proxy.newProxyInstance(
        MonitoringStorage::class.java.classLoader, arrayOf(MonitoringStorage::class.java),
    ) { _, method, _ -> throw AssertionError("storage.${method.name} called") } as MonitoringStorage

    private fun network() = BabyTrackerNetworkImpl(
        ApplicationProvider.getApplicationContext(), storage, OkHttpClient(),
        GsonConverterFactory.create(), false, BuildType(isDebug = false, isBilling = false),
    )

    @After
    fun stop() {
        System.clearProperty(BACKEND_URL_PROPERTY)
        server.stop(0)
    }

    @Test
    fun healthIsAskedFromTheBackendTheSettingNames() = runBlocking {
        System.setProperty(BACKEND_URL_PROPERTY, "http://127.0.0.1:${server.address.port}/")

        assertEquals(ServerStatus.UP, network().getServerStatus())
        health = """{"status":"DOWN"}"""
        assertEquals(ServerStatus.UNKNOWN, network().getServerStatus())
        assertEquals(listOf("/tracker/actuator/health", "/tracker/actuator/health"), paths)
    }
}
