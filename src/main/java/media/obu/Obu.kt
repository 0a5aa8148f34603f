/*
 * Holds an OBU as header, optional leb128 and data, and toBytes joins them in that order, skipping
 * a null leb128.
 */
package media.obu

data class Obu(
    val header: ByteArray,
    val leb128: ByteArray?,
    val data: ByteArray
) {
    fun toBytes(): ByteArray {
        return header + (leb128 ?: ByteArray(0)) + data
    }
}
