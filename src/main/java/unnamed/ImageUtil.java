package unnamed;

import javax.microedition.lcdui.Image;

/**
 * 图像工具：半透明填充和区域绘制，都画在 GameCanvas2.graphics 上。
 */
public final class ImageUtil {

    // 半透明填充用的像素缓冲，一屏大小
    private static int[] buffer;

    public static void init() {
        if (buffer == null) {
            buffer = new int[240 * 320];
        }
    }

    // alphaPct: 0 ~ 100 的不透明度
    public static void fillAlpha(int x, int y, int w, int h, int rgb, int alphaPct) {
        int argb = (alphaPct * 255 / 100) << 24 | rgb & 0xffffff;
        for (int i = w * h - 1; i >= 0; i--) {
            buffer[i] = argb;
        }
        GameCanvas2.graphics.drawRGB(buffer, 0, w, x, y, w, h, true);
    }

    public static void drawRegion(Image image, int x, int y, int srcX, int srcY, int w, int h, int anchor) {
        drawRegion(image, x, y, srcX, srcY, w, h, anchor, 0);
    }

    // transform: javax.microedition.lcdui.game.Sprite.TRANS_*
    public static void drawRegion(Image image, int x, int y, int srcX, int srcY, int w, int h, int anchor, int transform) {
        GameCanvas2.graphics.drawRegion(image, srcX, srcY, w, h, transform, x, y, anchor);
    }

    public static void drawTransformed(Image image, int x, int y, int anchor, int transform) {
        drawRegion(image, x, y, 0, 0, image.getWidth(), image.getHeight(), anchor, transform);
    }
}
