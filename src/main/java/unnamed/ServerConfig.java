/*
 * Holds the fields ConfigLoader.parseConfig reads from the [server] section; each starts null, or
 * 0 for ver.
 */
package unnamed;

public final class ServerConfig {

    public String url;
    public String resid;
    public String ext;
    public int ver;
    public Command[] command;

    public ServerConfig() {
        url = null;
        resid = null;
        ext = null;
        ver = 0;
        command = null;
    }

}
