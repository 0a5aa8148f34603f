// Stand-in for ONVIF-Java (be.teletask.onvif, JitPack only): the service paths of a device and the one the next custom request goes to (called members only).
package be.teletask.onvif.models;

public class OnvifServices {
    private String devicePath = "/onvif/device_service";
    private String mediaPath = "/onvif/media_service";
    private String ptzPath = "/onvif/ptz_service";
    private String currentPath = devicePath;

    public String getDevicePath() {
        return devicePath;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public String getPtzPath() {
        return ptzPath;
    }

    public void usePath(String path) {
        currentPath = path;
    }

    public String getCurrentPath() {
        return currentPath;
    }

    // Takes the paths of the services a GetServices answer lists.
    public void setPaths(String device, String media, String ptz) {
        if (device != null) devicePath = device;
        if (media != null) mediaPath = media;
        if (ptz != null) ptzPath = ptz;
    }

    @Override
    public String toString() {
        return "OnvifServices{device=" + devicePath + ", media=" + mediaPath + ", ptz=" + ptzPath + "}";
    }
}
