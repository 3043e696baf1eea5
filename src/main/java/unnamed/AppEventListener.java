/*
 * Callbacks for setup from the running MIDlet, which returns an int status, and for incoming
 * messages and commands.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public interface AppEventListener {

    public int initialize(MIDlet midlet);

    public void onMessage(String text, String extra);

    public void onCommand(int id, String action, String url);
}
