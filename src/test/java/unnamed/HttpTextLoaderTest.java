package unnamed;

import static org.junit.Assert.*;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class HttpTextLoaderTest {

    private HttpServer server;
    private int requests;
    private String onlineHost;
    private boolean gateway;
    private byte[] body;

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests++;
            onlineHost = exchange.getRequestHeaders().getFirst("X-Online-Host");
            if (gateway) {
                exchange.getResponseHeaders().add("KMHost", "true");
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        HttpTextLoader.mode = 0;
    }

    @After
    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    // the carrier gateway 10.0.0.172:80 is reached through a proxy on this machine
    private static void proxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @Test
    public void commandsThroughTheGatewayCachedPerId() throws Exception {
        proxy(server.getAddress().getPort());
        gateway = true;
        body = "1|7|打开|http://a/b\\n8|sms|10086".getBytes("GB2312");
        Command[] commands = HttpTextLoader.fetchCommands(41, "http://game.example.com", "/cmd");
        assertEquals("game.example.com", onlineHost);
        assertEquals(2, HttpTextLoader.mode);
        assertEquals(2, commands.length);
        assertEquals(7, commands[0].id);
        assertEquals("打开", commands[0].action);
        assertEquals("10086", commands[1].url);
        assertEquals(2, HttpTextLoader.fetchCommands(41, "http://game.example.com", "/cmd").length);
        assertEquals(1, requests);
    }

    @Test
    public void directWithoutGatewayAndNoCommandsWithout1() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        proxy(closed.getLocalPort());
        body = "0|busy".getBytes();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        assertNull(HttpTextLoader.fetchCommands(42, base, "/cmd"));
        assertEquals(1, HttpTextLoader.mode);
        assertNull(onlineHost);
        assertEquals(2, requests); // no KMHost: opened again
        assertEquals("0|busy", HttpTextLoader.fetchText(base, "/cmd"));
    }
}
