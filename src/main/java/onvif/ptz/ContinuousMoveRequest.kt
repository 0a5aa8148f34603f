/*
 * Builds the SOAP body for an ONVIF PTZ ContinuousMove call. It pans and tilts the given media
 * profile at velocity x, y, holds zoom speed at 0, and reports a custom request type.
 */
package onvif.ptz

import be.teletask.onvif.requests.RequestType

import be.teletask.onvif.requests.SoapRequest

class ContinuousMoveRequest(
    private val mediaProfileToken: String,
    private val x: Float,
    private val y: Float
) : SoapRequest {

    override fun getType(): RequestType = RequestType.CUSTOM
    
    /**
     * Floats are written with Kotlin's default formatting, so x = -0.5f appears as x="-0.5".
     */
    override fun xmlBody(): String = """
        <ContinuousMove xmlns="http://www.onvif.org/ver20/ptz/wsdl">
            <tptz:ProfileToken>$mediaProfileToken</tptz:ProfileToken>
            <tptz:Velocity>
                <tt:PanTilt x="$x" y="$y"/>
                <tt:Zoom x="0"/>
            </tptz:Velocity>
        </ContinuousMove>
    """.trimIndent()

    override fun toString(): String {
        return xmlBody()
    }
}
