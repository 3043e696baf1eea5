package unnamed;

/**
 * 调色板：整体换成一种颜色（剪影），或把 from 中的颜色逐一换成 to 中的颜色。
 */
public final class Palette {

    public int color = -1;

    public int[] from;

    public int[] to;

    public Palette(int rgb) {
        color = rgb;
    }

    public Palette(int[] fromColors, int[] toColors) {
        from = fromColors;
        to = toColors;
    }
}
