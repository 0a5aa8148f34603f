// Stand-in for ONVIF-Java (be.teletask.onvif, JitPack only): a SOAP request the app builds: its type and body, wrapped in an envelope by toXml (called members only).
package be.teletask.onvif.requests;

public interface SoapRequest {
    RequestType getType();

    String xmlBody();

    default String toXml() {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\""
                + " xmlns:tds=\"http://www.onvif.org/ver10/device/wsdl\""
                + " xmlns:trt=\"http://www.onvif.org/ver10/media/wsdl\""
                + " xmlns:tptz=\"http://www.onvif.org/ver20/ptz/wsdl\""
                + " xmlns:tt=\"http://www.onvif.org/ver10/schema\">"
                + "<soap:Body>" + xmlBody() + "</soap:Body></soap:Envelope>";
    }
}
