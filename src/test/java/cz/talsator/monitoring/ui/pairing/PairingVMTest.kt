package cz.talsator.monitoring.ui.pairing

import android.app.Application
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import app.pairing.PairingRepository
import app.pairing.PairingRepositoryImpl
import com.google.gson.Gson
import cz.talsator.monitoring.network.models.Pairing
import cz.talsator.monitoring.network.models.User
import cz.talsator.monitoring.ui.pairing.fragments.consumer.ConsumerVM
import cz.talsator.monitoring.ui.pairing.fragments.producer.ProducerVM
import java.lang.reflect.Proxy
import kotlin.reflect.KClass
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pairing.consumer.MqttPairingConsumer
import pairing.producer.MqttPairingProducer
import cz.talsator.monitoring.TestWiring
import cz.talsator.monitoring.Screens.until

/**
 * The viewer creates a code (ProducerVM), the camera phone enters it (ConsumerVM), the viewer accepts
 * the request and both sides finish; the pairing messages travel through a real MQTT broker.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PairingVMTest {
    private val broker = TestWiring.Mqtt()
    private val user = Gson().fromJson("""{"email":"parent@example.cz","groupId":"pairing-group"}""", User::class.java)

    init {
        startKoin { modules(TestWiring.logModule) }
        // The MQTT callbacks arrive on the client's threads; LiveData takes them as on the main thread.
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            override fun executeOnDiskIO(runnable: Runnable) = runnable.run()
            override fun postToMainThread(runnable: Runnable) = runnable.run()
            override fun isMainThread() = true
        })
    }

    @After
    fun tearDown() {
        ArchTaskExecutor.getInstance().setDelegate(null)
        broker.stop()
        stopKoin()
    }

    /** Repositories answering by function name; a Result is handed back as its inner value, as suspend calls do. */
    private fun fake(type: Class<*>, answers: Map<String, Any>): Any = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, _ ->
        val result: Any = (answers[m.name.substringBefore('-')] ?: Result.failure<Any>(IllegalStateException(m.name)))
        if (result is Result<*>) result.javaClass.getDeclaredField("value").apply { isAccessible = true }.get(result) else result
    }

    private fun vm(type: KClass<*>, phone: String): Any {
        val device = TestWiring.phone(phone, phone)
        val answers = mapOf<String, Any>(
            "getExtendedDeviceInfo" to Result.success(device), "getUserId" to Result.success("pairing-group"),
            "requestPairing" to Result.success(Pairing("123456", user)), "confirmPairing" to Result.success(Pairing("123456", user)),
            "updateUser" to Result.success(user), "hasPassword" to false, "hasActiveSubscription" to false, // unpaid
        )
        val mqtt = broker.clone(phone, "pairing-group")
        val repository = PairingRepositoryImpl(fake(app.network.MonitoringApi::class.java, answers) as app.network.MonitoringApi,
            fake(cz.talsator.monitoring.core.repositories.user.UserRepository::class.java, answers) as cz.talsator.monitoring.core.repositories.user.UserRepository,
            MqttPairingProducer(mqtt, "1.0"), MqttPairingConsumer(mqtt, "1.0"))
        fun create(k: KClass<*>, part: (KClass<*>) -> Any): Any = k.constructors.first().let { c -> c.call(*c.parameters.map { part(it.type.classifier as KClass<*>) }.toTypedArray()) }
        return create(type) { useCase -> create(useCase) { if (it == PairingRepository::class) repository else fake(it.java, answers) } }
    }

    @Test
    fun viewerCreatesCodeCameraEntersItViewerAccepts() {
        val producer = vm(ProducerVM::class, "viewer-phone") as ProducerVM
        val consumer = vm(ConsumerVM::class, "camera-phone") as ConsumerVM

        producer.runProducerFlow()
        until { producer.pairingState.value is ProducerVM.ProducerPairingState.CodeCreated }
        assertEquals(ProducerVM.ProducerPairingState.CodeCreated("123456"), producer.pairingState.value)
        broker.topics.await("pairing") // the viewer listens before the code is entered

        consumer.runConsumerFlow("123456")
        until { producer.pairingState.value is ProducerVM.ProducerPairingState.PairingRequest }
        assertEquals(ProducerVM.ProducerPairingState.PairingRequest("camera-phone"), producer.pairingState.value)

        producer.acceptPairing(true)
        until { consumer.state.value == ConsumerVM.ConsumerPairingState.PairingFinished }
        until { producer.pairingState.value is ProducerVM.ProducerPairingState.PairingFinished }
        assertEquals(ProducerVM.ProducerPairingState.PairingFinished(false), producer.pairingState.value)
    }
}
