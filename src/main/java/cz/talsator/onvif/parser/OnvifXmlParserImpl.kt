/*
 * Turns ONVIF SOAP response bodies, passed in as strings, into PTZ configuration, PTZ node, media
 * profile and hostname models. Each public parse method builds a DOM document with the shared
 * builder. It then calls small private helpers, and each helper runs one absolute XPath expression
 * against that document and converts the text it finds. The Result-returning methods catch every
 * Exception and return it as a failure, while the media profile and hostname methods let
 * exceptions reach the caller. Helpers share no state besides the companion's XPath and document
 * builder, so once the document exists they can run in any order.
 */
package cz.talsator.onvif.parser

import cz.talsator.onvif.exceptions.OnvifXmlEmptyException
import cz.talsator.onvif.models.Axis
import cz.talsator.onvif.models.Hostname
import cz.talsator.onvif.models.MediaProfile
import cz.talsator.onvif.models.PtzConfiguration
import cz.talsator.onvif.models.PtzNode
import cz.talsator.onvif.models.PtzPanTiltSpace
import cz.talsator.onvif.models.PtzPresetTourOperation
import cz.talsator.onvif.models.PtzSpeedSpace
import cz.talsator.onvif.models.PtzZoomSpace

import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathFactory

import org.w3c.dom.Document
import org.w3c.dom.Node
import org.w3c.dom.NodeList

import timber.log.Timber

/**
 * Holds no per-instance state, so every instance uses the same companion parser objects.
 */
class OnvifXmlParserImpl : OnvifResponseParser {
    companion object {
        /**
         * One XPath object compiles every expression in this class, and each helper compiles its
         * expressions again on every call rather than caching them.
         */
        private val xPath = XPathFactory.newInstance().newXPath()
        /**
         * Shared by every parse call and every instance. If setFeature throws because the platform
         * parser does not know the feature, runCatching drops the error and the builder is still
         * created.
         */
        private val documentBuilder = DocumentBuilderFactory.newInstance().apply {
            // Refuse DTDs and entity expansion where the platform parser supports it
            runCatching { setFeature("http://apache.org/xml/features/disallow-doctype-decl", true) }
            isExpandEntityReferences = false
        }.newDocumentBuilder()
    }

