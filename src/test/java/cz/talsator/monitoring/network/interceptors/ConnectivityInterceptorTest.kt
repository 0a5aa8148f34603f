package cz.talsator.monitoring.network.interceptors

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import cz.talsator.monitoring.network.exceptions.NoInternetException
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConnectivityInterceptorTest {
    private val cm = ApplicationProvider.getApplicationContext<Context>()
        .getSystemService(ConnectivityManager::class.java)!!
    private var hits = 0
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { hits++; it.sendResponseHeaders(204, -1); it.close() }
        start()
    }
    private val url = "http://127.0.0.1:${server.address.port}/"

    @After
    fun stop() = server.stop(0)

    private fun transports(vararg types: Int) {
        val caps = ShadowNetworkCapabilities.newInstance()
        types.forEach { shadowOf(caps).addTransportType(it) }
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    private fun call(interceptor: okhttp3.Interceptor) =
        OkHttpClient.Builder().addInterceptor(interceptor).build()
            .newCall(Request.Builder().url(url).build()).execute().use { it.code }

    @Test
    fun requestsPassOnlyOverAnUsableTransport() {
        transports(NetworkCapabilities.TRANSPORT_WIFI)
        assertEquals(204, call(ConnectivityInterceptor(cm)))

        transports(NetworkCapabilities.TRANSPORT_BLUETOOTH)
        assertThrows(NoInternetException::class.java) { call(ConnectivityInterceptor(cm)) }
        assertEquals(1, hits)
    }

    @Test
    fun ethernetCountsForBothInterceptors() {
        transports(NetworkCapabilities.TRANSPORT_ETHERNET)
        assertEquals(204, call(NoConnectionInterceptor(cm)))
        assertEquals(204, call(ConnectivityInterceptor(cm)))
        assertEquals(2, hits)
    }
}
