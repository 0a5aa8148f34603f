// Stand-in for ONVIF-Java (be.teletask.onvif, JitPack only): what GetDeviceInformation answers (called members only).
package be.teletask.onvif.models;

public class OnvifDeviceInformation {
    private final String manufacturer;
    private final String model;
    private final String firmwareVersion;
    private final String serialNumber;
    private final String hardwareId;

    public OnvifDeviceInformation(String manufacturer, String model, String firmwareVersion, String serialNumber,
            String hardwareId) {
        this.manufacturer = manufacturer;
        this.model = model;
        this.firmwareVersion = firmwareVersion;
        this.serialNumber = serialNumber;
        this.hardwareId = hardwareId;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getHardwareId() {
        return hardwareId;
    }

    @Override
    public String toString() {
        return "OnvifDeviceInformation{manufacturer=" + manufacturer + ", model=" + model + ", firmwareVersion="
                + firmwareVersion + ", serialNumber=" + serialNumber + ", hardwareId=" + hardwareId + "}";
    }
}
