package cz.talsator.monitoring.messenger.models

import com.google.gson.annotations.SerializedName

enum class ConnectivityState {
    @SerializedName("edge") STATE_EDGE,
    @SerializedName("3g") STATE_3G,
    @SerializedName("lte") STATE_LTE,
    @SerializedName("5g") STATE_5G,
    @SerializedName("wifi") STATE_WIFI,
    @SerializedName("ethernet") STATE_ETHERNET,
    @SerializedName("p2p") STATE_P2P,
    @SerializedName("vpn") STATE_VPN,
    @SerializedName("unknown") STATE_UNKNOWN,
}

// Mobile data states count as cellular; null when the state is not known.
fun isCellular(state: ConnectivityState?): Boolean? = when (state) {
    null, ConnectivityState.STATE_UNKNOWN -> null
    else -> state in setOf(ConnectivityState.STATE_EDGE, ConnectivityState.STATE_3G, ConnectivityState.STATE_LTE, ConnectivityState.STATE_5G)
}