    /**
     * Reads one pan/tilt space, named by space (e.g. AbsolutePanTiltPositionSpace), from a
     * GetNodeResponse. URIs containing "generic" in any case fill only genericUri, and any other
     * URI sets uri plus the X and Y ranges read at the same index. The -1..1 defaults stay when
     * only a generic URI exists, and the generic ranges are -1..1 whatever the XML says. Returns
     * null when no non-empty URI of either kind is found.
     */
    private fun parsePanTiltSpace(xmlDoc: Document, space: String): PtzPanTiltSpace? {
        var xAxisPosition = Axis(
            minimum = -1.0F,
            maximum = 1.0F,
        )
        var yAxisPosition = Axis(
            minimum = -1.0F,
            maximum = 1.0F,
        )
        // Holds the URI elements of every matching space element, in document order. Index i here
        // is taken to line up with index i in the Min/Max node lists below.
        val uris = xPath.compile("/Envelope/Body/GetNodeResponse/PTZNode/SupportedPTZSpaces/$space/URI")
            .evaluate(xmlDoc, XPathConstants.NODESET) as NodeList
        val xPathExpressionXMin = xPath.compile("/Envelope/Body/GetNodeResponse/PTZNode/SupportedPTZSpaces/$space/XRange/Min")
        val xPathExpressionXMax = xPath.compile("/Envelope/Body/GetNodeResponse/PTZNode/SupportedPTZSpaces/$space/XRange/Max")
        val xPathExpressionYMin = xPath.compile("/Envelope/Body/GetNodeResponse/PTZNode/SupportedPTZSpaces/$space/YRange/Min")
        val xPathExpressionYMax = xPath.compile("/Envelope/Body/GetNodeResponse/PTZNode/SupportedPTZSpaces/$space/YRange/Max")
        var uriString: String? = null
        var uriStringGeneric: String? = null

        // Example: URIs [".../PositionGenericSpace", ".../DegreesSpace"]. At i=0 the generic URI
        // is stored, and at i=1 the second URI is stored with XRange Min[1]/Max[1] and YRange
        // Min[1]/Max[1]. With two non-generic URIs, the later one wins.
        for (i in 0 until uris.length) {
            if (uris.item(i).textContent.contains("generic", ignoreCase = true)) {
                uriStringGeneric = uris.item(i).textContent
            } else {
                uriString = uris.item(i).textContent
                // item(i) returns null when there are fewer range elements than URIs, and toFloat
                // throws on non-numeric text. Both errors surface as a failed Result from
                // parsePtzNode.
                xAxisPosition = Axis(
                    minimum = (xPathExpressionXMin.evaluate(xmlDoc, XPathConstants.NODESET) as NodeList).item(i).textContent.toFloat(),
                    maximum = (xPathExpressionXMax.evaluate(xmlDoc, XPathConstants.NODESET) as NodeList).item(i).textContent.toFloat(),
                )
                yAxisPosition = Axis(
                    minimum = (xPathExpressionYMin.evaluate(xmlDoc, XPathConstants.NODESET) as NodeList).item(i).textContent.toFloat(),
                    maximum = (xPathExpressionYMax.evaluate(xmlDoc, XPathConstants.NODESET) as NodeList).item(i).textContent.toFloat(),
                )
            }
        }

        // A URI element that is present but has empty text counts as absent here. A generic-only
        // space still yields an object, with uri "" and the default ranges.
        if (uriString != null && uriString.isNotEmpty() || uriStringGeneric != null && uriStringGeneric.isNotEmpty()) {
            return PtzPanTiltSpace(
                uri = uriString ?: "",
                xRange = xAxisPosition,
                yRange = yAxisPosition,
                genericUri = uriStringGeneric ?: "",
                genericXRange = Axis(minimum = -1.0F, maximum = 1.0F),
                genericYRange = Axis(minimum = -1.0F, maximum = 1.0F),
            )
        } else {
            return null
        }
    }

    /**
     * Maps each supported preset tour operation text to the enum by upper-casing it, e.g. "Start"
     * becomes START. Order follows the document, and the list is empty when none are listed.
     */
    private fun parsePresetTours(xmlDoc: Document): List<PtzPresetTourOperation> {
        val ptzPresetTourOperations = mutableListOf<PtzPresetTourOperation>()
        val tours = xPath.compile("/Envelope/Body/GetNodeResponse/PTZNode/Extension/SupportedPresetTour/PTZPresetTourOperation")
            .evaluate(xmlDoc, XPathConstants.NODESET) as NodeList
        for (i in 0 until tours.length) {
            // Inserting at i appends, since the list already holds i items. enumValueOf throws
            // IllegalArgumentException for text with no matching constant, which makes the whole
            // parsePtzNode call fail.
            ptzPresetTourOperations.add(i, enumValueOf<PtzPresetTourOperation>(tours.item(i).textContent.uppercase()))
        }
        return ptzPresetTourOperations
    }

    /**
     * Unlike the pan/tilt and zoom readers, uses only the first URI and the first XRange of the
     * space and does not separate generic URIs. Returns null when the space has no URI.
     */
    private fun parseSpeedSpace(xmlDoc: Document, space: String): PtzSpeedSpace? {
        val xPathExpressionUri = xPath.compile("/Envelope/Body/GetNodeResponse/PTZNode/SupportedPTZSpaces/$space/URI")
        val uris = xPathExpressionUri.evaluate(xmlDoc, XPathConstants.NODESET) as NodeList
        val xPathExpressionXMin = xPath.compile("/Envelope/Body/GetNodeResponse/PTZNode/SupportedPTZSpaces/$space/XRange/Min")
        val xPathExpressionXMax = xPath.compile("/Envelope/Body/GetNodeResponse/PTZNode/SupportedPTZSpaces/$space/XRange/Max")

        // A URI without XRange Min/Max makes item(0) return null, and the call then throws.
        if (uris.length > 0) {
            val minimum = (xPathExpressionXMin.evaluate(xmlDoc, XPathConstants.NODESET) as NodeList).item(0).textContent.toFloat()
            val maximum = (xPathExpressionXMax.evaluate(xmlDoc, XPathConstants.NODESET) as NodeList).item(0).textContent.toFloat()
            return PtzSpeedSpace(
                uri = uris.item(0).textContent,
                xRange = Axis(
                    minimum = minimum,
                    maximum = maximum,
                ),
            )
        } else {
            return null
        }
    }

