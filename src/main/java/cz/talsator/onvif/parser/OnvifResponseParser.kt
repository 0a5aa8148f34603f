/*
 * Defines the contract for turning ONVIF response XML strings into models. The PTZ parsers report
 * failure inside a Result. The media profile and hostname parsers throw instead, and @Throws
 * declares the IO, XPath and SAX exceptions for Java callers.
 */
package cz.talsator.onvif.parser

import cz.talsator.onvif.models.Hostname
import cz.talsator.onvif.models.MediaProfile
import cz.talsator.onvif.models.PtzConfiguration
import cz.talsator.onvif.models.PtzNode
import java.io.IOException
import javax.xml.xpath.XPathExpressionException
import org.xml.sax.SAXException

interface OnvifResponseParser {
    fun parsePtzConfiguration(ptzConfigurationXml: String): Result<PtzConfiguration>
    /**
     * Returns a list of strings, not PtzConfiguration objects as the single-item parser does.
     */
    fun parsePtzConfigurations(ptzConfigurationsXml: String): Result<List<String>>
    fun parsePtzNode(ptzNodeXml: String): Result<PtzNode>

    @Throws(IOException::class, XPathExpressionException::class, SAXException::class)
    fun parseMediaProfiles(mediaProfilesXml: String): List<MediaProfile>

    @Throws(IOException::class, XPathExpressionException::class, SAXException::class)
    fun parseHostname(getHostnameXml: String): Hostname
}
