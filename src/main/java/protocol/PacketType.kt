/*
 * Maps each packet type to its byte mark, 0 through 3.
 */
package protocol

enum class PacketType(val mark: Byte) {
    TYPE_0(0),
    TYPE_1(1),
    TYPE_2(2),
    TYPE_3(3),
}