    /**
     * Evaluating as NODE yields null when the token attribute is missing. The cast to the non-null
     * Node then throws, failing parsePtzNode.
     */
    private fun parseNodeToken(xmlDoc: Document): String {
        return (xPath.compile("/Envelope/Body/GetNodeResponse/PTZNode/@token")
            .evaluate(xmlDoc, XPathConstants.NODE) as Node).textContent
    }

    /**
     * Same scheme as parsePanTiltSpace with only an X range. Generic URIs fill genericUri, and the
     * last non-generic URI sets uri and its range from the same index. The generic range is fixed
     * at -1..1, and null means no non-empty URI was found.
     */
    private fun parseZoomSpace(xmlDoc: Document, space: String): PtzZoomSpace? {
        var xAxisPosition = Axis(
            minimum = -1.0F,
            maximum = 1.0F,
        )
        val uris = xPath.compile("/Envelope/Body/GetNodeResponse/PTZNode/SupportedPTZSpaces/$space/URI")
            .evaluate(xmlDoc, XPathConstants.NODESET) as NodeList
        val xPathExpressionXMin = xPath.compile("/Envelope/Body/GetNodeResponse/PTZNode/SupportedPTZSpaces/$space/XRange/Min")
        val xPathExpressionXMax = xPath.compile("/Envelope/Body/GetNodeResponse/PTZNode/SupportedPTZSpaces/$space/XRange/Max")
        var uriString: String? = null
        var genericUriString: String? = null

        for (i in 0 until uris.length) {
            if (uris.item(i).textContent.contains("generic", ignoreCase = true)) {
                genericUriString = uris.item(i).textContent
            } else {
                uriString = uris.item(i).textContent
                xAxisPosition = Axis(
                    minimum = (xPathExpressionXMin.evaluate(xmlDoc, XPathConstants.NODESET) as NodeList).item(i).textContent.toFloat(),
                    maximum = (xPathExpressionXMax.evaluate(xmlDoc, XPathConstants.NODESET) as NodeList).item(i).textContent.toFloat(),
                )
            }
        }

        // Example: a space listing only a generic URI returns uri "" with xRange left at -1..1.
        if (uriString != null && uriString.isNotEmpty() || genericUriString != null && genericUriString.isNotEmpty()) {
            return PtzZoomSpace(
                uri = uriString ?: "",
                xRange = xAxisPosition,
                genericUri = genericUriString ?: "",
                genericXRange = Axis(minimum = -1.0F, maximum = 1.0F),
            )
        } else {
            return null
        }
    }

    /**
     * String evaluation returns an empty string both when the element is missing and when it has
     * no text. These presence checks therefore report false in either case.
     */
    private fun hasDefaultAbsolutePanTiltPositionSpace(xmlDoc: Document): Boolean {
        val queryResult = xPath.compile("/Envelope/Body/GetConfigurationResponse/PTZConfiguration/DefaultAbsolutePantTiltPositionSpace")
            .evaluate(xmlDoc)
        return queryResult.isNotEmpty()
    }

    private fun hasDefaultAbsoluteZoomPositionSpace(xmlDoc: Document): Boolean {
        val queryResult = xPath.compile("/Envelope/Body/GetConfigurationResponse/PTZConfiguration/DefaultAbsoluteZoomPositionSpace")
            .evaluate(xmlDoc)
        return queryResult.isNotEmpty()
    }

    private fun hasDefaultContinuousPanTiltVelocitySpace(xmlDoc: Document): Boolean {
        val queryResult = xPath.compile("/Envelope/Body/GetConfigurationResponse/PTZConfiguration/DefaultContinuousPanTiltVelocitySpace")
            .evaluate(xmlDoc)
        return queryResult.isNotEmpty()
    }

