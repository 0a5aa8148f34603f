// Stand-in for ONVIF-Java (be.teletask.onvif, JitPack only): discovery callbacks (called members only).
package be.teletask.onvif.listeners;

import be.teletask.onvif.models.Device;
import java.util.List;

public interface DiscoveryListener {
    void onDiscoveryStarted();

    void onDevicesFound(List<Device> devices);
}
