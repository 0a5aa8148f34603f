/*
 * Exception that carries the ONVIF connection info, a numeric code and a message. It has value
 * equality over all three, and its toString prints the host and user but masks the password.
 */
package cz.talsator.onvif.exceptions

import be.teletask.onvif.models.ConnectionInfo

class OnvifException(private val device: ConnectionInfo, private val code: Int, override val message: String) :
    Exception(message) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is OnvifException) {
            return false
        }
        if (device != other.device) {
            return false
        }
        if (code != other.code) {
            return false
        }
        if (message != other.message) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result: Int = device.hashCode()
        // Fields are folded in the same order that equals compares them, so equal exceptions hash
        // alike.
        result = 31 * result + code.hashCode()
        result = 31 * result + message.hashCode()
        return result
    }

    override fun toString(): String {
        // The password is replaced with *** so logging this exception does not print it.
        val deviceString =
            "device={host=" + device.hostName + ", user=" + device.username + ", password=***}"

        return "OnvifException{" +
                deviceString +
                ", code=" + code +
                ", message=" + message +
                "}"
    }
}