    private fun hasDefaultContinuousZoomVelocitySpace(xmlDoc: Document): Boolean {
        val queryResult = xPath.compile("/Envelope/Body/GetConfigurationResponse/PTZConfiguration/DefaultContinuousZoomVelocitySpace")
            .evaluate(xmlDoc)
        return queryResult.isNotEmpty()
    }

    /**
     * Returns null only when the element is absent, while a present but empty element yields "".
     * The node-set query is needed because string evaluation alone cannot tell these two cases
     * apart.
     */
    private fun getDefaultPtzTimeout(xmlDoc: Document): String? {
        val queryExpression = xPath.compile("/Envelope/Body/GetConfigurationResponse/PTZConfiguration/DefaultPTZTimeout")
        val queryResult = queryExpression.evaluate(xmlDoc, XPathConstants.NODESET) as NodeList
        return if (queryResult.length == 0) null else queryExpression.evaluate(xmlDoc)
    }

    private fun hasDefaultRelativePanTiltTranslationSpace(xmlDoc: Document): Boolean {
        val queryResult = xPath.compile("/Envelope/Body/GetConfigurationResponse/PTZConfiguration/DefaultRelativePanTiltTranslationSpace")
            .evaluate(xmlDoc)
        return queryResult.isNotEmpty()
    }

    private fun hasDefaultRelativeZoomTranslationSpace(xmlDoc: Document): Boolean {
        val queryResult = xPath.compile("/Envelope/Body/GetConfigurationResponse/PTZConfiguration/DefaultRelativeZoomTranslationSpace")
            .evaluate(xmlDoc)
        return queryResult.isNotEmpty()
    }

    /**
     * toIntOrNull gives null for a missing element and for non-integer text such as "" or "1.5".
     * The other ramp readers and getUseCount behave the same.
     */
    private fun getMoveRamp(xmlDoc: Document): Int? {
        return xPath.compile("/Envelope/Body/GetConfigurationResponse/PTZConfiguration/MoveRamp")
            .evaluate(xmlDoc).toIntOrNull()
    }

    /**
     * A missing Name yields "" rather than null or an error, and getConfigurationToken does the
     * same for a missing token.
     */
    private fun getConfigurationName(xmlDoc: Document): String {
        return xPath.compile("/Envelope/Body/GetConfigurationResponse/PTZConfiguration/Name")
            .evaluate(xmlDoc)
    }

    /**
     * Uses the same absent-versus-empty split as getDefaultPtzTimeout: it returns null only when
     * no NodeToken element exists.
     */
    private fun getConfigurationNodeToken(xmlDoc: Document): String? {
        val queryExpression = xPath.compile("/Envelope/Body/GetConfigurationResponse/PTZConfiguration/NodeToken")
        val queryResult = queryExpression.evaluate(xmlDoc, XPathConstants.NODESET) as NodeList
        return if (queryResult.length == 0) null else queryExpression.evaluate(xmlDoc)
    }

    private fun getPresetRamp(xmlDoc: Document): Int? {
        return xPath.compile("/Envelope/Body/GetConfigurationResponse/PTZConfiguration/PresetRamp")
            .evaluate(xmlDoc).toIntOrNull()
    }

    private fun getPresetTourRamp(xmlDoc: Document): Int? {
        return xPath.compile("/Envelope/Body/GetConfigurationResponse/PTZConfiguration/PresetTourRamp")
            .evaluate(xmlDoc).toIntOrNull()
    }

    private fun getConfigurationToken(xmlDoc: Document): String {
        return xPath.compile("/Envelope/Body/GetConfigurationResponse/PTZConfiguration/@token")
            .evaluate(xmlDoc)
    }

    private fun getUseCount(xmlDoc: Document): Int? {
        return xPath.compile("/Envelope/Body/GetConfigurationResponse/PTZConfiguration/UseCount")
            .evaluate(xmlDoc).toIntOrNull()
    }

