package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 文本块：raw 资源包里的一段文字（一个 writeUTF 字符串，行以 '\n' 分开），
 * 可按宽度重新排版、分页绘制；也提供位图字库的文字绘制。
 * 数据表每行一条记录，字段以 '|' 分开。
 */
public final class TextBlock {

    // 位图字库
    public static CharIndex font;

    private String text = "";

    private String[] lines = new String[0];

    public int lineCount;

    public int firstLine;

    public int height = 320;

    public int color;

    // 行间距
    public int lineGap = 5;

    public final void load(DataInputStream in) throws IOException {
        text = in.readUTF();
        lines = split(text, "\n");
        lineCount = lines.length;
    }

    public final void setSize(int w, int h) {
        layout(w, h, "\n", null, false, false);
    }

    public final void layout(int w, int h, String lineBreak, String colorMark, boolean paletteMarks, boolean bitmapFont) {
        height = h;
        lines = TextUtil.wrapLinesWithMark(text, lineBreak, colorMark, paletteMarks, w, bitmapFont);
        lineCount = lines.length;
        firstLine = 0;
    }

    public final String getLine(int i) {
        return i >= 0 && i < lineCount ? lines[i] : "";
    }

    // mode 3：分页显示，显示 GameCanvas.page 这一页
    public final void draw(int x, int y, int anchor, boolean bitmapFont, int mode) {
        int pitch = lineHeight(bitmapFont, lineGap);
        int shown = height / pitch;
        if (mode == 3) {
            firstLine = (GameCanvas.page - 1) * shown;
        }
        GameCanvas2.graphics.setColor(color);
        for (int i = 0; i < shown && firstLine + i < lineCount; i++) {
            drawText(lines[firstLine + i], x, y + i * pitch, anchor, bitmapFont);
        }
    }

    public static String[] split(String s, String separator) {
        Vector parts = new Vector();
        int start = 0;
        int at;
        while ((at = s.indexOf(separator, start)) >= 0) {
            parts.addElement(s.substring(start, at));
            start = at + separator.length();
        }
        parts.addElement(s.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    public static int lineHeight(boolean bitmapFont, int gap) {
        return (bitmapFont ? font.size : GameCanvas2.fontHeight) + gap;
    }

    // 用当前颜色画一行字；位图字库里没有的字用系统字体补上
    public static void drawText(String s, int x, int y, int anchor, boolean bitmapFont) {
        if (!bitmapFont || font == null) {
            TextRenderer.drawString(s, x, y, anchor);
            return;
        }
        Graphics g = GameCanvas2.graphics;
        int size = font.size;
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= TextRenderer.stringWidth(s, true) / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= TextRenderer.stringWidth(s, true);
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= size / 2;
        } else if ((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0) {
            y -= size;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int index = font.indexOf(c);
            if (index < 0) {
                g.drawChar(c, x, y + size - GameCanvas2.fontHeight, Graphics.LEFT | Graphics.TOP);
                x += GameCanvas2.font.charWidth(c);
                continue;
            }
            // 每行连续的笔画画成一段
            for (int row = 0; row < size; row++) {
                byte[] bits = font.glyphs[index * size + row];
                for (int col = 0; col < size; col++) {
                    int end = col;
                    while (end < size && (bits[end >> 3] >> (7 - (end & 7)) & 1) != 0) {
                        end++;
                    }
                    if (end > col) {
                        g.fillRect(x + col, y + row, end - col, 1);
                        col = end;
                    }
                }
            }
            x += font.get(c);
        }
    }
}
