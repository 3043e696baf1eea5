package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 文字工具与事件系统（原 EventSystem 的职责并入此类）：
 * 自动换行、提示框文字；启动脚本（callHandler）、脚本运行时锁住输入（inputLocked）、
 * 暂停等待中的脚本（pause/resume）；每日任务记录；关卡计时；新手引导。
 * <p>
 * 关卡计时：startClock 从零开始计，stopClock 停住，resumeClock 接着计。
 * 新手引导：showGuide 在指定区域显示图标，直到按下指定的键或帧数用完；由 GameCanvas2 每帧调用 updateGuide。
 */
public final class TextUtil {

    // 提示框的边框图 /tip.png
    public static Image tipImage;

    public static int frameStyle;

    // 当前引导的图标，null 表示没有引导
    public static Image current;

    public static boolean guideActive;

    // 脚本运行时为 true
    public static volatile boolean inputLocked;

    public static boolean paused;

    public static int[] missionValues = new int[7];

    public static int[] missionFlags = new int[6];

    public static int missionDay;

    public static boolean clockStarted;

    private static boolean clockRunning;

    private static long clockStart;

    private static long clockStop;

    private static int guideKey;

    private static int[] guideArea;

    private static int guideTimer;

    public static String[] wrapLines(String text, String lineBreak, int maxWidth, boolean bitmapFont) {
        return wrapLinesWithMark(text, lineBreak, null, false, maxWidth, bitmapFont);
    }

    // 按像素宽度换行，颜色码不占宽度
    public static String[] wrapLinesWithMark(String text, String lineBreak, String colorMark, boolean paletteMarks, int maxWidth, boolean bitmapFont) {
        Vector out = new Vector();
        String[] paragraphs = lineBreak == null ? new String[] { text } : TextBlock.split(text, lineBreak);
        for (int p = 0; p < paragraphs.length; p++) {
            String s = paragraphs[p];
            int start = 0;
            int width = 0;
            int i = 0;
            while (i < s.length()) {
                if (colorMark != null && s.startsWith(colorMark, i)) {
                    i = Math.min(s.length(), i + TextRenderer.tokenLength(colorMark, paletteMarks));
                    continue;
                }
                int w = TextRenderer.stringWidth(s.substring(i, i + 1), bitmapFont);
                if (width + w > maxWidth && i > start) {
                    out.addElement(s.substring(start, i));
                    start = i;
                    width = 0;
                }
                width += w;
                i++;
            }
            out.addElement(s.substring(start));
        }
        String[] lines = new String[out.size()];
        out.copyInto(lines);
        return lines;
    }

    // 每行 charsPerLine 个字，行距 14 像素，位图字库
    public static void drawWrapped(Graphics g, String text, int x, int y, int charsPerLine, int color) {
        g.setColor(color);
        for (int i = 0; i * charsPerLine < text.length(); i++) {
            TextBlock.drawText(text.substring(i * charsPerLine, Math.min(text.length(), (i + 1) * charsPerLine)), x, y + i * 14, 20, true);
        }
    }

    // 以 x 居中、带描边，行距 24 像素
    public static void drawWrappedOutlined(Graphics g, String text, int x, int y, int charsPerLine, int color, int outline) {
        for (int i = 0; i * charsPerLine < text.length(); i++) {
            GameCanvas.drawLabel(text.substring(i * charsPerLine, Math.min(text.length(), (i + 1) * charsPerLine)), color, outline, x, y + i * 24, 17);
        }
    }

    public static void prepare() {
        GameCanvas2.graphics.setClip(0, 0, 240, 320);
    }

    public static void callHandler(String script) {
        ScriptThread.getInstance().startScript(script);
    }

    public static void pause() {
        paused = true;
    }

    public static void resume() {
        paused = false;
    }

    public static void startClock() {
        clockStart = System.currentTimeMillis();
        clockRunning = true;
        clockStarted = true;
    }

    public static void stopClock() {
        if (clockRunning) {
            clockStop = System.currentTimeMillis();
            clockRunning = false;
        }
    }

    public static void resumeClock() {
        if (!clockRunning) {
            clockStart += System.currentTimeMillis() - clockStop;
            clockRunning = true;
        }
    }

    public static long elapsedMillis() {
        return (clockRunning ? System.currentTimeMillis() : clockStop) - clockStart;
    }

    public static int[] area(int x, int y, int w, int h) {
        return new int[] { x, y, w, h };
    }

    public static void showGuide(int key, Image icon, int[] rect, int frames) {
        guideKey = key;
        current = icon;
        guideArea = rect;
        guideTimer = frames;
        guideActive = true;
    }

    public static void triggerGuide(int x, int y, int frames) {
        showGuide(268435455, null, area(x, y, 0, 0), frames);
    }

    public static void updateGuide() {
        if (!guideActive) {
            return;
        }
        if (current != null && guideTimer / 4 % 2 == 0) {
            GameCanvas2.graphics.drawImage(current, guideArea[0] + guideArea[2] / 2, guideArea[1] + guideArea[3] / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        if (--guideTimer <= 0 || GameCanvas2.keyCode == guideKey) {
            resetPrompt();
        }
    }

    public static void resetPrompt() {
        guideActive = false;
        current = null;
    }
}
