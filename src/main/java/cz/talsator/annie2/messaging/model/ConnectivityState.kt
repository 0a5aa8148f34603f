package cz.talsator.annie2.messaging.model

import com.google.gson.annotations.SerializedName as c

/**
 * STATE_UNKNOWN is the only constant not tied to a specific link type.
 */
enum class ConnectivityState {
    @c("edge")
    STATE_EDGE,
    @c("3g")
    STATE_3G,
    @c("lte")
    STATE_LTE,
    @c("5g")
    STATE_5G,
    @c("wifi")
    STATE_WIFI,
    @c("ethernet")
    STATE_ETHERNET,
    @c("unknown")
    STATE_UNKNOWN
}
