/*
 * Lists three UDP delivery modes, unicast, multicast and broadcast, with an empty companion
 * object.
 */
package com.pedro.udp.utils

enum class UdpType {
    UNICAST, MULTICAST, BROADCAST;

    companion object
}
