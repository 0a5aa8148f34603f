/*
 * Builds the SOAP body for an ONVIF PTZ Stop call on the given media profile. Both PanTilt and
 * Zoom are set to true, so pan, tilt and zoom motion all stop, including motion started by
 * ContinuousMove.
 */
package onvif.ptz

import be.teletask.onvif.requests.RequestType

import be.teletask.onvif.requests.SoapRequest

class StopRequest(private val mediaProfileToken: String) : SoapRequest {

    override fun getType(): RequestType = RequestType.CUSTOM

    override fun xmlBody(): String = """
        <Stop xmlns="http://www.onvif.org/ver20/ptz/wsdl">
            <tptz:ProfileToken>$mediaProfileToken</tptz:ProfileToken>
            <tptz:PanTilt>true</tptz:PanTilt>
            <tptz:Zoom>true</tptz:Zoom>
        </Stop>
    """.trimIndent()

    override fun toString(): String {
        return xmlBody()
    }
}
