/*
 * Mutable flags marking an offer in progress or remote SDP being set.
 */
package cz.talsator.monitoring.webrtc.models

data class OfferState(
    var isSettingRemoteSdp: Boolean = false,
    var isMakingOffer: Boolean = false
)
