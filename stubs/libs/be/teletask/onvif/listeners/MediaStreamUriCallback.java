// Stand-in for ONVIF-Java (be.teletask.onvif, JitPack only): receives a profile's stream URI (called members only).
package be.teletask.onvif.listeners;

import be.teletask.onvif.models.ConnectionInfo;

public interface MediaStreamUriCallback {
    void onMediaStreamUriReceived(ConnectionInfo device, String uri);
}
