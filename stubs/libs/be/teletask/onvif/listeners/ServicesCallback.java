// Stand-in for ONVIF-Java (be.teletask.onvif, JitPack only): receives the services (called members only).
package be.teletask.onvif.listeners;

import be.teletask.onvif.models.ConnectionInfo;
import be.teletask.onvif.models.OnvifServices;

public interface ServicesCallback {
    void onServicesReceived(ConnectionInfo device, OnvifServices services);
}
