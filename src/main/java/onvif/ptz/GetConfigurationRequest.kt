/*
 * Builds the SOAP body that asks an ONVIF PTZ service for the configuration named by the given
 * token. It reports a custom request type, and toString returns the same XML.
 */
package onvif.ptz

import be.teletask.onvif.requests.RequestType

import be.teletask.onvif.requests.SoapRequest

class GetConfigurationRequest(private val token: String) : SoapRequest {

    override fun getType(): RequestType = RequestType.CUSTOM

    override fun xmlBody(): String = """
        <GetConfiguration xmlns="http://www.onvif.org/ver20/ptz/wsdl">
            <PTZConfigurationToken>$token</PTZConfigurationToken>
        </GetConfiguration>
    """.trimIndent()

    override fun toString(): String {
        return xmlBody()
    }
}
