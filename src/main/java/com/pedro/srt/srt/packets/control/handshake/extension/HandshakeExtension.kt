/*
 * Holds the settings for an SRT handshake extension as a data class: a version string, socket flag
 * bits (REXMITFLG and CRYPT by default), receiver and sender delays, a path and optional
 * encryption info.
 */
package com.pedro.srt.srt.packets.control.handshake.extension

import com.pedro.srt.srt.packets.SrtPacket
import encryption.EncryptInfo
import app.net.srt.SrtSocketFlag

data class HandshakeExtension(
    protected val version: String = "1.5.3",
    protected val flags: Int = SrtSocketFlag.REXMITFLG.value or SrtSocketFlag.CRYPT.value,
    protected val receiverDelay: Int = 120,
    protected val senderDelay: Int = 0,
    protected val path: String = "",
    protected val encryptInfo: EncryptInfo? = null
): SrtPacket()
