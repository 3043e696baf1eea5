/*
 * Turns config text into a ServerConfig and caches one instance statically. getConfig prefers text
 * stored through Rect.loadData. Otherwise it reads the bundled /config.ini resource, stores that
 * text through Rect.saveData, then parses it. parseConfig reads only the lines between the first
 * [server] marker and the first [end] marker.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 读取配置文件
 */
public final class ConfigLoader {

    /**
     * Cached result of getConfig; it stays null while parsing fails, so each later call tries
     * again.
     */
    private static ServerConfig config;

    public static ServerConfig parseConfig(String data) {
        if (data == null || data.equals("")) {
            return null;
        }
        ServerConfig config = new ServerConfig();
        int serverIndex = data.indexOf("[server]");
        int endIndex = data.indexOf("[end]");
        // A missing [server] marker fails this test, as does an [end] that comes first; a missing
        // [end] gives -1 and fails the same test.
        if (serverIndex < 0 || serverIndex >= endIndex) {
            return null;
        }

        // 8 is the length of "[server]", so the slice starts just after the marker.
        String serverData = data.substring(serverIndex + 8, endIndex).trim();

        int pos = 0;
        String input;
        boolean lastLine = false;
        // Splits on '\n' and trims each line; the final line has no newline, so the end of the
        // text closes it.
        while (!lastLine) {
            int index;
            if ((index = serverData.indexOf('\n', pos)) == -1) {
                lastLine = true;
                index = serverData.length();
            }
            input = serverData.substring(pos, index).trim();
            pos = index + 1;
            String value;
            // Keys match by prefix, and an '=' must follow after any spaces; other lines are
            // skipped, and a repeated key keeps its last value.
            if (input.startsWith("url")) {
                value = input.substring(3).trim();
                if (value.startsWith("=")) {
                    config.url = value.substring(1).trim();
                }
            } else if (input.startsWith("resid")) {
                value = input.substring(5).trim();
                if (value.startsWith("=")) {
                    config.resid = value.substring(1).trim();
                }
            } else if (input.startsWith("command")) {
                value = input.substring(7).trim();
                if (value.startsWith("=")) {
                    // Drops the first two characters of the value before Command.parse, the same
                    // length of prefix that fetchCommands strips.
                    config.command = Command.parse(value.substring(1).trim().substring(2));
                }
            } else if (input.startsWith("ver")) {
                value = input.substring(3).trim();
                if (value.startsWith("=")) {
                    int verCode;
                    try {
                        verCode = Integer.parseInt(value.substring(1).trim());
                    } catch (Exception parseError) {
                        verCode = 0;
                    }
                    config.ver = verCode;
                }
            } else if (input.startsWith("ext")) {
                String extValue = input.substring(3).trim();
                if (extValue.startsWith("=")) {
                    config.ext = extValue.substring(1).trim();
                }
            }
        }
        return config;
    }

    public static ServerConfig getConfig() {
        if (config == null) {
            String saved = Rect.loadData();
            if (saved != null && !saved.equals("")) { // 本地读取
                config = parseConfig(saved);
            } else {
                ConfigLoader loader = new ConfigLoader();
                String text = readStream(loader.getClass().getResourceAsStream("/config.ini"));
                Rect.saveData(text); // save for next
                config = parseConfig(text);
            }
        }
        return config;
    }

    /**
     * Reads byte by byte and decodes as UTF-8; any failure, including a null stream, leaves the
     * result null, and the stream is closed either way.
     */
    private static String readStream(InputStream in) {
        String out = null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                bytes.write(b);
            }
            out = new String(bytes.toByteArray(), "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            in.close();
        } catch (Exception ex) {
        }
        return out;
    }

}
