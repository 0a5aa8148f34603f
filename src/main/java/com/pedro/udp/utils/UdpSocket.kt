/*
 * Sends MPEG-TS packets as UDP datagrams to one host and port. connect must run before send,
 * because send does nothing while the socket is null. close releases the socket, so a later
 * connect can open a fresh one.
 */
package com.pedro.udp.utils

import com.pedro.srt.mpeg2ts.MpegTsPacket
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.MulticastSocket

class UdpSocket(private val host: String, private val type: UdpType, private val port: Int) {

  private var socket: DatagramSocket? = null
  private var packetSize = 188
  private val timeout = 5000

  /**
   * Acts only on an open socket; with a null socket the check is false and nothing happens.
   */
  fun close() {
    if (socket?.isClosed == false) {
      socket?.disconnect()
      socket?.close()
      socket = null
    }
  }

  @Throws(IOException::class)
  fun connect() {
    val ip = InetAddress.getByName(host)
    socket = when (type) {
      UdpType.UNICAST -> DatagramSocket()
      UdpType.MULTICAST -> MulticastSocket()
      UdpType.BROADCAST -> DatagramSocket().apply { broadcast = true }
    }
    socket?.connect(ip, port)
    socket?.soTimeout = timeout
  }

  /**
   * Returns the datagram's byte count even when no socket is set.
   */
  fun send(mpegTsPacket: MpegTsPacket): Int {
    val data = mpegTsPacket.buffer
    socket?.send(DatagramPacket(data, data.size))
    return data.size
  }
}
