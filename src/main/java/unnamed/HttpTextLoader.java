/*
 * Fetches text with HTTP GET and turns command responses into Command arrays. fetchCommands caches
 * successful responses per id. fetchText picks direct or gateway access from the static mode,
 * which the first successful request settles. requestText opens the connection, reads the body
 * while turning backslash-n pairs into newlines, and decodes it as GB2312. The connection and
 * stream live in static fields shared across calls.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Timer;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * 从网络加载数据
 */
public final class HttpTextLoader {

    /**
     * Response text keyed by the decimal id; only bodies starting with "1|" are stored.
     */
    private static Hashtable cache = new Hashtable();
    // 1: direct connection works, 2: gateway connection works
    static int mode = 0;

    static HttpConnection connection = null;
    static DataInputStream stream = null;

    public static Command[] fetchCommands(int id, String baseUrl, String path) {
        String text = null;
        String key = String.valueOf(id);
        if (cache.containsKey(key)) {
            text = (String) cache.get(key);
        }
        if (text == null || text.equals("")) {
            text = fetchText(baseUrl, path);
        }
        // Example: "1|abc" is cached and "abc" goes to Command.parse; null, empty or any other
        // prefix returns null and caches nothing.
        if (text != null && text.startsWith("1|")) {
            cache.put(key, text);
            return Command.parse(text.substring(2));
        } else {
            return null;
        }
    }

    public static String fetchText(String baseUrl, String path) {
        String text;
        if (mode == 1) {
            text = requestText(baseUrl, path, true);
        } else if (mode == 2) {
            text = requestText(baseUrl, path, false);
        } else {
            // The first probe goes through the gateway; if it returns nothing, the direct route is
            // tried, and mode becomes 1 on success or stays 3 so the next call probes again.
            text = requestText(baseUrl, path, false);
            if (text == null || text.equals("")) {
                mode = 3;
                text = requestText(baseUrl, path, true);
                if (text != null && !text.equals("")) {
                    mode = 1;
                }
            } else {
                mode = 2;
            }
        }
        return text;
    }

    private static String requestText(String baseUrl, String path, boolean direct) {
        if (baseUrl == null || baseUrl.equals("")) {
            return null;
        }
        byte escaped = 0;
        String text = "";
        String url = baseUrl.trim() + path.trim();
        url = SoundPlayer.replace(url, " ", "%20");
        String host = null;
        try {
            if (direct) {
                connection = (HttpConnection) Connector.open(url);
            } else {
                // go through the gateway and pass the real host in X-Online-Host
                host = url.substring(7, url.indexOf("/", 7));
                url = SoundPlayer.replace(url, host, "10.0.0.172:80");
                connection = (HttpConnection) Connector.open(url);
                connection.setRequestProperty("X-Online-Host", host);
            }

            // The StreamCloseTask is scheduled only while mode is still 0, and runs once after 10
            // seconds.
            if (mode == 0) {
                Timer timer = new Timer();
                timer.schedule(new StreamCloseTask(), 10000L);
            }
            connection.setRequestMethod("GET");
            // Reading a header sends the request, so the method and X-Online-Host must be set
            // before it; when KMHost is not "true", the connection is reopened once and that
            // second response is read unchecked.
            String test = connection.getHeaderField("KMHost");
            if (!"true".equals(test)) {
                mode = 4;
                try {
                    connection.close();
                } catch (IOException closeError) {
                }
                connection = null;
                connection = (HttpConnection) Connector.open(url);
                if (!direct) {
                    connection.setRequestProperty("X-Online-Host", host);
                }
                connection.setRequestMethod("GET");
            }
            stream = connection.openDataInputStream();
            int ch;

            // turn escaped "\n" sequences into newlines
            while ((ch = stream.read()) != -1) {
                if (ch == '\\') {
                    escaped = 1;
                } else if (ch == 'n' && escaped == 1) {
                    text = text + "\n";
                    escaped = 0;
                } else if (escaped == 1) {
                    text = text + "\\" + (char) ch;
                    escaped = 0;
                } else {
                    text = text + (char) ch;
                    escaped = 0;
                }
            }

            // The chars hold raw bytes, so ISO8859_1 restores the body before it is read as
            // GB2312; after trim, a whitespace-only body comes back empty, which fetchText treats
            // as failure.
            text = decodeGb2312(text);
            return text.trim();
        } catch (IOException e) {
            e.printStackTrace();
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException closeError) {
                    e.printStackTrace();
                }
                stream = null;
            }
            if (connection != null) {
                try {
                    connection.close();
                } catch (IOException closeError) {
                    e.printStackTrace();
                }
                connection = null;
            }
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                stream = null;
            }
            if (connection != null) {
                try {
                    connection.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                connection = null;
            }
        }
    }


    /**
     * null becomes "", and a failed decode returns the input unchanged.
     */
    private static String decodeGb2312(String s) {
        if (s == null) {
            return "";
        }
        if (s.equals("")) {
            return s;
        } else {
            try {
                return new String(s.getBytes("ISO8859_1"), "gb2312");
            } catch (Exception decodeError) {
                return s;
            }
        }
    }

}
