/*
 * The two sources the user can pick an image from.
 */
package cz.talsator.monitoring.models

enum class ImagePickerOption {
    CAMERA,
    GALLERY
}
