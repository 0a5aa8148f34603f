/*
 * Lists the screens the camera activity can open at launch.
 */
package cz.talsator.monitoring.ui.ipCamera

enum class CameraScreenType {
    ADD_CAMERA_OPTIONS,
    ONVIF_CAMERA_DETAIL,
    CAMERA_LIST;
}
