/*
 * Lists RTSP request methods, plus an UNKNOWN catch-all value.
 */
package rtsp

enum class Method {
    OPTIONS, ANNOUNCE, RECORD, SETUP, DESCRIBE, TEARDOWN, PLAY, PAUSE, SET_PARAMETERS, GET_PARAMETERS, REDIRECT, UNKNOWN
}
