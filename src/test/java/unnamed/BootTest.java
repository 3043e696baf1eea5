package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.app.Headless;

import st.STA;

/** Starts the MIDlet through st.STA in MicroEmulator's headless host: splash, loading, title, a key, the main menu. */
public class BootTest {

    @Test
    public void bootsToTheMainMenu() throws Exception {
        Headless.main(new String[] { "--usesystemclassloader", "--propertiesjad", "zhadanren.jad", "st.STA" });
        waitForState(0, 30000);
        ((GameCanvas2) STA.canvas).keyPressed(-5);
        waitForState(2, 5000);
    }

    private static void waitForState(int state, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (GameCanvas.state != state && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(state, GameCanvas.state);
    }
}
