/*
 * Video orientation values; fromRotation gives LANDSCAPE only for exactly 0 or 180 degrees,
 * otherwise PORTRAIT.
 */
package cz.talsator.monitoring.models

enum class VideoOrientation {

    PORTRAIT, LANDSCAPE, UNKNOWN;
    companion object {

        fun fromRotation(rotationDegree: Int): VideoOrientation {
            return if (rotationDegree == 0 || rotationDegree == 180) LANDSCAPE else PORTRAIT
        }
    }
}
