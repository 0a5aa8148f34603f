/*
 * Drives the central side of a pairing exchange over Bluetooth LE. Scan results start an LE GATT
 * connection, and service discovery picks the service that carries the state, device-id and two
 * message characteristics. Notifications are then enabled on the state and server-to-client
 * characteristics, one descriptor write at a time. Once the peripheral is in the connection-setup
 * phase, the central writes the communication phase, and the completion of that write sends a
 * pairing request or, after an accepted response, an acknowledgement. Messages are JSON split into
 * prefixed chunks, each written after the previous write completes, and the ready, paired,
 * subscribing and setupPending flags carry the protocol between callbacks.
 */
package cz.talsator.monitoring.messenger.repositories.bluetooth.central

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import com.google.gson.Gson
import cz.talsator.monitoring.device.models.ExtendedDeviceInfo
import cz.talsator.monitoring.device.models.Platform
import cz.talsator.monitoring.messenger.extensions.convertTo
import cz.talsator.monitoring.messenger.extensions.isAndroidTv
import cz.talsator.monitoring.messenger.models.Message
import cz.talsator.monitoring.messenger.models.MessageType
import cz.talsator.monitoring.messenger.models.PairingRequestData
import cz.talsator.monitoring.messenger.models.PairingResponseData
import cz.talsator.monitoring.messenger.models.PairingSubtype
import cz.talsator.monitoring.messenger.repositories.bluetooth.BaseBLE
import cz.talsator.monitoring.messenger.repositories.bluetooth.characteristics.clientToServerCharacteristic
import cz.talsator.monitoring.messenger.repositories.bluetooth.characteristics.deviceIdCharacteristic
import cz.talsator.monitoring.messenger.repositories.bluetooth.characteristics.serverToClientCharacteristic
import cz.talsator.monitoring.messenger.repositories.bluetooth.characteristics.stateCharacteristic
import cz.talsator.monitoring.messenger.repositories.bluetooth.model.ProtocolPeripheralPhase
import cz.talsator.monitoring.messenger.repositories.bluetooth.model.ProtocolPrefix
import cz.talsator.monitoring.messenger.repositories.pairing.consumer.MqttPairingConsumerCallback
import java.util.UUID
import kotlin.math.min
import timber.log.Timber

/**
 * Permission checks are suppressed for the whole class, so callers must already hold the Bluetooth
 * scan and connect permissions before any method here runs.
 */
