/*
 * Helps with NAL unit buffers: it detects a 3- or 4-byte Annex B start code, copies out the bytes
 * after it, and writes big-endian integers.
 */
package app.video.nal

import java.nio.ByteBuffer

fun ByteBuffer.extractPayload(): ByteArray {
	val sc = startCodeLength()
	val length = capacity() - sc

	val payload = ByteArray(length)
	position(sc)
	get(payload, 0, length)

	return payload
}

fun ByteBuffer.startCodeLength(): Int {
	return when {
		this[0].toInt() == 0 && this[1].toInt() == 0 && this[2].toInt() == 0 && this[3].toInt() == 1 -> 4
		this[0].toInt() == 0 && this[1].toInt() == 0 && this[2].toInt() == 1 -> 3
		else -> 0
	}
}

/**
 * Fills indices begin until end with the low bytes of n, most significant first, so 258 over two
 * bytes gives 1 and 2.
 */
fun ByteArray.writeBigEndian(n: Long, begin: Int, end: Int) {
	var num = n
	for (i in end - 1 downTo begin) {
		this[i] = (num % 256).toByte()
		num = num shr 8
	}
}
