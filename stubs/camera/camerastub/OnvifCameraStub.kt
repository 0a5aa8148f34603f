// Stand-in for an ONVIF IP camera (a device, not a library): SOAP over HTTP on 127.0.0.1 and a WS-Discovery responder on 127.0.0.1:3702;
// it checks the login (WS-Security UsernameToken digest on SOAP, HTTP Basic on the snapshot).
package camerastub

import com.sun.net.httpserver.HttpServer
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.Base64
import java.util.Collections

/**
 * Answers the requests the app sends: GetServices, GetDeviceInformation, GetHostname, GetProfiles, GetStreamUri,
 * GetSnapshotUri, PTZ GetConfigurations/GetConfiguration/GetNode, ContinuousMove and Stop; serves the snapshot JPEG.
 * ONVIF paths are on port 80, because the app's PTZ and snapshot calls go to the camera's host without a port.
 * A request without the camera's [user] and [password] is refused with 401 (SOAP: the NotAuthorized fault).
 */
class OnvifCameraStub(
    private val port: Int = 80, val hostname: String = "nursery-cam", var ptz: Boolean = true,
    private val user: String = "admin", private val password: String = "secret",
) {
    /** Operation name and body of every SOAP request, in order. */
    val requests: MutableList<Pair<String, String>> = Collections.synchronizedList(mutableListOf())
    val host = "127.0.0.1"
    private val base get() = "http://$host:$port"
    private val server = bind { HttpServer.create(InetSocketAddress(host, port), 0) }
    private val udp = bind { DatagramSocket(InetSocketAddress(host, 3702)) }

    /** Another test run on this machine may hold the camera's ports for a while: wait for them (2 min at most). */
    private fun <T> bind(open: () -> T): T {
        repeat(120) { try { return open() } catch (e: java.net.BindException) { Thread.sleep(1000) } }
        return open()
    }

    fun start(): OnvifCameraStub {
        server.createContext("/snapshot.jpg") { ex ->
            if (ex.requestHeaders.getFirst("Authorization") != "Basic " + Base64.getEncoder().encodeToString("$user:$password".toByteArray())) {
                ex.responseHeaders.add("WWW-Authenticate", "Basic realm=\"$hostname\"")
                ex.sendResponseHeaders(401, -1); ex.close(); return@createContext
            }
            ex.sendResponseHeaders(200, JPEG.size.toLong()); ex.responseBody.use { it.write(JPEG) }
        }
        server.createContext("/onvif") { ex ->
            val body = ex.requestBody.readBytes().decodeToString()
            val op = Regex("<(?:\\w+:)?Body[^>]*>\\s*<(?:\\w+:)?(\\w+)").find(body)?.groupValues?.get(1).orEmpty()
            requests += op to body
            val login = authorized(body)
            val answer = (if (login) answer(op, body) else envelope(NOT_AUTHORIZED)).toByteArray()
            ex.responseHeaders.add("Content-Type", "application/soap+xml; charset=utf-8")
            if (!login) ex.sendResponseHeaders(401, answer.size.toLong())
            else if (answer.isEmpty()) ex.sendResponseHeaders(400, -1)
            else ex.sendResponseHeaders(200, answer.size.toLong())
            ex.responseBody.use { it.write(answer) }
        }
        server.start()
        Thread {
            val buf = ByteArray(65535)
            while (!udp.isClosed) runCatching {
                val p = DatagramPacket(buf, buf.size).also { udp.receive(it) }
                if (!String(p.data, 0, p.length).contains("Probe")) return@runCatching
                val match = envelope("<d:ProbeMatches xmlns:d=\"http://schemas.xmlsoap.org/ws/2005/04/discovery\"><d:ProbeMatch>" +
                    "<d:Scopes>onvif://www.onvif.org/name/$hostname</d:Scopes>" +
                    "<d:XAddrs>$base/onvif/device_service</d:XAddrs></d:ProbeMatch></d:ProbeMatches>").toByteArray()
                udp.send(DatagramPacket(match, match.size, p.socketAddress))
            }
        }.apply { isDaemon = true }.start()
        return this
    }

    fun stop() {
        server.stop(0); udp.close()
    }

    private fun answer(op: String, body: String): String = when (op) {
        "GetServices" -> envelope("<tds:GetServicesResponse>" + listOf("ver10/device" to "device_service",
            "ver10/media" to "media_service", "ver20/ptz" to "ptz_service").joinToString("") { (ns, path) ->
            "<tds:Service><tds:Namespace>http://www.onvif.org/$ns/wsdl</tds:Namespace><tds:XAddr>$base/onvif/$path</tds:XAddr></tds:Service>"
        } + "</tds:GetServicesResponse>")
        "GetDeviceInformation" -> envelope("<tds:GetDeviceInformationResponse><tds:Manufacturer>Acme</tds:Manufacturer>" +
            "<tds:Model>PTZ-200</tds:Model><tds:FirmwareVersion>1.0</tds:FirmwareVersion><tds:SerialNumber>42</tds:SerialNumber>" +
            "<tds:HardwareId>1</tds:HardwareId></tds:GetDeviceInformationResponse>")
        "GetHostname" -> envelope("<tds:GetHostnameResponse><tds:HostnameInformation><tt:FromDHCP>false</tt:FromDHCP>" +
            "<tt:Name>$hostname</tt:Name></tds:HostnameInformation></tds:GetHostnameResponse>")
        "GetProfiles" -> envelope("<trt:GetProfilesResponse>" + PROFILES.joinToString("") { (token, w, h) ->
            "<trt:Profiles token=\"$token\"><tt:Name>$token</tt:Name><tt:VideoEncoderConfiguration><tt:Resolution>" +
                "<tt:Width>$w</tt:Width><tt:Height>$h</tt:Height></tt:Resolution></tt:VideoEncoderConfiguration></trt:Profiles>"
        } + "</trt:GetProfilesResponse>")
        "GetStreamUri" -> envelope("<trt:GetStreamUriResponse><trt:MediaUri><tt:Uri>rtsp://$host:8554/${token(body)}</tt:Uri>" +
            "</trt:MediaUri></trt:GetStreamUriResponse>")
        "GetSnapshotUri" -> envelope("<trt:GetSnapshotUriResponse><trt:MediaUri><tt:Uri>$base/snapshot.jpg</tt:Uri>" +
            "</trt:MediaUri></trt:GetSnapshotUriResponse>")
        "GetConfigurations" -> envelope("<tptz:GetConfigurationsResponse>" + (if (ptz) "<tptz:PTZConfiguration token=\"ptz0\">" +
            "<tt:Name>ptz</tt:Name></tptz:PTZConfiguration>" else "") + "</tptz:GetConfigurationsResponse>")
        "GetConfiguration" -> envelope("<tptz:GetConfigurationResponse><tptz:PTZConfiguration token=\"ptz0\"><tt:Name>ptz</tt:Name>" +
            "<tt:UseCount>1</tt:UseCount><tt:NodeToken>node0</tt:NodeToken><tt:DefaultPTZTimeout>PT5S</tt:DefaultPTZTimeout>" +
            "</tptz:PTZConfiguration></tptz:GetConfigurationResponse>")
        "GetNode" -> envelope("<tptz:GetNodeResponse><tptz:PTZNode token=\"node0\"><tt:Name>node</tt:Name>" +
            "<tt:SupportedPTZSpaces><tt:ContinuousPanTiltVelocitySpace><tt:URI>http://www.onvif.org/ver10/tptz/PanTiltSpaces/VelocityGenericSpace</tt:URI>" +
            "<tt:XRange><tt:Min>-1</tt:Min><tt:Max>1</tt:Max></tt:XRange><tt:YRange><tt:Min>-1</tt:Min><tt:Max>1</tt:Max></tt:YRange>" +
            "</tt:ContinuousPanTiltVelocitySpace></tt:SupportedPTZSpaces><tt:MaximumNumberOfPresets>8</tt:MaximumNumberOfPresets>" +
            "<tt:HomeSupported>true</tt:HomeSupported></tptz:PTZNode></tptz:GetNodeResponse>")
        "ContinuousMove" -> envelope("<tptz:ContinuousMoveResponse/>")
        "Stop" -> envelope("<tptz:StopResponse/>")
        else -> ""
    }

    /** The request's UsernameToken names [user] and its digest is Base64(SHA-1(nonce + created + [password])). */
    private fun authorized(body: String) = runCatching {
        fun tag(name: String) = Regex("<(?:\\w+:)?$name\\b[^>]*>([^<]*)<").find(body)!!.groupValues[1].trim()
        val sha1 = MessageDigest.getInstance("SHA-1")
        sha1.update(Base64.getDecoder().decode(tag("Nonce")))
        sha1.update((tag("Created") + password).toByteArray())
        tag("Username") == user && tag("Password") == Base64.getEncoder().encodeToString(sha1.digest())
    }.getOrDefault(false)

    private fun token(body: String) = Regex("ProfileToken>([^<]+)<").find(body)?.groupValues?.get(1).orEmpty()

    private fun envelope(body: String) = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
        "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://schemas.xmlsoap.org/ws/2004/08/addressing\" " +
        "xmlns:tds=\"http://www.onvif.org/ver10/device/wsdl\" xmlns:trt=\"http://www.onvif.org/ver10/media/wsdl\" " +
        "xmlns:tptz=\"http://www.onvif.org/ver20/ptz/wsdl\" xmlns:tt=\"http://www.onvif.org/ver10/schema\"><s:Body>$body</s:Body></s:Envelope>"

    companion object {
        private const val NOT_AUTHORIZED = "<s:Fault><s:Code><s:Value>s:Sender</s:Value><s:Subcode>" +
            "<s:Value xmlns:ter=\"http://www.onvif.org/ver10/error\">ter:NotAuthorized</s:Value></s:Subcode></s:Code>" +
            "<s:Reason><s:Text xml:lang=\"en\">Sender not Authorized</s:Text></s:Reason></s:Fault>"
        val PROFILES = listOf(Triple("main", 1920, 1080), Triple("sub", 640, 360))

        /** A small JPEG. */
        val JPEG: ByteArray = java.io.ByteArrayOutputStream().also {
            javax.imageio.ImageIO.write(java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", it)
        }.toByteArray()
    }
}
