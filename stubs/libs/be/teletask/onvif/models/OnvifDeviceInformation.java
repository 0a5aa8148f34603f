// Stand-in for ONVIF-Java (be.teletask.onvif, JitPack only): what GetDeviceInformation answers (called members only).
package be.teletask.onvif.models;

public class OnvifDeviceInformation {
    private final String manufacturer;
    private final String model;

    public OnvifDeviceInformation(String manufacturer, String model) {
        this.manufacturer = manufacturer;
        this.model = model;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }
}
