/*
 * A timer task that closes HttpTextLoader's connection and clears the field, only when no stream
 * exists and mode is below 3.
 */
package unnamed;

import java.io.IOException;
import java.util.TimerTask;

public final class StreamCloseTask extends TimerTask {
    public final void run() {
        if (HttpTextLoader.stream == null
                && HttpTextLoader.connection != null
                && HttpTextLoader.mode < 3) {
            try {
                HttpTextLoader.connection.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            HttpTextLoader.connection = null;
        }

    }
}
