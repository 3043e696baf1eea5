package unnamed;

/**
 * 文本内嵌颜色码使用的调色板（颜色码为标记加两位十进制序号）。
 */
public final class ColorTable {

    public static int[] colors = { 0x000000, 0xffffff, 0xff0000, 0x00ff00, 0x0000ff, 0xffff00, 0x6a0000, 0x771907 };
}
