package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * 一段声音（tsnd 包的一个条目，WAV：PCM 16 位单声道）的播放器。
 * prepare 失败（如机器没有声音设备）时 player 为 null，play 和 setGain 什么也不做。
 */
public final class SoundPlayer {

    public byte[] data;
    public InputStream source;
    public Player player;

    public SoundPlayer(byte[] entry) {
        data = entry;
    }

    public final boolean prepare(int gain) {
        try {
            source = new ByteArrayInputStream(data);
            player = Manager.createPlayer(source, "audio/x-wav");
            player.realize();
            player.prefetch();
            setGain(gain);
            return true;
        } catch (Exception e) {
            AnimatedSprite.log("SoundPlayer.prepare : " + e, (byte) 2);
            if (player != null) {
                player.close();
                player = null;
            }
            return false;
        }
    }

    // 从头播放（短音效缓存复用，停下后要倒回开头）
    public final void play() {
        if (player == null) {
            return;
        }
        try {
            player.setMediaTime(0);
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setGain(int gain) {
        if (player == null) {
            return;
        }
        VolumeControl volume = (VolumeControl) player.getControl("VolumeControl");
        if (volume != null) {
            volume.setLevel(gain);
        }
    }

    // 把 s 中所有的 from 换成 to
    public static String replace(String s, String from, String to) {
        StringBuffer sb = new StringBuffer();
        int start = 0;
        int i;
        while ((i = s.indexOf(from, start)) >= 0) {
            sb.append(s.substring(start, i)).append(to);
            start = i + from.length();
        }
        return sb.append(s.substring(start)).toString();
    }
}