    /**
     * Reads the token attribute of every PTZConfiguration in a GetConfigurationsResponse (plural),
     * in document order. If there are no tokens, the list is empty.
     */
    private fun getConfigurationTokens(xmlDoc: Document): List<String> {
        val tokens = mutableListOf<String>()
        val queryResult = xPath.compile("/Envelope/Body/GetConfigurationsResponse/PTZConfiguration/@token")
            .evaluate(xmlDoc, XPathConstants.NODESET) as NodeList
        for (i in 0 until queryResult.length) {
            tokens.add(queryResult.item(i).textContent)
        }
        return tokens.toList()
    }

    /**
     * toBoolean is true only for text equal to "true" ignoring case, so a missing element, "1" or
     * "yes" all give false. isGeoMove and isHomeSupported behave the same.
     */
    private fun isFixedHomePosition(xmlDoc: Document): Boolean {
        return xPath.compile("/Envelope/Body/GetNodeResponse/PTZNode/FixedHomePosition")
            .evaluate(xmlDoc).toBoolean()
    }

    private fun isGeoMove(xmlDoc: Document): Boolean {
        return xPath.compile("/Envelope/Body/GetNodeResponse/PTZNode/GeoMove")
            .evaluate(xmlDoc).toBoolean()
    }

    private fun isHomeSupported(xmlDoc: Document): Boolean {
        return xPath.compile("/Envelope/Body/GetNodeResponse/PTZNode/HomeSupported")
            .evaluate(xmlDoc).toBoolean()
    }

    /**
     * A missing or non-integer value falls back to 0 here, unlike the configuration readers, which
     * return null.
     */
    private fun getMaximumNumberOfPresetTours(xmlDoc: Document): Int {
        return xPath.compile("/Envelope/Body/GetNodeResponse/PTZNode/Extension/SupportedPresetTour/MaximumNumberOfPresetTours")
            .evaluate(xmlDoc).toIntOrNull() ?: 0
    }

    private fun getMaximumNumberOfPresets(xmlDoc: Document): Int {
        return xPath.compile("/Envelope/Body/GetNodeResponse/PTZNode/MaximumNumberOfPresets")
            .evaluate(xmlDoc).toIntOrNull() ?: 0
    }

    private fun getNodeName(xmlDoc: Document): String {
        return xPath.compile("/Envelope/Body/GetNodeResponse/PTZNode/Name").evaluate(xmlDoc)
    }

    /**
     * Empty input fails with OnvifXmlEmptyException before any parsing. Otherwise all fields come
     * from one GetConfigurationResponse document, and malformed XML or any exception from the
     * helpers is returned as a failure rather than thrown.
     */
    override fun parsePtzConfiguration(ptzConfigurationXml: String): Result<PtzConfiguration> {
        return try {
            if (ptzConfigurationXml.isEmpty()) {
                Result.failure(OnvifXmlEmptyException)
            } else {
                val xmlDocument = documentBuilder.parse(ptzConfigurationXml.byteInputStream())

                val token = getConfigurationToken(xmlDocument)
                val name = getConfigurationName(xmlDocument)
                val useCount = getUseCount(xmlDocument)
                val moveRamp = getMoveRamp(xmlDocument)
                val presetRamp = getPresetRamp(xmlDocument)
                val presetTourRamp = getPresetTourRamp(xmlDocument)
                val nodeToken = getConfigurationNodeToken(xmlDocument)
                val hasDefaultAbsolutePantTiltPositionSpace = hasDefaultAbsolutePanTiltPositionSpace(xmlDocument)
                val hasDefaultAbsoluteZoomPositionSpace = hasDefaultAbsoluteZoomPositionSpace(xmlDocument)
                val hasDefaultRelativePanTiltTranslationSpace = hasDefaultRelativePanTiltTranslationSpace(xmlDocument)
                val hasDefaultRelativeZoomTranslationSpace = hasDefaultRelativeZoomTranslationSpace(xmlDocument)
                val hasDefaultContinuousPanTiltVelocitySpace = hasDefaultContinuousPanTiltVelocitySpace(xmlDocument)
                val hasDefaultContinuousZoomVelocitySpace = hasDefaultContinuousZoomVelocitySpace(xmlDocument)
                // Example: with no DefaultPTZTimeout element the value is "PT300S", while an empty
                // DefaultPTZTimeout element keeps "".
                val defaultPtzTimeout = getDefaultPtzTimeout(xmlDocument) ?: "PT300S"

                Result.success(
                    PtzConfiguration(
                        token = token,
                        name = name,
                        useCount = useCount,
                        moveRamp = moveRamp,
                        presetRamp = presetRamp,
                        presetTourRamp = presetTourRamp,
                        nodeToken = nodeToken,
                        defaultAbsolutePantTiltPositionSpace = hasDefaultAbsolutePantTiltPositionSpace,
                        defaultAbsoluteZoomPositionSpace = hasDefaultAbsoluteZoomPositionSpace,
                        defaultRelativePanTiltTranslationSpace = hasDefaultRelativePanTiltTranslationSpace,
                        defaultRelativeZoomTranslationSpace = hasDefaultRelativeZoomTranslationSpace,
                        defaultContinuousPanTiltVelocitySpace = hasDefaultContinuousPanTiltVelocitySpace,
                        defaultContinuousZoomVelocitySpace = hasDefaultContinuousZoomVelocitySpace,
                        defaultPTZTimeout = defaultPtzTimeout,
                    ),
                )
            }
        } catch (exception: Exception) {
            Result.failure(exception)
        }
    }

