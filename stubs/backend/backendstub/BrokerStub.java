// Stand-in for the app's backend servers (not available): the MQTT broker that v1/settings hands out, a real Moquette
// broker run in-process on a free local port (plain TCP, any user/password accepted, nothing persisted).
package backendstub;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import java.io.IOException;
import java.util.Properties;

public class BrokerStub {
    private Server server;
    private int port;

    public BrokerStub start() throws IOException {
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) { port = free.getLocalPort(); }
        p.setProperty("port", String.valueOf(port));
        p.setProperty("websocket_port", "disabled");
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        server = new Server();
        server.startServer(new MemoryConfig(p));
        // Moquette binds on another thread: return once the port takes connections
        for (int i = 0; i < 200; i++) {
            try (java.net.Socket s = new java.net.Socket("127.0.0.1", port)) { break; } catch (IOException e) {
                try { Thread.sleep(50); } catch (InterruptedException ie) { Thread.currentThread().interrupt(); break; }
            }
        }
        return this;
    }

    public int port() { return port; }

    public void stop() {
        if (server != null) server.stopServer();
        server = null;
    }
}
