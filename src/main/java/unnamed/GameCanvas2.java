package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * 游戏画布：帧循环、按键状态、读档存档。
 * <p>
 * 帧循环在自己的线程里画到屏幕缓冲上，paint 只贴出缓冲。
 * 每帧：render → handleInput → applyPendingState，然后清除本帧按键，休眠 frameInterval 毫秒。
 * 加载状态 5 时每帧执行 enterState 的一步（0, 5, ..., 35）并画进度条，完成后进入标题（状态 0）。
 * setRunning(false)：手机自己的界面（发短信、QQ 界面、浏览器）占着按键，游戏不收按键，画面照常；
 * setRunning(true) 或画布重新显示（showNotify）时再收按键。setSound 开关声音。
 * <p>
 * 存档在 RMS "zhadanr_v1a" 的第 1 条记录，197 字节。键值 key = 偏移 << 4 | 宽度，
 * 第 idx 项位于 偏移 + idx * 宽度，大端存放；1、2 字节的项按无符号数读出。
 */
public final class GameCanvas2 extends Canvas implements Runnable {

    public static Graphics graphics;

    public static Font font;

    public static int fontHeight;

    // 本帧按下的键，268435455 表示没有
    public static int keyCode = 268435455;

    public static int lastKeyCode = 268435455;

    // 按住的键位（GameCanvas.keyToIndex 的位）
    public static int keyStates;

    // 本帧按下的键位
    public static int keyHits;

    // 自动连发的键：按下的那一帧，以及按住超过 5 帧后的每一帧
    public static int repeatedKey = 268435455;

    public static int frameInterval = 50;

    // 0 = 关闭教学语音
    public static int teachMode = 1;

    public static short[] triangles;

    private static final int RECORD_SIZE = 197;

    private static byte[] record = new byte[RECORD_SIZE];

    private static boolean running = true;

    private static Random random = new Random();

    private static volatile int pendingKey = 268435455;

    private static int heldKey = 268435455;

    private static int keyHoldTime;

    private CanvasListener listener;

    private int loadStep;

    // 屏幕缓冲：帧循环画在这里，paint 只把它贴到屏幕上
    private Image screen = Image.createImage(240, 320);

    static {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        fontHeight = font.getHeight();
    }

    public GameCanvas2() {
        setFullScreenMode(true);
        listener = new GameCanvas(this);
        new Thread(this).start();
    }

    public final void run() {
        Graphics g = screen.getGraphics();
        while (true) {
            long start = System.currentTimeMillis();
            try {
                frame(g);
            } catch (Exception e) {
                e.printStackTrace();
            }
            repaint();
            serviceRepaints();
            long rest = frameInterval - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(rest > 1 ? rest : 1);
            } catch (InterruptedException e) {
            }
        }
    }

    protected final void paint(Graphics g) {
        g.drawImage(screen, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    // 一帧：画到屏幕缓冲上
    private void frame(Graphics g) {
        graphics = g;
        g.setFont(font);
        g.setClip(0, 0, 240, 320);
        synchronized (this) {
            keyCode = pendingKey;
            pendingKey = 268435455;
        }
        if (keyCode != 268435455) {
            keyHoldTime = 0;
            repeatedKey = keyCode;
        } else if (heldKey != 268435455 && ++keyHoldTime > 5) {
            repeatedKey = heldKey;
        } else {
            repeatedKey = 268435455;
        }
        if (GameCanvas.state == 5) {
            load(g);
        } else {
            listener.render(g);
            listener.handleInput();
            TextUtil.updateGuide();
        }
        listener.applyPendingState();
        keyCode = 268435455;
        keyHits = 0;
    }

    // 加载：每帧一步，画进度条
    private void load(Graphics g) {
        try {
            listener.enterState(loadStep);
        } catch (IOException e) {
            e.printStackTrace();
        }
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.setColor(0xffffff);
        g.drawRect(40, 200, 160, 8);
        g.fillRect(42, 202, 156 * (loadStep + 5) / 40, 5);
        g.drawString("\u52a0\u8f7d\u4e2d...", 120, 180, Graphics.HCENTER | Graphics.BOTTOM);
        loadStep += 5;
        if (loadStep >= 40) {
            ((GameCanvas) listener).changeState(0);
        }
    }

    protected final synchronized void keyPressed(int key) {
        if (!running) {
            return;
        }
        pendingKey = key;
        lastKeyCode = key;
        heldKey = key;
        int bit = GameCanvas.keyToIndex(key);
        if (bit >= 0) {
            keyStates |= 1 << bit;
            keyHits |= 1 << bit;
        }
    }

    protected final void keyReleased(int key) {
        int bit = GameCanvas.keyToIndex(key);
        if (bit >= 0) {
            keyStates &= ~(1 << bit);
        }
        if (key == heldKey) {
            heldKey = 268435455;
        }
    }

    protected final void hideNotify() {
        listener.onHide();
        heldKey = 268435455;
    }

    protected final void showNotify() {
        running = true;
        listener.onShow();
    }

    public static void setRunning(boolean run) {
        running = run;
    }

    public static void setSound(boolean on) {
        if (on) {
            SoundManager.resume();
        } else {
            SoundManager.pause();
        }
    }

    public static void onKeyZero() {
    }

    public static void loadTriangles(DataInputStream in) {
        try {
            triangles = new short[in.readUnsignedShort()];
            for (int i = 0; i < triangles.length; i++) {
                triangles[i] = in.readShort();
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean inRange(int value, int low, int high) {
        return value >= low && value <= high;
    }

    public static void clearScreen(int rgb) {
        graphics.setColor(rgb);
        graphics.fillRect(0, 0, 240, 320);
    }

    public static int next(int index, int count, boolean wrap) {
        index++;
        if (index >= count) {
            index = wrap ? 0 : count - 1;
        }
        return index;
    }

    public static int previous(int index, int count, boolean wrap) {
        index--;
        if (index < 0) {
            index = wrap ? count - 1 : 0;
        }
        return index;
    }

    // [low, high] 中的随机数
    public static int random(int low, int high) {
        return low + (random.nextInt() >>> 1) % (high - low + 1);
    }

    public static void setRecord(int value, int key, int index) {
        int width = key & 15;
        int offset = (key >> 4) + index * width;
        for (int i = width - 1; i >= 0; i--) {
            record[offset + i] = (byte) value;
            value >>= 8;
        }
    }

    public static int getRecord(int key, int index) {
        int width = key & 15;
        int offset = (key >> 4) + index * width;
        int value = width == 4 ? record[offset] : record[offset] & 0xff;
        for (int i = 1; i < width; i++) {
            value = value << 8 | record[offset + i] & 0xff;
        }
        return value;
    }

    public static void loadRecords() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("zhadanr_v1a", true);
            if (store.getNumRecords() > 0) {
                byte[] data = store.getRecord(1);
                System.arraycopy(data, 0, record, 0, Math.min(data.length, RECORD_SIZE));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        close(store);
    }

    public static void saveRecords() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("zhadanr_v1a", true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, record, 0, RECORD_SIZE);
            } else {
                store.addRecord(record, 0, RECORD_SIZE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        close(store);
    }

    private static void close(RecordStore store) {
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }
}
