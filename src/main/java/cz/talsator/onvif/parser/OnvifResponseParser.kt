package cz.talsator.onvif.parser

import cz.talsator.onvif.models.Hostname
import cz.talsator.onvif.models.MediaProfile
import java.io.IOException
import javax.xml.xpath.XPathExpressionException
import org.xml.sax.SAXException

interface OnvifResponseParser {
    /**
     * These return Any, so callers must cast the result themselves.
     */
    fun parsePtzConfiguration(ptzConfigurationXml: String): Any
    fun parsePtzConfigurations(ptzConfigurationsXml: String): Any
    fun parsePtzNode(ptzNodeXml: String): Any

    @Throws(IOException::class, XPathExpressionException::class, SAXException::class)
    fun parseMediaProfiles(mediaProfilesXml: String): List<MediaProfile>

    @Throws(IOException::class, XPathExpressionException::class, SAXException::class)
    fun parseHostname(getHostnameXml: String): Hostname
}
