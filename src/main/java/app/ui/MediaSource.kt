/*
 * Names the two places media can come from: camera or gallery.
 */
package app.ui

enum class MediaSource {
    CAMERA,
    GALLERY
}
