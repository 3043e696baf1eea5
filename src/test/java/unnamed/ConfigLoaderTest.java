package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.util.MemoryRecordStoreManager;

public class ConfigLoaderTest {

    @Test
    public void configIsReadOnceThenFromRms() throws Exception {
        if (MIDletBridge.getMicroEmulator() == null) { // RMS only, unless Phone has booted the game
            final MemoryRecordStoreManager stores = new MemoryRecordStoreManager();
            MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
                    new Class[] {MicroEmulator.class}, (p, m, a) -> m.getName().equals("getRecordStoreManager") ? stores : null));
        }
        try {
            RecordStore.deleteRecordStore("/data.db");
        } catch (Exception none) {
        }
        Field cached = ConfigLoader.class.getDeclaredField("config");
        cached.setAccessible(true);
        cached.set(null, null);
        ServerConfig config = ConfigLoader.getConfig();
        assertEquals("http://localhost/zhadanren/", config.url);
        assertEquals("bomb", config.resid);
        assertEquals(1, config.ver);
        assertEquals("", config.ext);
        assertEquals("open", config.command[0].action);
        assertTrue(Rect.loadData().startsWith("[server]"));

        Rect.saveData("[server]\nurl = http://saved/\n[end]");
        cached.set(null, null);
        assertEquals("http://saved/", ConfigLoader.getConfig().url);
    }

    @Test
    public void badConfigs() {
        assertNull(ConfigLoader.parseConfig("[server]\nurl = http://a/\n"));
        assertNull(ConfigLoader.parseConfig("url = http://a/\n[end]"));
        assertEquals(0, ConfigLoader.parseConfig("[server]\nver = x1\n[end]").ver);
    }
}
