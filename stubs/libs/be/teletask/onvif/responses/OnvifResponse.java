// Stand-in for ONVIF-Java (be.teletask.onvif, JitPack only): a device answer as raw XML (called members only).
package be.teletask.onvif.responses;

public class OnvifResponse<T> {
    private final String xml;

    public OnvifResponse(String xml) {
        this.xml = xml;
    }

    public String getXml() {
        return xml;
    }
}
