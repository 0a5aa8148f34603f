/*
 * Moves the primary MQTT server and the secondary MQTT, STUN and TURN server lists between Android
 * components by flattening them into a Parcel. writeToParcel writes the primary server, then each
 * list as its size followed by its elements. Creator.createFromParcel reads everything back in
 * exactly that order, so both methods must change together or the fields will be misread.
 */
package cz.talsator.monitoring.network.models

import android.os.Parcel
import android.os.Parcelable
import cz.talsator.monitoring.device.models.MqttServer
import cz.talsator.monitoring.device.models.WebRtcServer

data class ServersSettings(
    val mqttPrimary: MqttServer,
    val mqttSecondaries: List<MqttServer>,
    val stunServers: List<WebRtcServer>,
    val turnServers: List<WebRtcServer>
) : Parcelable {

    class Creator : Parcelable.Creator<ServersSettings> {
        override fun createFromParcel(source: Parcel): ServersSettings {
            // The !! makes a null entry in the parcel throw instead of producing settings without
            // a primary server.
            val primary = source.readParcelable<MqttServer>(ServersSettings::class.java.classLoader)!!
            // The size written before each list tells how many entries follow: two secondaries are
            // stored as 2 followed by two MqttServer entries.
            val secondariesCount = source.readInt()
            val secondaries = mutableListOf<MqttServer>()
            repeat(secondariesCount) {
                secondaries += source.readParcelable<MqttServer>(ServersSettings::class.java.classLoader)!!
            }
            val stunCount = source.readInt()
            val stuns = mutableListOf<WebRtcServer>()
            repeat(stunCount) {
                stuns += source.readParcelable<WebRtcServer>(ServersSettings::class.java.classLoader)!!
            }
            val turnCount = source.readInt()
            val turns = mutableListOf<WebRtcServer>()
            repeat(turnCount) {
                turns += source.readParcelable<WebRtcServer>(ServersSettings::class.java.classLoader)!!
            }
            return ServersSettings(primary, secondaries, stuns, turns)
        }

        override fun newArray(size: Int): Array<ServersSettings?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ServersSettings> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(mqttPrimary, flags)
        dest.writeInt(mqttSecondaries.size)
        mqttSecondaries.forEach { dest.writeParcelable(it, flags) }
        dest.writeInt(stunServers.size)
        stunServers.forEach { dest.writeParcelable(it, flags) }
        dest.writeInt(turnServers.size)
        turnServers.forEach { dest.writeParcelable(it, flags) }
    }
}