    /**
     * Unlike the other Result methods, empty input is a success with an empty list, not an
     * OnvifXmlEmptyException failure. Malformed XML still becomes a failure.
     */
    override fun parsePtzConfigurations(ptzConfigurationsXml: String): Result<List<String>> {
        return try {
            val tokens = if (ptzConfigurationsXml.isEmpty()) {
                emptyList()
            } else {
                val xmlDocument = documentBuilder.parse(ptzConfigurationsXml.byteInputStream())
                getConfigurationTokens(xmlDocument)
            }
            Result.success(tokens)
        } catch (exception: Exception) {
            Result.failure(exception)
        }
    }

    /**
     * Builds a PtzNode from a GetNodeResponse, and empty input fails with OnvifXmlEmptyException.
     * A missing token, an unknown preset tour operation or a malformed range number turns the
     * whole call into a failure. A missing space only leaves that field null.
     */
    override fun parsePtzNode(ptzNodeXml: String): Result<PtzNode> {
        return try {
            if (ptzNodeXml.isEmpty()) {
                Result.failure(OnvifXmlEmptyException)
            } else {
                val xmlDocument = documentBuilder.parse(ptzNodeXml.byteInputStream())

                val token = parseNodeToken(xmlDocument)
                val fixedHomePosition = isFixedHomePosition(xmlDocument)
                val geoMove = isGeoMove(xmlDocument)
                val name = getNodeName(xmlDocument)
                val homeSupported = isHomeSupported(xmlDocument)
                val maximumNumberOfPresets = getMaximumNumberOfPresets(xmlDocument)
                val maximumNumberOfPresetTours = getMaximumNumberOfPresetTours(xmlDocument)
                val presetTours = parsePresetTours(xmlDocument)
                // Pan/tilt and zoom spaces go through the readers that separate generic URIs. The
                // two speed spaces below use parseSpeedSpace, which reads only the first entry.
                val absolutePanTiltPositionSpace = parsePanTiltSpace(xmlDocument, "AbsolutePanTiltPositionSpace")
                val absoluteZoomPositionSpace = parseZoomSpace(xmlDocument, "AbsoluteZoomPositionSpace")
                val relativePanTiltTranslationSpace = parsePanTiltSpace(xmlDocument, "RelativePanTiltTranslationSpace")
                val relativeZoomTranslationSpace = parseZoomSpace(xmlDocument, "RelativeZoomTranslationSpace")
                val continuousPanTiltVelocitySpace = parsePanTiltSpace(xmlDocument, "ContinuousPanTiltVelocitySpace")
                val continuousZoomVelocitySpace = parseZoomSpace(xmlDocument, "ContinuousZoomVelocitySpace")
                val panTiltSpeedSpace = parseSpeedSpace(xmlDocument, "PanTiltSpeedSpace")
                val zoomSpeedSpace = parseSpeedSpace(xmlDocument, "ZoomSpeedSpace")

                Result.success(
                    PtzNode(
                        token = token,
                        fixedHomePosition = fixedHomePosition,
                        geoMove = geoMove,
                        name = name,
                        homeSupported = homeSupported,
                        maximumNumberOfPresets = maximumNumberOfPresets,
                        maximumNumberOfPresetTours = maximumNumberOfPresetTours,
                        ptzPresetTourOperation = presetTours,
                        absolutePanTiltPositionSpace = absolutePanTiltPositionSpace,
                        absoluteZoomPositionSpace = absoluteZoomPositionSpace,
                        relativePanTiltTranslationSpace = relativePanTiltTranslationSpace,
                        relativeZoomTranslationSpace = relativeZoomTranslationSpace,
                        continuousPanTiltVelocitySpace = continuousPanTiltVelocitySpace,
                        continuousZoomVelocitySpace = continuousZoomVelocitySpace,
                        panTiltSpeedSpace = panTiltSpeedSpace,
                        zoomSpeedSpace = zoomSpeedSpace,
                    ),
                )
            }
        } catch (exception: Exception) {
            Result.failure(exception)
        }
    }

