// Stand-in for ONVIF-Java (be.teletask.onvif, JitPack only): receives the device information (called members only).
package be.teletask.onvif.listeners;

import be.teletask.onvif.models.ConnectionInfo;
import be.teletask.onvif.models.OnvifDeviceInformation;

public interface CameraInfoCallback {
    void onDeviceInformationReceived(ConnectionInfo device, OnvifDeviceInformation deviceInformation);
}
