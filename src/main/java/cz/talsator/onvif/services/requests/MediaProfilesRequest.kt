package cz.talsator.onvif.services.requests

import be.teletask.onvif.requests.RequestType
import be.teletask.onvif.requests.SoapRequest

class MediaProfilesRequest : SoapRequest {

    override fun getType(): RequestType = RequestType.CUSTOM

    override fun xmlBody(): String = "<GetProfiles xmlns=\"http://www.onvif.org/ver10/media/wsdl\"/>"
}
