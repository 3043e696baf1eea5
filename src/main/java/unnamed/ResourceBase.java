package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * 图像资源基类（AnimationData 的父类）：data 为 PNG 图集，帧为图集中的矩形。
 * 带效果的 select 换用一张整体调过色的图集（按效果缓存），draw 即画调色后的帧：
 * effect -1 原样，1 高亮（向白色靠一半），100 变灰；level 为亮度百分比。
 */
public abstract class ResourceBase extends Cell {

    protected boolean paused;
    protected boolean hasData;
    // load 的 count 参数
    protected short frameCount;
    protected byte[] data;
    // 当前用于绘制的图集
    protected Image sheet;
    protected int[] sourceX;
    protected int[] sourceY;
    protected int[] frameWidths;
    protected int[] frameHeights;

    private Image plainSheet;
    private Image[] frames;
    // 按效果缓存：调色后的图集，和从它切出的帧
    private Hashtable tinted = new Hashtable();
    private Hashtable tintedFrames = new Hashtable();

    protected final void finishLoad() {
        plainSheet = sheet = Image.createImage(data, 0, data.length);
        frames = new Image[sourceX.length];
    }

    public Image select(int index) {
        sheet = plainSheet;
        return image = cut(frames, plainSheet, index);
    }

    public Image select(int index, byte effect) {
        return select(index, effect, 100);
    }

    protected Image select(int index, byte effect, int level) {
        if (effect == -1 && level == 100) {
            return select(index);
        }
        Integer key = new Integer(effect * 1000 + level);
        sheet = (Image) tinted.get(key);
        if (sheet == null) {
            sheet = tint(plainSheet, effect, level);
            tinted.put(key, sheet);
            tintedFrames.put(key, new Image[frames.length]);
        }
        return image = cut((Image[]) tintedFrames.get(key), sheet, index);
    }

    // 帧 index 从 src 切出，存进 cache 再用；越界为 null
    private Image cut(Image[] cache, Image src, int index) {
        if (index < 0 || index >= cache.length) {
            return null;
        }
        if (cache[index] == null) {
            cache[index] = Image.createImage(src, sourceX[index], sourceY[index], frameWidths[index], frameHeights[index], 0);
        }
        return cache[index];
    }

    private static Image tint(Image src, byte effect, int level) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getRGB(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int r = c >> 16 & 255;
            int g = c >> 8 & 255;
            int b = c & 255;
            if (effect == 100) {
                r = g = b = (r * 30 + g * 59 + b * 11) / 100;
            } else if (effect == 1) {
                r = r + 255 >> 1;
                g = g + 255 >> 1;
                b = b + 255 >> 1;
            }
            pixels[i] = c & 0xff000000 | (r * level / 100) << 16 | (g * level / 100) << 8 | b * level / 100;
        }
        return Image.createRGBImage(pixels, w, h, true);
    }
}
