package cz.talsator.monitoring.ui.main.fragments.home

import android.app.Application
import cz.talsator.monitoring.device.models.Platform
import cz.talsator.monitoring.network.models.Device
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Home names the paired device only when the group holds exactly this device and one other. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PairedDeviceNameTest {

    private fun device(id: String, name: String) = Device(id, "phone", name, "", Platform.ANDROID, "")

    private fun pairedName(group: List<Device>): String {
        // Repositories answer in memory: this device is "me"; members returning Result have mangled names and
        // hand back the successful value itself.
        fun build(type: Class<*>): Any =
            if (type.isInterface) Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
                when (method.name.substringBefore('-')) {
                    "getUserId" -> "group-1"
                    "getDevices" -> group
                    "getDeviceId" -> "me"
                    "isTrialActive" -> false
                    "hashCode" -> System.identityHashCode(proxy)
                    "equals" -> proxy === args[0]
                    else -> if (method.returnType == Boolean::class.javaPrimitiveType) false else null
                }
            } else type.constructors.first().let { c -> c.newInstance(*c.parameterTypes.map { build(it) }.toTypedArray()) }
        val vm = build(HomeVM::class.java) as HomeVM
        vm.checkPairedDeviceName()
        ShadowLooper.idleMainLooper()
        return vm.getPairedDeviceNameFlow().value
    }

    @Test
    fun namesTheOtherDeviceOfAPair() {
        assertEquals("Kitchen tablet", pairedName(listOf(device("me", "My phone"), device("d2", "Kitchen tablet"))))
        assertEquals("", pairedName(listOf(device("me", "My phone"), device("d2", "Kitchen tablet"), device("d3", "TV"))))
    }
}
