package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 模态对话框（静态）：是/否确认框和提示消息，每帧由 paint 绘制并读取按键。
 * <p>
 * 确认框：左软键、OK、5 为“是”，右软键为“否”；结果留到调用方 dismiss 为止。
 * 消息：frames 帧后自动关闭，frames 为 -1 时按确认键或返回键关闭。
 * 打开的那一帧不读按键，免得打开它的键同时回答它。
 * pollResult 报告选择框的结果；游戏里没有打开选择框的地方，所以它总是 -1，选中的序号和数值总是 0。
 */
public final class DialogUtil {

    private static boolean open;

    private static boolean confirmed;

    private static boolean cancelled;

    private static boolean fresh;

    private static boolean question;

    private static String message;

    // paint 按宽度排好的 wrapped（上次排的 message），message 换了才重排
    private static String wrapped;

    private static String[] lines;

    private static String yesText;

    private static String noText;

    private static int timer;

    private static CanvasListener listener;

    private static int cornerWidth = 12;

    private static int cornerHeight = 12;

    private static int frameColor = 7805191;

    public static void setListener(CanvasListener canvasListener) {
        listener = canvasListener;
    }

    public static void setup(String text, String yes, String no) {
        message = text;
        yesText = yes;
        noText = no;
        question = true;
        timer = -1;
    }

    public static void show() {
        open = true;
        fresh = true;
        confirmed = false;
        cancelled = false;
    }

    public static void showConfirm(String text, String yes, String no) {
        setup(text, yes, no);
        show();
    }

    public static void showConfirm(String text) {
        showConfirm(text, "\u662f", "\u5426");
    }

    public static void showMessage(String text, int frames) {
        message = text;
        yesText = frames < 0 ? "\u786e\u5b9a" : null;
        noText = null;
        question = false;
        timer = frames;
        show();
    }

    public static boolean isOpen() {
        return open;
    }

    public static boolean isConfirmed() {
        return confirmed;
    }

    public static boolean isCancelled() {
        return cancelled;
    }

    public static void dismiss() {
        open = false;
        reset();
    }

    public static void reset() {
        confirmed = false;
        cancelled = false;
    }

    public static int pollResult() {
        return -1;
    }

    public static int getSelectedIndex() {
        return 0;
    }

    public static int getSelectedValue() {
        return 0;
    }

    public static void initFrame(Image frame, int fill, int alphaPct, int cornerW, int cornerH, int style) {
        cornerWidth = cornerW;
        cornerHeight = cornerH;
    }

    public static void setFrameColor(int color) {
        frameColor = color;
    }

    // 半透明底加边框；frame 图的四角作边框的角
    public static void drawBox(Graphics g, Image frame, int fill, int alphaPct, int x, int y, int w, int h) {
        ImageUtil.fillAlpha(x, y, w, h, fill, alphaPct);
        g.setColor(frameColor);
        g.drawRect(x, y, w - 1, h - 1);
        if (frame == null) {
            return;
        }
        int cw = Math.min(cornerWidth, frame.getWidth() / 2);
        int ch = Math.min(cornerHeight, frame.getHeight() / 2);
        int right = frame.getWidth() - cw;
        int bottom = frame.getHeight() - ch;
        ImageUtil.drawRegion(frame, x, y, 0, 0, cw, ch, 20);
        ImageUtil.drawRegion(frame, x + w, y, right, 0, cw, ch, 24);
        ImageUtil.drawRegion(frame, x, y + h, 0, bottom, cw, ch, 36);
        ImageUtil.drawRegion(frame, x + w, y + h, right, bottom, cw, ch, 40);
    }

    public static void paint(Graphics g) {
        if (!open) {
            return;
        }
        String text = message;
        if (text != wrapped) {
            lines = TextUtil.wrapLines(text, "\n", 196, false);
            wrapped = text;
        }
        int lineHeight = GameCanvas2.fontHeight + 2;
        int h = lines.length * lineHeight + 20 + (yesText != null || noText != null ? lineHeight : 0);
        int y = 160 - h / 2;
        drawBox(g, TextUtil.tipImage, 16772312, 100, 10, y, 220, h);
        g.setColor(0);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 120, y + 10 + i * lineHeight, Graphics.HCENTER | Graphics.TOP);
        }
        g.setColor(frameColor);
        if (yesText != null) {
            g.drawString(yesText, 20, y + h - 6, Graphics.LEFT | Graphics.BOTTOM);
        }
        if (noText != null) {
            g.drawString(noText, 220, y + h - 6, Graphics.RIGHT | Graphics.BOTTOM);
        }
        if (fresh) {
            fresh = false;
            return;
        }
        int key = GameCanvas2.keyCode;
        boolean yes = key == -6 || key == -5 || key == 53;
        if (question) {
            if (yes) {
                confirmed = true;
            } else if (key == -7) {
                cancelled = true;
            }
        } else if (timer > 0 ? --timer == 0 : yes || key == -7) {
            open = false;
        }
    }
}
