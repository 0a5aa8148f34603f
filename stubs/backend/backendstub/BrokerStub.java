// Stand-in for the app's backend servers (not available): the MQTT broker that v1/settings hands out, a real Moquette
// broker run in-process on a free local port (plain TCP, any user/password accepted, nothing persisted).
package backendstub;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import java.io.IOException;
import java.util.Properties;

public class BrokerStub {
    private Server server;

    public BrokerStub start() throws IOException {
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", "0");
        p.setProperty("websocket_port", "disabled");
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        server = new Server();
        server.startServer(new MemoryConfig(p));
        // the port is known once Moquette has bound its socket, which happens on another thread
        for (int i = 0; i < 200 && server.getPort() <= 0; i++) {
            try { Thread.sleep(50); } catch (InterruptedException e) { Thread.currentThread().interrupt(); break; }
        }
        return this;
    }

    public int port() { return server.getPort(); }

    public void stop() {
        if (server != null) server.stopServer();
        server = null;
    }
}