@SuppressLint("MissingPermission")
class BLECentralImpl(
    private val context: Context,
    private val gson: Gson,
    private val pairingKey: String
) : BaseBLE(), BLECentralApi {
    /**
     * Devices a connection was already started for; a repeated scan result for one of them is
     * ignored, and a disconnect removes it so a later scan result can connect again.
     */
    private val foundDevices = mutableListOf<BluetoothDevice>()
    /**
     * Set just before the communication phase is written to the state characteristic; the
     * completion of that write clears it and then sends the pairing request or acknowledgement, so
     * other state writes send nothing.
     */
    private var ready = false
    /**
     * True once the peripheral accepted pairing; it chooses between acknowledgement and request,
     * and decides whether an emptied send buffer finishes pairing.
     */
    private var paired = false
    /**
     * True while the write to the state characteristic's notification descriptor is pending; its
     * completion then starts the server-to-client subscription.
     */
    private var subscribing = false
    /**
     * True while the server-to-client descriptor write is pending; its completion checks the
     * peripheral phase and may move to communication.
     */
    private var setupPending = false
    /**
     * Set only when the connection reaches the connected state; every read and write goes through
     * it and does nothing while it is null.
     */
    private var gatt: BluetoothGatt? = null
    /**
     * Built during service discovery from the matching service; it is null until then, and the
     * non-null assertions in the send methods throw if they run earlier.
     */
    private var connectedPeripheral: ConnectedPeripheral? = null

    /**
     * Both lateinit fields must be assigned before pairing messages are built or a response
     * arrives, otherwise access throws UninitializedPropertyAccessException.
     */
    private lateinit var consumerCallback: MqttPairingConsumerCallback
    protected lateinit var extendedDeviceInfo: ExtendedDeviceInfo

    /**
     * Resolved on first use; null if the manager, adapter or scanner is missing, in which case
     * stopScan is skipped.
     */
    private val bluetoothLeScanner: BluetoothLeScanner? by lazy {
        context.getSystemService(BluetoothManager::class.java)?.adapter?.bluetoothLeScanner
    }

    /**
     * Maps the first byte of a read state value to the phase with the same numeric value; an empty
     * value or a byte that matches no phase makes first throw NoSuchElementException.
     */
    private fun onPeripheralStateUpdated(characteristic: BluetoothGattCharacteristic) {
        Timber.d("BLE Central onPeripheralStateUpdated")
        val receivedValue = characteristic.value.first()
        val peripheralState =
            ProtocolPeripheralPhase.entries.first { it.value == receivedValue.toInt() }
        connectedPeripheral?.state = peripheralState
    }

    /**
     * Sends the same pairing data as the request but with the acknowledgement subtype; it runs
     * from onCharacteristicWrite after an accepted response has set paired, and once its last
     * chunk is written, onPairingFinished is reported.
     */
    private fun sendPairingAck() {
        val pairingRequestData = PairingRequestData(
            device = extendedDeviceInfo.deviceInfo.name,
            key = pairingKey,
            platform = if (isAndroidTv(context)) Platform.ANDROIDTV else Platform.ANDROID
        )
        val pairingRequestMessage = Message(
            deviceId = extendedDeviceInfo.deviceId,
            type = MessageType.PAIRING.toString(),
            subtype = PairingSubtype.RESPONSE_ACK.toString(),
            data = pairingRequestData,
            timestamp = System.currentTimeMillis()
        )
        val pairingRequestMessageJson = gson.toJson(pairingRequestMessage)
        // The safe call followed by !! still throws NullPointerException when no peripheral is
        // connected or it has no client-to-server characteristic.
        sendMessage(connectedPeripheral?.clientToServerCharacteristic!!, pairingRequestMessageJson.toByteArray())
    }

    /**
     * Writes one chunk from the front of sendBuffer to messageCharacteristic; the next chunk is
     * sent from onCharacteristicWrite, because Android's GATT client refuses a new write while one
     * is still pending.
     */
    private fun sendNextChunk() {
        // Returns quietly when no message is being sent.
        val writableCharacteristic = messageCharacteristic ?: return
        val mtu = connectedPeripheral!!.mtu
        // a chunk is limited by the MTU and by 511 bytes
        val mtuPayloadMaxSize = mtu - 4
        // With an MTU of 517 the cap applies and a chunk holds 511 data bytes, so the written
        // value with its prefix is 512 bytes, the largest attribute value BLE allows.
        val maxSize = min(mtuPayloadMaxSize, 511)
        val chunk = sendBuffer.take(maxSize)
        // The remaining bytes become the new buffer; a 400-byte message at an MTU of 185 goes out
        // as chunks of 181, 181 and 38 bytes.
        sendBuffer = sendBuffer.subList(chunk.size, sendBuffer.size)
        val prefix =
            if (sendBuffer.isEmpty()) ProtocolPrefix.LAST_DATA_CHUNK else ProtocolPrefix.MORE_DATA_EXPECTED
        val bytes = byteArrayOf(prefix.value.toByte(), *chunk.toByteArray())
        writableCharacteristic.value = bytes
        val result = gatt?.writeCharacteristic(writableCharacteristic)
        Timber.d("BLE Central Send chunk: ${bytes.toString(Charsets.UTF_8)} result:$result")
    }

    /**
     * Starts sending a whole message: it remembers the target characteristic for later chunks,
     * replaces any unsent bytes and writes the first chunk, while the rest follow from write
     * completions.
     */
    private fun sendMessage(
        characteristic: BluetoothGattCharacteristic,
        data: ByteArray
    ) {
        Timber.d("BLE Central Sending message: ${data.toString(Charsets.UTF_8)}")
        // onCharacteristicWrite treats every completed write on a characteristic other than the
        // state one as part of this message.
        messageCharacteristic = characteristic

        // put message into buffer
        sendBuffer.clear()
        sendBuffer.addAll(data.toList())

        // send chunk
        sendNextChunk()
    }

    /**
     * Builds the pairing request from this device's name, the pairing key and a platform of
     * Android TV or Android, serialises it to JSON and sends it in chunks over the
     * client-to-server characteristic.
     */
    private fun sendPairingRequest() {
        val pairingRequestData = PairingRequestData(
            device = extendedDeviceInfo.deviceInfo.name,
            key = pairingKey,
            platform = if (isAndroidTv(context)) Platform.ANDROIDTV else Platform.ANDROID
        )
        val pairingRequestMessage = Message(
            deviceId = extendedDeviceInfo.deviceId,
            type = MessageType.PAIRING.toString(),
            subtype = PairingSubtype.REQUEST.toString(),
            data = pairingRequestData,
            timestamp = System.currentTimeMillis()
        )
        val pairingRequestMessageJson = gson.toJson(pairingRequestMessage)
        sendMessage(
            connectedPeripheral!!.clientToServerCharacteristic!!,
            pairingRequestMessageJson.toByteArray()
        )
    }

    /**
     * Enables notifications locally, then writes the enable value to the peripheral's
     * configuration descriptor; the result arrives in onDescriptorWrite.
     */
    private fun subscribeToCharacteristic(
        characteristic: BluetoothGattCharacteristic,
        enable: Boolean,
        onDescriptorNotWriteCallback: () -> Unit
    ) {
        Timber.d("BLE Central Subscribe to characteristics ${characteristic.uuid}:$enable")
        gatt?.setCharacteristicNotification(characteristic, enable)

        // 0x2902 is the standard Client Characteristic Configuration Descriptor.
        val uuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
        val descriptor = characteristic.getDescriptor(uuid)
        if (descriptor != null) {
            descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            val subscribeResult = gatt?.writeDescriptor(descriptor)
            Timber.d("BLE Central subscribe:$subscribeResult")
        } else {
            // Without the descriptor no write completion will arrive, so the callback runs at once
            // and lets the caller clear its pending flag synchronously.
            onDescriptorNotWriteCallback.invoke()
        }
    }

    /**
     * Writes the phase as a single byte; its completion reaches onCharacteristicWrite, where the
     * ready flag decides whether a pairing message follows.
     */
    private fun updatePeripheralState(
        state: ProtocolPeripheralPhase
    ) {
        Timber.d("BLE Central updatePeripheralState:$state")
        val characteristic = connectedPeripheral?.stateCharacteristic
        val bytes = byteArrayOf(state.value.toByte())
        characteristic?.value = bytes
        Timber.d("BLE Central Write to state characteristic value:${bytes.toString(Charsets.UTF_8)}")
        gatt?.writeCharacteristic(characteristic)
    }

    /**
     * Runs when a complete message has been gathered in receiveBuffer; the bytes are decoded as
     * UTF-8 JSON into a Message and its data into PairingResponseData, and nothing happens if
     * either conversion yields null.
     */
    override fun onPairingResponse() {
        val message =
            receiveBuffer
                .toByteArray()
                .toString(Charsets.UTF_8)
                .convertTo<Message>(gson, Message::class.java)
        val data = message?.data.convertTo<PairingResponseData>(
            gson,
            PairingResponseData::class.java
        )
        data?.let {
            // An accepted value of false and one of null both take the rejection branch.
            when (data.accepted) {
                true -> {
                    // Setting ready and paired makes the completion of this state write send the
                    // acknowledgement, and the end of that message reports pairing as finished.
                    ready = true
                    paired = true
                    updatePeripheralState(ProtocolPeripheralPhase.COMMUNICATION)
                }

                else -> {
                    consumerCallback.onPairingRejected()
                }
            }
        }
    }

    private val gattCallback = object : BluetoothGattCallback() {

        // Server-to-client notifications are chunks of an incoming message and go to
        // onChunkReceived, while state notifications are received but ignored.
        override fun onCharacteristicChanged(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            value: ByteArray
        ) {
            val uuid = characteristic.uuid
            Timber.d("BLE Central onCharacteristicChanged:$uuid value:${value.toString(Charsets.UTF_8)}")
            when (uuid) {
                serverToClientCharacteristic.uuid -> {
                    onChunkReceived(value)
                }

                stateCharacteristic.uuid -> {

                }
            }
        }

        // Older Android versions call this overload instead of the three-argument one, so it
        // forwards the characteristic's current value there to keep a single path.
        @Deprecated("Deprecated in Java")
        override fun onCharacteristicChanged(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic
        ) {
            super.onCharacteristicChanged(gatt, characteristic)
            Timber.d(
                "BLE Central onCharacteristicChanged: ${
                    characteristic.value?.toString(
                        Charsets.UTF_8
                    )
                }"
            )
            onCharacteristicChanged(
                gatt,
                characteristic,
                characteristic.value
            )
        }

        // State reads update the cached peripheral phase, which service discovery and
        // onDescriptorWrite compare with CONNECTION_SETUP.
        @Deprecated("Deprecated in Java")
        override fun onCharacteristicRead(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            status: Int
        ) {
            val uuid = characteristic.uuid
            val value = characteristic.value
            Timber.d("BLE Central onCharacteristicRead:$uuid  value:${value.toString(Charsets.UTF_8)}")
            when (characteristic.uuid) {
                stateCharacteristic.uuid -> {
                    onPeripheralStateUpdated(characteristic)
                }
            }
        }

        override fun onCharacteristicRead(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            value: ByteArray,
            status: Int
        ) {
            Timber.d("BLE Central onCharacteristicRead 201")
        }

        // Every completed write arrives here, and the characteristic tells which kind it was: a
        // state write or a chunk of the outgoing message.
        override fun onCharacteristicWrite(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?,
            status: Int
        ) {
            Timber.d("BLE Central onCharacteristicWrite sendBuffer:${sendBuffer.size}")
            when (characteristic?.uuid) {
                stateCharacteristic.uuid -> {
                    // Only a write made while ready was set triggers a send, and clearing the flag
                    // first stops a later state write from sending again.
                    if (ready) {
                        ready = false
                        if (paired) {
                            sendPairingAck()
                        } else {
                            sendPairingRequest()
                        }
                    }
                }

                else -> {
                    // Bytes remain, so the next chunk goes out, keeping the chunks strictly
                    // sequential.
                    if (sendBuffer.isNotEmpty()) {
                        sendNextChunk()
                    } else {
                        // An emptied buffer after pairing means the acknowledgement is fully sent;
                        // before pairing it means the request is done, and the message target is
                        // dropped.
                        if (paired)
                            consumerCallback.onPairingFinished()
                        else
                            messageCharacteristic = null
                    }
                }
            }
        }

        // On connect the handle is stored, services are discovered and scanning stops, so no
        // further devices are connected.
        override fun onConnectionStateChange(
            gatt: BluetoothGatt,
            status: Int,
            newState: Int
        ) {
            super.onConnectionStateChange(gatt, status, newState)
            Timber.d("BLE Central onConnectionStateChange status:$status newState:$newState")

            when (newState) {
                BluetoothProfile.STATE_CONNECTED -> {
                    this@BLECentralImpl.gatt = gatt
                    gatt.discoverServices()
                    bluetoothLeScanner?.stopScan(leScanCallback)
                }

                BluetoothProfile.STATE_DISCONNECTED -> {
                    // Forgetting the device lets a later scan result connect to it again.
                    synchronized(foundDevices) { foundDevices.remove(gatt.device) }
                    gatt.close()
                }
            }
        }

        override fun onDescriptorRead(
            gatt: BluetoothGatt,
            descriptor: BluetoothGattDescriptor,
            status: Int,
            value: ByteArray
        ) {
            super.onDescriptorRead(gatt, descriptor, status, value)
            Timber.d("BLE Central onDescriptorRead 237")
        }

        override fun onDescriptorRead(
            gatt: BluetoothGatt?,
            descriptor: BluetoothGattDescriptor?,
            status: Int
        ) {
            super.onDescriptorRead(gatt, descriptor, status)
            Timber.d("BLE Central onDescriptorRead 263")
        }

        // Descriptor writes are chained: the first completion, for the state subscription, starts
        // the server-to-client subscription, and the second checks the phase to move to
        // communication.
        override fun onDescriptorWrite(
            gatt: BluetoothGatt?,
            descriptor: BluetoothGattDescriptor?,
            status: Int
        ) {
            super.onDescriptorWrite(gatt, descriptor, status)
            Timber.d("BLE Central onDescriptorWrite 246")

            if (subscribing) {
                subscribing = false
                setupPending = true

                val server2ClientCharacteristic =
                    connectedPeripheral?.serverToClientCharacteristic

                server2ClientCharacteristic?.apply {
                    subscribeToCharacteristic(this, true) {
                        setupPending = false
                    }
                }
            } else if (setupPending) {
                setupPending = false
                val connectionSetupFinished =
                    connectedPeripheral?.state == ProtocolPeripheralPhase.CONNECTION_SETUP
                if (connectionSetupFinished) {
                    ready = true
                    updatePeripheralState(ProtocolPeripheralPhase.COMMUNICATION)
                }
            }
        }

        // The MTU used for chunk sizes changes only after a successful negotiation; a failed one
        // keeps the previous value.
        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                connectedPeripheral?.mtu = mtu
            }
        }

        override fun onReliableWriteCompleted(gatt: BluetoothGatt?, status: Int) {
            super.onReliableWriteCompleted(gatt, status)
            Timber.d("BLE Central onReliableWriteCompleted 303")
        }

        // Searches the discovered services for the protocol service and starts the subscriptions
        // on a match; a failed discovery status does nothing.
        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            Timber.d("BLE Central onServicesDiscovered status:$status")
            if (status == BluetoothGatt.GATT_SUCCESS) {
                val services = gatt.services

                services.forEach { it ->
                    val characteristics = it?.characteristics ?: listOf()

                    // Only services with exactly six characteristics are examined further.
                    if (characteristics.size != 6) {
                        return@forEach
                    }

                    if (characteristics.isNotEmpty()) {
                        val isStateCharacteristicPresent =
                            characteristics.any { it.uuid == stateCharacteristic.uuid }
                        val isDeviceIdCharacteristicPresent =
                            characteristics.any { it.uuid == deviceIdCharacteristic.uuid }
                        val isClientToServerCharacteristicPresent =
                            characteristics.any { it.uuid == clientToServerCharacteristic.uuid }
                        val isServerToClientCharacteristicPresent =
                            characteristics.any { it.uuid == serverToClientCharacteristic.uuid }

                        // All four protocol characteristics must be present; the device-id one is
                        // checked but not stored.
                        if (isStateCharacteristicPresent &&
                            isDeviceIdCharacteristicPresent &&
                            isClientToServerCharacteristicPresent &&
                            isServerToClientCharacteristicPresent
                        ) {
                            Timber.d("BLE Central Right service discovered")
                            val peripheral = ConnectedPeripheral()
                            it.characteristics.apply {
                                peripheral.stateCharacteristic = first { it.uuid == stateCharacteristic.uuid }
                                peripheral.clientToServerCharacteristic =
                                    first { it.uuid == clientToServerCharacteristic.uuid }
                                peripheral.serverToClientCharacteristic =
                                    first { it.uuid == serverToClientCharacteristic.uuid }
                            }

                            // subscribing is set before the call because a missing descriptor
                            // clears it synchronously through the callback, which lets the next
                            // check start the second subscription at once.
                            subscribing = true
                            subscribeToCharacteristic(peripheral.stateCharacteristic!!, true) {
                                subscribing = false
                            }

                            // While the state subscription is pending, the server-to-client one is
                            // started later from onDescriptorWrite instead, keeping only one
                            // descriptor write in flight.
                            if (!subscribing) {
                                setupPending = true
                                peripheral
                                    .serverToClientCharacteristic
                                    ?.apply {
                                        subscribeToCharacteristic(this, true) {
                                            setupPending = false
                                        }
                                    }
                            }

                            connectedPeripheral = peripheral

                            // Setup finishes here only when neither descriptor write is pending,
                            // which happens when both descriptors are missing; otherwise
                            // onDescriptorWrite finishes it.
                            if (!subscribing && !setupPending) {
                                val connectionSetupFinished =
                                    connectedPeripheral?.state == ProtocolPeripheralPhase.CONNECTION_SETUP
                                if (connectionSetupFinished) {
                                    ready = true
                                    updatePeripheralState(ProtocolPeripheralPhase.COMMUNICATION)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Scan results start a connection to each newly seen device; the connection path stops
     * scanning once one connects.
     */
    private val leScanCallback = object : ScanCallback() {

        override fun onScanFailed(errorCode: Int) {
            super.onScanFailed(errorCode)
            Timber.d("BLE Central onScanFailed:$errorCode")
        }

        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            super.onScanResult(callbackType, result)
            Timber.d("BLE Central onScanResult:$result")
            result?.device?.let {
                synchronized(foundDevices) {
                    val alreadyDiscovered = foundDevices.contains(it)
                    if (alreadyDiscovered) {
                        return
                    }
                    foundDevices.add(it)
                }
                // autoConnect false asks for a direct connection, and the LE transport keeps
                // dual-mode devices from connecting over classic Bluetooth.
                it.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
            }
        }
    }
}
