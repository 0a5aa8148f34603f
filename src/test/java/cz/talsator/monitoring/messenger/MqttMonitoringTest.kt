package cz.talsator.monitoring.messenger

import app.messenger.DeviceControlListener
import app.messenger.MqttMonitoringSlave
import app.monitoring.master.MqttMonitoringMaster
import app.monitoring.master.StatusListener
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import cz.talsator.monitoring.device.models.Capabilities
import cz.talsator.monitoring.device.models.DeviceInfo
import cz.talsator.monitoring.device.models.ExtendedDeviceInfo
import kotlinx.coroutines.runBlocking
import pairing.consumer.ConsumerCallback
import pairing.consumer.MqttPairingConsumer
import pairing.producer.MqttPairingProducer
import pairing.producer.ProducerCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import cz.talsator.monitoring.TestWiring

/** Parent (master) and baby (slave) messengers exchange status and control through a real broker. */
class MqttMonitoringTest {
    private val mqtt = TestWiring.Mqtt()
    private val calls = LinkedBlockingQueue<String>()

    init {
        startKoin { modules(TestWiring.logModule) }
    }

    @After
    fun tearDown() {
        mqtt.stop()
        stopKoin()
    }

    /** Records every call of a listener as "name:arg1,arg2". */
    private inline fun <reified T> recorder(): T = TestWiring.recorder(calls)

    private val seen = mutableListOf<String>()

    /** The first call starting with [prefix]; calls may come in any order. */
    private fun next(prefix: String): String {
        val deadline = System.currentTimeMillis() + 30_000
        while (seen.none { it.startsWith(prefix) } && System.currentTimeMillis() < deadline) {
            calls.poll(200, TimeUnit.MILLISECONDS)?.let { seen.add(it) }
        }
        return seen.firstOrNull { it.startsWith(prefix) }?.also { seen.remove(it) } ?: throw AssertionError("no $prefix call, got: $seen")
    }

    @Test
    fun statusAndControlTravelBetweenMasterAndSlave() = runBlocking {
        val slave = MqttMonitoringSlave(mqtt.clone("baby-phone"))
        val master = MqttMonitoringMaster(mqtt.clone("parent-phone"))
        slave.startMonitoring("subject1", "baby-phone", recorder<DeviceControlListener>())
        master.startMonitoring("subject1", "parent-phone", recorder<StatusListener>())
        mqtt.topics.await("rtc/baby-phone")
        mqtt.topics.await("subject1/status/#")

        slave.updateAudioLevel(42)
        assertEquals("onAudioLevel:42,subject1", next("onAudioLevel"))
        // Statuses sent back to back, several within one millisecond, each reach the parent.
        repeat(20) { slave.updateAudioLevel(it) }
        repeat(20) { next("onAudioLevel:$it,") }

        master.setTorch("subject1", 60)
        assertEquals("setBrightness:60", next("setBrightness"))

        master.setAudioThreshold("subject1", 30)
        assertEquals("setThreshold:30", next("setThreshold"))
    }

    @Test
    fun slaveStoppedAndStartedForAnotherSubjectFollowsIt() = runBlocking {
        val slave = MqttMonitoringSlave(mqtt.clone("baby-phone"))
        val master = MqttMonitoringMaster(mqtt.clone("parent-phone"))
        slave.startMonitoring("subject1", "baby-phone", recorder<DeviceControlListener>())
        mqtt.topics.await("subject1/control/torch")
        slave.stopMonitoring()
        slave.startMonitoring("subject2", "baby-phone", recorder<DeviceControlListener>())
        master.startMonitoring("subject2", "parent-phone", recorder<StatusListener>())
        mqtt.topics.await("subject2/control/torch")
        mqtt.topics.await("subject2/status/#")

        slave.updateAudioLevel(7)
        assertEquals("onAudioLevel:7,subject2", next("onAudioLevel"))
        master.setTorch("subject2", 60)
        assertEquals("setBrightness:60", next("setBrightness"))
    }

    @Test
    fun pairingRequestResponseAndAck() {
        val producer = MqttPairingProducer(mqtt.clone("parent-phone"), "1.0")
        val consumer = MqttPairingConsumer(mqtt.clone("new-phone"), "1.0")
        fun device(name: String) = ExtendedDeviceInfo(name, DeviceInfo("model", name, Capabilities(emptyList(), emptySet(), false, false, false, false, false)))
        producer.startPairing("group1", device("Parent phone"), object : ProducerCallback {
            override fun onStarted() {}
            override fun onAcknowledged() { calls.add("producer acknowledged") }
            override fun onRequestReceived(deviceId: String, deviceName: String) {
                calls.add("request from $deviceId ($deviceName)")
                producer.acceptPairing(true)
            }
        })
        mqtt.topics.await("pairing")
        consumer.startPairing("group1", device("New phone"), recorder<ConsumerCallback>())

        assertEquals("request from new-phone (New phone)", next("request"))
        assertEquals("onAccepted:", next("onAccepted"))
        assertEquals("producer acknowledged", next("producer"))
    }
}