    /**
     * Returns one MediaProfile per Profiles element of a GetProfilesResponse, in document order.
     * There is no try/catch, so an empty or malformed string makes parse throw. A profile without
     * a numeric width or height makes toInt throw NumberFormatException to the caller.
     */
    override fun parseMediaProfiles(mediaProfilesXml: String): List<MediaProfile> {
        val result = mutableListOf<MediaProfile>()
        val xmlDoc = documentBuilder.parse(mediaProfilesXml.byteInputStream())
        val profiles = xPath.compile("/Envelope/Body/GetProfilesResponse/Profiles")
            .evaluate(xmlDoc, XPathConstants.NODESET) as NodeList
        for (i in 0 until profiles.length) {
            // XPath positions are 1-based
            val path = i + 1
            // Profiles[$path] selects the path-th Profiles child. This matches item(i) of the node
            // list as long as all profiles sit under one GetProfilesResponse.
            val name = xPath.compile("/Envelope/Body/GetProfilesResponse/Profiles[$path]/Name")
                .evaluate(xmlDoc)
            val token = xPath.compile("/Envelope/Body/GetProfilesResponse/Profiles[$path]/@token")
                .evaluate(xmlDoc)
            // The expression is absolute, so the context node profiles.item(i) does not narrow it.
            // The Profiles[$path] predicate is what picks this profile.
            val width = xPath.compile("/Envelope/Body/GetProfilesResponse/Profiles[$path]/VideoEncoderConfiguration/Resolution/Width")
                .evaluate(profiles.item(i))
                .toInt()
            val height = xPath.compile("/Envelope/Body/GetProfilesResponse/Profiles[$path]/VideoEncoderConfiguration/Resolution/Height")
                .evaluate(profiles.item(i))
                .toInt()
            Timber.tag("MediaProfile").d("name: $name. token: $token. width: $width. height: $height")
            result.add(
                MediaProfile(
                    name = name,
                    token = token,
                    width = width,
                    height = height,
                ),
            )
        }
        Timber.tag("MediaProfile").d("Parsed media profiles: $result")
        return result
    }

    /**
     * Reads FromDHCP and Name from a GetHostnameResponse without catching parse exceptions. A
     * missing FromDHCP gives false, and a missing Name gives "".
     */
    override fun parseHostname(getHostnameXml: String): Hostname {
        val xmlDoc = documentBuilder.parse(getHostnameXml.byteInputStream())
        val fromDhcp = xPath.compile("/Envelope/Body/GetHostnameResponse/HostnameInformation/FromDHCP")
            .evaluate(xmlDoc)
            .toBoolean()
        val hostname = xPath.compile("/Envelope/Body/GetHostnameResponse/HostnameInformation/Name")
            .evaluate(xmlDoc)
        return Hostname(fromDhcp, hostname)
    }
}
