// Stand-in for ONVIF-Java (be.teletask.onvif, JitPack only): receives a profile's snapshot URI (called members only).
package be.teletask.onvif.listeners;

import be.teletask.onvif.models.ConnectionInfo;

public interface SnapshotUriCallback {
    void onSnapshotUriReceived(ConnectionInfo device, String uri);
}
