/*
 * Lists the two transport protocols, UDP and TCP, as enum values.
 */
package app.rtsp

enum class Protocol {
    UDP, TCP
}
