// Stand-in for ONVIF-Java (be.teletask.onvif, JitPack only): WS-Discovery: probes the multicast group and localhost, then reports the devices that answered in time (called members only).
package be.teletask.onvif;

import be.teletask.onvif.listeners.DiscoveryListener;
import be.teletask.onvif.models.Device;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DiscoveryManager {
    private static final int PORT = 3702;
    private int discoveryTimeout = 10000;

    public void setDiscoveryTimeout(int timeoutMillis) {
        discoveryTimeout = timeoutMillis;
    }

    public void discover(DiscoveryListener listener) {
        Thread thread = new Thread(() -> {
            listener.onDiscoveryStarted();
            Map<String, Device> devices = new LinkedHashMap<>();
            try (MulticastSocket socket = new MulticastSocket()) {
                byte[] probe = probe().getBytes(StandardCharsets.UTF_8);
                for (String address : new String[] {"239.255.255.250", "127.0.0.1"}) {
                    try {
                        socket.send(new DatagramPacket(probe, probe.length, InetAddress.getByName(address), PORT));
                    } catch (Exception ignored) {
                        // An unreachable network leaves the other address.
                    }
                }
                long end = System.currentTimeMillis() + discoveryTimeout;
                byte[] buffer = new byte[65535];
                while (System.currentTimeMillis() < end) {
                    socket.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    try {
                        socket.receive(packet);
                    } catch (SocketTimeoutException e) {
                        break;
                    }
                    Device device = device(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
                    if (device != null) devices.putIfAbsent(device.getHostName(), device);
                }
            } catch (Exception ignored) {
                // No socket: no devices.
            }
            listener.onDevicesFound(new ArrayList<>(devices.values()));
        }, "onvif-discovery");
        thread.setDaemon(true);
        thread.start();
    }

    private static String probe() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\""
                + " xmlns:a=\"http://schemas.xmlsoap.org/ws/2004/08/addressing\""
                + " xmlns:d=\"http://schemas.xmlsoap.org/ws/2005/04/discovery\""
                + " xmlns:dn=\"http://www.onvif.org/ver10/network/wsdl\"><s:Header>"
                + "<a:Action>http://schemas.xmlsoap.org/ws/2005/04/discovery/Probe</a:Action>"
                + "<a:MessageID>uuid:" + UUID.randomUUID() + "</a:MessageID>"
                + "<a:To>urn:schemas-xmlsoap-org:ws:2005:04:discovery</a:To></s:Header>"
                + "<s:Body><d:Probe><d:Types>dn:NetworkVideoTransmitter</d:Types></d:Probe></s:Body></s:Envelope>";
    }

    // A ProbeMatch: the host (without port) of its first XAddr, named by its onvif name scope when it has one.
    private static Device device(String xml) {
        Matcher xAddrs = Pattern.compile("<(?:[\\w-]+:)?XAddrs>([^<]*)<").matcher(xml);
        if (!xAddrs.find()) return null;
        try {
            URL url = new URL(xAddrs.group(1).trim().split("\\s+")[0]);
            String host = "http://" + url.getHost();
            Matcher name = Pattern.compile("onvif://www\\.onvif\\.org/name/([^\\s<]+)").matcher(xml);
            return new Device(host, name.find() ? name.group(1) : url.getHost());
        } catch (Exception e) {
            return null;
        }
    }
}
