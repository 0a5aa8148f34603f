/*
 * Builds the SOAP body that asks an ONVIF PTZ service for the node named by the given token. It is
 * sent as a custom request type, and toString returns that XML.
 */
package onvif.ptz

import be.teletask.onvif.requests.RequestType

import be.teletask.onvif.requests.SoapRequest

class GetNodeRequest(private val nodeToken: String) : SoapRequest {

    override fun getType(): RequestType = RequestType.CUSTOM

    override fun xmlBody(): String = """
        <GetNode xmlns="http://www.onvif.org/ver20/ptz/wsdl">
            <NodeToken>$nodeToken</NodeToken>
        </GetNode>
    """.trimIndent()

    override fun toString(): String {
        return xmlBody()
    }
}
