/*
 * Pairs an RTSP method and CSeq with a private status and text.
 */
package rtsp

data class Command(val method: Method, val cSeq: Int, private val status: Int, val text: String)
