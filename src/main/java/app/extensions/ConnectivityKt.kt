/*
 * Maps connectivity states to drawable ids.
 */
package app.extensions

import androidx.annotation.DrawableRes
import cz.talsator.monitoring.R
import cz.talsator.monitoring.messenger.models.ConnectivityState

@DrawableRes
fun ConnectivityState.connectivityIconRes(): Int {
    // The else branch gives the unknown icon to any state without a branch here, so a new state
    // with its own icon needs its own branch.
    return when (this) {
        ConnectivityState.STATE_EDGE -> R.drawable.ic_connectivity_edge
        ConnectivityState.STATE_3G -> R.drawable.ic_connectivity_3g
        ConnectivityState.STATE_LTE -> R.drawable.ic_connectivity_lte
        ConnectivityState.STATE_5G -> R.drawable.ic_connectivity_5g
        ConnectivityState.STATE_WIFI -> R.drawable.ic_connectivity_wifi
        ConnectivityState.STATE_ETHERNET -> R.drawable.ic_connectivity_ethernet
        ConnectivityState.STATE_VPN -> R.drawable.ic_connectivity_vpn
        ConnectivityState.STATE_P2P -> R.drawable.ic_connectivity_p2p
        else -> R.drawable.ic_connectivity_unknown
    }
}
