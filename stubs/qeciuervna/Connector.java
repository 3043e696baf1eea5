package qeciuervna;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Stand-in for the connection hook of the phone SDK the game was built with (package qeciuervna):
 * it hands every open on to javax.microedition.io.Connector.
 * The carrier gateway 10.0.0.172:80 that HttpTextLoader writes into its URLs is never contacted:
 * it is replaced by the host:port named by the system property "gateway" (a proxy on this
 * machine, e.g. -Dgateway=127.0.0.1:8080); with no such setting opening it fails with an IOException.
 */
public final class Connector {

    public static Connection open(String url) throws IOException {
        int i = url.indexOf("10.0.0.172:80");
        if (i >= 0) {
            String gateway = System.getProperty("gateway");
            if (gateway == null || gateway.length() == 0) {
                throw new IOException("no gateway set (system property gateway=host:port)");
            }
            url = url.substring(0, i) + gateway + url.substring(i + 13);
        }
        return javax.microedition.io.Connector.open(url);
    }
}
