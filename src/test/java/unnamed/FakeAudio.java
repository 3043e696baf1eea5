package unnamed;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Test stand-in for a sound card (the test machines have none): a Java Sound mixer, found through
 * META-INF/services, whose clips play nothing and only record what MicroEmulator's player asks of them:
 * "loop N" and "start N", N = the frames of the sound the clip was opened with.
 */
public class FakeAudio extends MixerProvider {
    static final List<String> calls = new ArrayList<>();
    static final Mixer.Info INFO = new Mixer.Info("fake", "test", "records clips", "1") {
    };

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] {INFO};
    }

    public Mixer getMixer(Mixer.Info info) {
        return (Mixer) proxy(Mixer.class);
    }

    static Object proxy(Class<?> type) {
        final long[] frames = {0};
        return Proxy.newProxyInstance(FakeAudio.class.getClassLoader(), new Class[] {type}, (p, m, a) -> {
            switch (m.getName()) {
            case "getMixerInfo": return INFO;
            case "isLineSupported": return ((Line.Info) a[0]).getLineClass() == Clip.class;
            case "getLine": return proxy(Clip.class);
            case "open":
                if (a != null) {
                    frames[0] = ((AudioInputStream) a[0]).getFrameLength();
                }
                return null;
            case "loop": case "start": calls.add(m.getName() + " " + frames[0]); return null;
            case "hashCode": return 0;
            case "equals": return p == a[0];
            default:
                Class<?> r = m.getReturnType();
                return r == boolean.class ? (Object) false : r == int.class ? (Object) 0 : r == long.class ? (Object) 0L : null;
            }
        });
    }
}
