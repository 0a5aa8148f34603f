package cz.talsator.onvif.services.requests

import be.teletask.onvif.requests.RequestType
import be.teletask.onvif.requests.SoapRequest

class HostnameRequest : SoapRequest {

    override fun getType(): RequestType = RequestType.CUSTOM

    override fun xmlBody(): String = "<GetHostname xmlns=\"http://www.onvif.org/ver10/device/wsdl\"/>"
}
