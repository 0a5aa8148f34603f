/*
 * Names the four preset tour operations a node's list may contain.
 */
package cz.talsator.onvif.models

enum class PtzPresetTourOperation {
    START,
    STOP,
    PAUSE,
    EXTENDED
}
