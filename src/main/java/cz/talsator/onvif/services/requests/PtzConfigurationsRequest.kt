package cz.talsator.onvif.services.requests

import be.teletask.onvif.requests.RequestType
import be.teletask.onvif.requests.SoapRequest

class PtzConfigurationsRequest : SoapRequest {

    override fun getType(): RequestType = RequestType.CUSTOM

    override fun xmlBody(): String = "<GetConfigurations xmlns=\"http://www.onvif.org/ver20/ptz/wsdl\"/>"
}
