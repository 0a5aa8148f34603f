// Stand-in for ONVIF-Java (be.teletask.onvif, JitPack only): sends SOAP requests over HTTP with the device's login (WS-Security UsernameToken digest) and reads the answers; failures come back to the response listener's onError as the library reports them on the device (called members only).
package be.teletask.onvif;

import be.teletask.onvif.listeners.CameraInfoCallback;
import be.teletask.onvif.listeners.MediaStreamUriCallback;
import be.teletask.onvif.listeners.OnvifResponseListener;
import be.teletask.onvif.listeners.ServicesCallback;
import be.teletask.onvif.listeners.SnapshotUriCallback;
import be.teletask.onvif.models.ConnectionInfo;
import be.teletask.onvif.models.OnvifDeviceInformation;
import be.teletask.onvif.models.OnvifServices;
import be.teletask.onvif.models.ProfileRef;
import be.teletask.onvif.requests.RequestType;
import be.teletask.onvif.requests.SoapRequest;
import be.teletask.onvif.responses.OnvifResponse;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OnvifManager {
    private static final String WSS = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-";
    private static final SecureRandom RANDOM = new SecureRandom();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "onvif");
        thread.setDaemon(true);
        return thread;
    });
    private volatile OnvifResponseListener responseListener;

    public OnvifManager(int sdkVersion) {
    }

    public void setOnvifResponseListener(OnvifResponseListener listener) {
        responseListener = listener;
    }

    // Custom requests go to the path chosen with usePath; every answer, error text included, goes to the response listener.
    public void sendOnvifRequest(ConnectionInfo device, SoapRequest request) {
        executor.execute(() -> {
            try {
                respond(device, post(device, device.getPaths().getCurrentPath(), request.toXml()));
            } catch (Exception e) {
                fail(device, e);
            }
        });
    }

    public void getServices(ConnectionInfo device, ServicesCallback callback) {
        send(device, device.getPaths().getDevicePath(), "<tds:GetServices><tds:IncludeCapability>false</tds:IncludeCapability></tds:GetServices>", xml -> {
            OnvifServices services = device.getPaths();
            services.setPaths(servicePath(xml, "device"), servicePath(xml, "media"), servicePath(xml, "ptz"));
            callback.onServicesReceived(device, services);
        });
    }

    public void getDeviceInformation(ConnectionInfo device, CameraInfoCallback callback) {
        send(device, device.getPaths().getDevicePath(), "<tds:GetDeviceInformation/>", xml -> callback.onDeviceInformationReceived(
                device, new OnvifDeviceInformation(required(xml, "Manufacturer"), required(xml, "Model"))));
    }

    public void getMediaStreamURI(ConnectionInfo device, ProfileRef profile, MediaStreamUriCallback callback) {
        String body = "<trt:GetStreamUri><trt:StreamSetup><tt:Stream>RTP-Unicast</tt:Stream><tt:Transport>"
                + "<tt:Protocol>RTSP</tt:Protocol></tt:Transport></trt:StreamSetup><trt:ProfileToken>"
                + profile.getToken() + "</trt:ProfileToken></trt:GetStreamUri>";
        send(device, device.getPaths().getMediaPath(), body,
                xml -> callback.onMediaStreamUriReceived(device, required(xml, "Uri")));
    }

    public void getSnapshotURI(ConnectionInfo device, ProfileRef profile, SnapshotUriCallback callback) {
        String body = "<trt:GetSnapshotUri><trt:ProfileToken>" + profile.getToken()
                + "</trt:ProfileToken></trt:GetSnapshotUri>";
        send(device, device.getPaths().getMediaPath(), body,
                xml -> callback.onSnapshotUriReceived(device, required(xml, "Uri")));
    }

    private void send(ConnectionInfo device, String path, String body, Consumer<String> onAnswer) {
        SoapRequest request = new SoapRequest() {
            @Override
            public RequestType getType() {
                return RequestType.CUSTOM;
            }

            @Override
            public String xmlBody() {
                return body;
            }
        };
        executor.execute(() -> {
            String xml;
            try {
                xml = post(device, path, request.toXml());
            } catch (Exception e) {
                fail(device, e);
                return;
            }
            try {
                onAnswer.accept(xml);
            } catch (IllegalStateException e) {
                respond(device, xml);
            }
        });
    }

    private void respond(ConnectionInfo device, String xml) {
        OnvifResponseListener listener = responseListener;
        if (listener != null) listener.onResponse(device, new OnvifResponse<>(xml));
    }

    private void fail(ConnectionInfo device, Exception e) {
        OnvifResponseListener listener = responseListener;
        if (listener != null) listener.onError(device, e instanceof HttpError ? ((HttpError) e).code : -1, String.valueOf(e.getMessage()));
    }

    // An HTTP error answer fails with its status and body. As on the device, a connection that can't be made fails with
    // "failed to connect to", and a 401 (the login refused, no HTTP challenge the client answers) with "unsupported auth scheme".
    private static String post(ConnectionInfo device, String path, String xml) throws Exception {
        String host = device.getHostName();
        URL url = new URL((host.startsWith("http") ? host : "http://" + host) + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/soap+xml; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(xml.replace("<soap:Body>", security(device) + "<soap:Body>").getBytes(StandardCharsets.UTF_8));
        } catch (ConnectException | SocketTimeoutException e) {
            throw new ConnectException("failed to connect to /" + url.getHost() + " (port "
                    + (url.getPort() < 0 ? url.getDefaultPort() : url.getPort()) + ") after "
                    + connection.getConnectTimeout() + "ms: " + e.getMessage());
        }
        int code = connection.getResponseCode();
        if (code == 401) {
            throw new IllegalArgumentException("unsupported auth scheme: " + connection.getHeaderFields()
                    .getOrDefault("WWW-Authenticate", List.of()));
        }
        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        if (in != null) try (InputStream stream = in) {
            stream.transferTo(answer);
        }
        String text = answer.toString(StandardCharsets.UTF_8);
        if (code >= 400) throw new HttpError(code, text);
        return text;
    }

    // The device's login as ONVIF asks it: a UsernameToken whose digest is Base64(SHA-1(nonce + created + password)).
    private static String security(ConnectionInfo device) throws Exception {
        byte[] nonce = new byte[16];
        RANDOM.nextBytes(nonce);
        String created = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        sha1.update(nonce);
        sha1.update((created + device.getPassword()).getBytes(StandardCharsets.UTF_8));
        Base64.Encoder base64 = Base64.getEncoder();
        return "<soap:Header><wsse:Security xmlns:wsse=\"" + WSS + "wssecurity-secext-1.0.xsd\" xmlns:wsu=\"" + WSS
                + "wssecurity-utility-1.0.xsd\"><wsse:UsernameToken><wsse:Username>" + device.getUsername() + "</wsse:Username>"
                + "<wsse:Password Type=\"" + WSS + "username-token-profile-1.0#PasswordDigest\">" + base64.encodeToString(sha1.digest())
                + "</wsse:Password><wsse:Nonce EncodingType=\"" + WSS + "soap-message-security-1.0#Base64Binary\">"
                + base64.encodeToString(nonce) + "</wsse:Nonce><wsu:Created>" + created + "</wsu:Created>"
                + "</wsse:UsernameToken></wsse:Security></soap:Header>";
    }

    private static final class HttpError extends Exception {
        final int code;

        HttpError(int code, String body) {
            super(body);
            this.code = code;
        }
    }

    private static String value(String xml, String tag) {
        Matcher matcher = Pattern.compile("<(?:[\\w-]+:)?" + tag + ">([^<]*)<").matcher(xml);
        return matcher.find() ? matcher.group(1).trim() : null;
    }

    private static String required(String xml, String tag) {
        String value = value(xml, tag);
        if (value == null) throw new IllegalStateException("No " + tag + " in answer");
        return value;
    }

    // The path of the service whose namespace names the given kind, e.g. .../ver10/media/wsdl.
    private static String servicePath(String xml, String kind) {
        Matcher matcher = Pattern.compile("<(?:[\\w-]+:)?Namespace>[^<]*/" + kind + "/wsdl</(?:[\\w-]+:)?Namespace>\\s*"
                + "<(?:[\\w-]+:)?XAddr>([^<]*)<").matcher(xml);
        if (!matcher.find()) return null;
        try {
            return new URL(matcher.group(1).trim()).getPath();
        } catch (Exception e) {
            return null;
        }
    }
}
