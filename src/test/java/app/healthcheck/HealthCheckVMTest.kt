package app.healthcheck

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.network.MonitoringApi
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryManager
import cz.talsator.monitoring.device.models.AppState
import cz.talsator.monitoring.device.models.DeviceRole
import cz.talsator.monitoring.device.models.DiscoveryDevice
import cz.talsator.monitoring.device.models.Platform
import cz.talsator.monitoring.messenger.models.ConnectionState
import cz.talsator.monitoring.messenger.models.ConnectivityState
import cz.talsator.monitoring.network.models.HealthCheckError
import cz.talsator.monitoring.network.models.ServerStatus
import cz.talsator.monitoring.network.models.ServerStatuses
import cz.talsator.monitoring.ui.monitoring.healthCheck.HealthCheckIssuesChecker
import cz.talsator.monitoring.ui.monitoring.master.MasterService
import healthcheck.HealthCheckReport
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ping.PingProvider

/**
 * The health check of a subject that no camera phone serves, seen from a viewer on Wi-Fi whose
 * servers answer: the one error is that the subject is not used by a camera phone, and the master
 * service keeps the result for the subject.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HealthCheckVMTest {
    private inline fun <reified T> answering(crossinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            answer(method.name)
        } as T

    @Test
    fun subjectWithoutCameraPhoneIsReported() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val statuses = ServerStatuses(ServerStatus.UP, ServerStatus.UP, ServerStatus.UP, ServerStatus.UP)
        val network = answering<MonitoringApi> { if (it == "getServerStatuses") statuses else null }
        val service = Robolectric.buildService(MasterService::class.java).get()
        service.masterState.connectivityState.value = ConnectivityState.STATE_WIFI
        val vm = HealthCheckVM(
            HealthCheckReportCreator(app, network, answering<PingProvider> { 0f }, answering<DeviceDiscoveryManager> { null })
        )
        vm.masterService = service
        vm.selectedServer = "subject-1"

        vm.checkIssues()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(HealthCheckError.SUBJECT_NOT_USED_BY_SLAVE), vm.errors.value)
        assertEquals(vm.errors.value, service.healthCheckResults().value!!["subject-1"]!!.errors)
    }

    /** A camera phone on the same Wi-Fi: a connection made is no "unsuccessful connection"; one still not made is. */
    @Test
    fun unsuccessfulConnectionIsReportedOnlyWhenTheCameraPhoneDidNotConnect() {
        val statuses = ServerStatuses(ServerStatus.UP, ServerStatus.UP, ServerStatus.UP, ServerStatus.UP)
        val phone = DiscoveryDevice("phone-1", "1", Platform.ANDROID, DeviceRole.SLAVE, mutableSetOf("subject-1"), "Phone", 0L, null, AppState.FOREGROUND, false, null, null)
        fun errors(connected: Boolean) = HealthCheckIssuesChecker.checkHealth(HealthCheckReport(
            statuses, ConnectivityState.STATE_WIFI, ConnectivityState.STATE_WIFI, true, connected, false, emptySet(), null, true, null, true,
            20f, 20f, true, true, true, if (connected) ConnectionState.CONNECTED else ConnectionState.CONNECTING, true, phone, true, true,
        )).errors
        assertEquals(emptyList<HealthCheckError>(), errors(connected = true))
        assertEquals(listOf(HealthCheckError.UNSUCCESSFUL_CONNECTION), errors(connected = false))
    }
}
