/*
 * Outcome of a camera connection: success carries the RTSP stream Uri, functionality, manufacturer
 * and model, while failure and loading carry nothing.
 */
package cz.talsator.monitoring.ui.monitoring.master.models

import android.net.Uri
import cz.talsator.onvif.models.VideoCameraFunctionality

sealed interface ConnectResult {
    data class Success(val rtspUri: Uri, val functionality: VideoCameraFunctionality, val manufacturer: String, val model: String) : ConnectResult
    data object Failure : ConnectResult
    data object Loading : ConnectResult
}
