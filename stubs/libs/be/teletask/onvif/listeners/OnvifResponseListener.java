// Stand-in for ONVIF-Java (be.teletask.onvif, JitPack only): receives a custom request's answer, or any answer a typed request could not read, and a failed request's error (called members only).
package be.teletask.onvif.listeners;

import be.teletask.onvif.models.ConnectionInfo;
import be.teletask.onvif.responses.OnvifResponse;

public interface OnvifResponseListener {
    void onResponse(ConnectionInfo device, OnvifResponse<?> response);

    // A request that failed: the HTTP status and body, or -1 and the message when no answer came (no connection, a
    // refused login). A listener that takes no errors gets the message as its answer.
    default void onError(ConnectionInfo device, int errorCode, String errorMessage) {
        onResponse(device, new OnvifResponse<>(errorMessage));
    }
}
