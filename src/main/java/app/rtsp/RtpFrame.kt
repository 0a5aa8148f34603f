/*
 * Carries one packet buffer with its timestamp, length, RTP and RTCP ports and channel. Equality
 * and hashing compare the buffer by content, so two frames holding equal bytes and fields are
 * equal and hash alike.
 */
package app.rtsp

import com.pedro.rtsp.utils.RtpConstants

data class RtpFrame(
    val buffer: ByteArray,
    val timeStamp: Long,
    val length: Int,
    val rtpPort: Int,
    val rtcpPort: Int,
    val channelIdentifier: Int
) {
    /**
     * True only when the channel identifier matches the library's RTP channel constant.
     */
    fun isRtpChannel(): Boolean {
        return channelIdentifier == RtpConstants.rtpChannel
    }

    // Compares the buffer by content rather than by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RtpFrame

        if (!buffer.contentEquals(other.buffer)) return false
        if (timeStamp != other.timeStamp) return false
        if (length != other.length) return false
        if (rtpPort != other.rtpPort) return false
        if (rtcpPort != other.rtcpPort) return false
        return channelIdentifier == other.channelIdentifier
    }

    override fun hashCode(): Int {
        // Starts from the buffer's content hash and folds in each field with the usual multiplier
        // of 31. This matches the content-based equals, so equal frames always share a hash.
        var result = buffer.contentHashCode()
        result = 31 * result + timeStamp.hashCode()
        result = 31 * result + length
        result = 31 * result + rtpPort
        result = 31 * result + rtcpPort
        result = 31 * result + channelIdentifier
        return result
    }
}
