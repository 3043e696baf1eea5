package unnamed;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.util.MemoryRecordStoreManager;

import st.STA;

/**
 * Test helper: a headless phone (MicroEmulator's J2SE device, in-memory RMS, the .jad's properties) with the game
 * loaded as GameCanvas2 loads it, but driven frame by frame from the test instead of by the frame thread.
 */
final class Phone {
    static final int NONE = 268435455;
    static final Map<String, String> props = new HashMap<>();
    static final List<String> requests = new ArrayList<>();
    static boolean destroyed;
    static GameCanvas game;
    static Graphics g;

    static GameCanvas boot() throws Exception {
        if (game != null) {
            return game;
        }
        final Object[] parts = new Object[2];
        EmulatorContext context = (EmulatorContext) Proxy.newProxyInstance(Phone.class.getClassLoader(),
                new Class[] {EmulatorContext.class}, (p, m, a) -> m.getName().equals("getDeviceDisplay") ? parts[0]
                        : m.getName().equals("getDeviceFontManager") ? parts[1]
                        : m.getName().equals("getResourceAsStream") ? Phone.class.getResourceAsStream((String) a[0]) : null);
        parts[0] = new J2SEDeviceDisplay(context);
        parts[1] = new J2SEFontManager();
        J2SEDevice device = new J2SEDevice();
        device.init(context);
        DeviceFactory.setDevice(device);
        BufferedReader jad = new BufferedReader(new InputStreamReader(new FileInputStream("zhadanren.jad"), "UTF-8"));
        for (String line; (line = jad.readLine()) != null;) {
            props.put(line.substring(0, line.indexOf(':')), line.substring(line.indexOf(':') + 1).trim());
        }
        final MemoryRecordStoreManager stores = new MemoryRecordStoreManager();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(Phone.class.getClassLoader(),
                new Class[] {MicroEmulator.class}, (p, m, a) -> {
                    switch (m.getName()) {
                    case "getRecordStoreManager": return stores;
                    case "getAppProperty": return props.get(a[0]);
                    case "getResourceAsStream": return Phone.class.getResourceAsStream((String) a[0]);
                    case "platformRequest": return requests.add((String) a[0]);
                    case "notifyDestroyed": destroyed = true; return null;
                    default: return m.getReturnType() == int.class ? 0 : null;
                    }
                }));
        newMidlet();
        g = Image.createImage(240, 320).getGraphics();
        GameCanvas2.graphics = g;
        game = new GameCanvas(null);
        for (int step = 0; step < 40; step += 5) {
            game.enterState(step);
        }
        game.changeState(0);
        frame(NONE);
        frame(-5);
        frame(NONE);
        return game;
    }

    // a MIDlet with a live context (the old one's ends when the game calls notifyDestroyed)
    static void newMidlet() {
        STA midlet = new STA();
        STA.instance = midlet;
        STA.midlet = midlet;
        destroyed = false;
    }

    // one frame as GameCanvas2.frame runs it, with this key pressed
    static void frame(int key) {
        GameCanvas2.keyCode = key;
        GameCanvas2.repeatedKey = key;
        GameCanvas2.graphics = g;
        game.render(g);
        game.handleInput();
        game.applyPendingState();
        GameCanvas2.keyCode = NONE;
    }

    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
