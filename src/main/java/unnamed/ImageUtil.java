package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 图像工具：半透明填充和区域绘制，都画在 GameCanvas2.graphics 上。
 */
public final class ImageUtil {

    // 半透明填充用的像素缓冲，一屏大小
    private static int[] buffer;

    // 上一次做出的半透明图，同样大小、颜色的填充直接再用
    private static Image alphaImage;

    private static int alphaArgb;

    public static void init() {
        if (buffer == null) {
            buffer = new int[240 * 320];
        }
    }

    // alphaPct: 0 ~ 100 的不透明度；做成带透明度的图再画，才会和底下的画面混合
    public static void fillAlpha(int x, int y, int w, int h, int rgb, int alphaPct) {
        // 只画屏幕内的部分
        w = Math.min(x + w, 240) - Math.max(x, 0);
        h = Math.min(y + h, 320) - Math.max(y, 0);
        x = Math.max(x, 0);
        y = Math.max(y, 0);
        if (w <= 0 || h <= 0) {
            return;
        }
        Graphics g = GameCanvas2.graphics;
        if (alphaPct == 100) {
            // 不透明（对话框的底）就直接填，不做图，也不顶掉缓存的半透明图
            int color = g.getColor();
            g.setColor(rgb);
            g.fillRect(x, y, w, h);
            g.setColor(color);
            return;
        }
        int argb = (alphaPct * 255 / 100) << 24 | rgb & 0xffffff;
        if (alphaImage == null || alphaArgb != argb || alphaImage.getWidth() != w || alphaImage.getHeight() != h) {
            for (int i = w * h - 1; i >= 0; i--) {
                buffer[i] = argb;
            }
            alphaImage = Image.createRGBImage(buffer, w, h, true);
            alphaArgb = argb;
        }
        g.drawImage(alphaImage, x, y, 20);
    }

    public static void drawRegion(Image image, int x, int y, int srcX, int srcY, int w, int h, int anchor) {
        drawRegion(image, x, y, srcX, srcY, w, h, anchor, 0);
    }

    // transform: javax.microedition.lcdui.game.Sprite.TRANS_*
    public static void drawRegion(Image image, int x, int y, int srcX, int srcY, int w, int h, int anchor, int transform) {
        // 区域不全在图里就不画（如结算卡上还没轮到的星星）
        if (image == null || srcX < 0 || srcY < 0 || srcX + w > image.getWidth() || srcY + h > image.getHeight()) {
            return;
        }
        GameCanvas2.graphics.drawRegion(image, srcX, srcY, w, h, transform, x, y, anchor);
    }

    public static void drawTransformed(Image image, int x, int y, int anchor, int transform) {
        drawRegion(image, x, y, 0, 0, image.getWidth(), image.getHeight(), anchor, transform);
    }
}
