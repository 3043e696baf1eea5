package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 文字的测量与绘制（系统字体或位图字库）、内嵌颜色码、滚动条。
 * 颜色码为标记字符串后跟两位调色板序号（ColorTable），或跟六位十六进制 RGB。
 */
public final class TextRenderer {

    public static int[] savedClip;

    // 一行的宽度，不计颜色码
    public static int measureLine(String line, String mark, boolean paletteMarks, boolean bitmapFont, boolean colorCodes) {
        if (mark == null) {
            return stringWidth(line, bitmapFont);
        }
        StringBuffer plain = new StringBuffer();
        int start = 0;
        int at;
        while ((at = line.indexOf(mark, start)) >= 0) {
            plain.append(line.substring(start, at));
            start = Math.min(line.length(), at + tokenLength(mark, paletteMarks));
        }
        plain.append(line.substring(start));
        return stringWidth(plain.toString(), bitmapFont);
    }

    public static int tokenLength(String mark, boolean paletteMarks) {
        return mark.length() + (paletteMarks ? 2 : 6);
    }

    // 系统字体；drawString 不接受的 VCENTER 换算成 TOP
    public static void drawString(String s, int x, int y, int anchor) {
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= GameCanvas2.fontHeight / 2;
            anchor = anchor & ~Graphics.VCENTER | Graphics.TOP;
        }
        GameCanvas2.graphics.drawString(s, x, y, anchor);
    }

    public static int stringWidth(String s, boolean bitmapFont) {
        CharIndex font = TextBlock.font;
        if (!bitmapFont || font == null) {
            return GameCanvas2.font.stringWidth(s);
        }
        int w = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            w += font.indexOf(c) < 0 ? GameCanvas2.font.charWidth(c) : font.get(c);
        }
        return w;
    }

    // 滚动条：pos、visible、total 同一单位（行或像素）
    public static void drawScrollBar(int x, int y, int w, int h, int pos, int visible, int total, int color) {
        Graphics g = GameCanvas2.graphics;
        g.setColor(color);
        g.drawRect(x, y, w - 1, h - 1);
        if (total > 0) {
            g.fillRect(x, y + h * pos / total, w, Math.max(1, h * visible / total));
        }
    }
}
