/*
 * Holds text as lines, rewraps it to a width with TextUtil, and tracks a top line and a pixel
 * scroll offset. setText must come first, since layout reads lines.length; layout then replaces
 * lines with the wrapped result.
 */
package unnamed;

public final class TextWrapper {

    private String[] lines;
    int width;
    int height;
    int top;
    int scroll;
    public int scrollBarWidth;
    String colorMark;
    boolean paletteMarks;
    int currentColor;
    int previousColor;
    public int color;

    public TextWrapper() {
        scrollBarWidth = 10;
    }

    public final void setText(String s) {
        lines = new String[1];
        lines[0] = s;
        top = 0;
        scroll = 0;
        width = 0;
        height = 0;
    }

    // 排版
    public final void layout(int w, int h) {
        // The separator is the two characters backslash and n, not a newline, so lines ab and cd
        // are joined as ab, backslash, n, cd before rewrapping.
        final String LINE_SEP = "\\n";
        String colorMark = null;
        String seperator = LINE_SEP;
        boolean addSeparator = true;
        boolean paletteMarks = false;

        width = w;
        height = h;

        // 拼接所有行
        String joined = "";
        for (int i = 0; i < getLineCount(); i++) {
            joined += lines[i];
            if (addSeparator && i != getLineCount() - 1) {
                joined += seperator;
            }
        }

        // 换行
        for (int i = 0; i < lines.length; i++) {
            lines[i] = null;
        }
        lines = null;
        this.paletteMarks = paletteMarks;
        this.colorMark = colorMark;
        if (colorMark == null) {
            lines = TextUtil.wrapLines(joined, seperator, w, false);
        } else {
            lines = TextUtil.wrapLinesWithMark(joined, seperator, colorMark, paletteMarks, w, false);
        }

    }

    public final String getLine(int i) {
        if (i >= 0 && i < getLineCount()) {
            return lines[i];
        } else {
            return "";
        }
    }

    public final int getLineCount() {
        if (lines == null) {
            return 0;
        } else {
            return lines.length;
        }
    }

    /**
     * Example: height 100 and lineHeight 20 show 5 lines, so with 8 lines this is true once top
     * reaches 3.
     */
    public final boolean isAtEnd(boolean flag, int amount, boolean otherFlag, int otherAmount) {
        int lineHeight = Settings.lineHeight;
        int visibleLines = height / lineHeight;
        if (top + visibleLines >= getLineCount()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Neither scroll method clamps the value.
     */
    protected final void scrollLines(int i) {
        top += i;
    }

    protected final void scrollPixels(int i) {
        scroll += i;
    }

}
