package app.healthcheck

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.network.MonitoringApi
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryManager
import cz.talsator.monitoring.messenger.models.ConnectivityState
import cz.talsator.monitoring.network.models.HealthCheckError
import cz.talsator.monitoring.network.models.ServerStatus
import cz.talsator.monitoring.network.models.ServerStatuses
import cz.talsator.monitoring.ui.monitoring.master.MasterService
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
}
