// Stand-in for ONVIF-Java (be.teletask.onvif, JitPack only): receives a custom request's answer, or any answer a typed request could not read (called members only).
package be.teletask.onvif.listeners;

import be.teletask.onvif.models.ConnectionInfo;
import be.teletask.onvif.responses.OnvifResponse;

public interface OnvifResponseListener {
    void onResponse(ConnectionInfo device, OnvifResponse<?> response);
}
