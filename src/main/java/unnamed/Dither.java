package unnamed;

/**
 * 抖动
 */
public final class Dither {

    /**
     * 种子数
     */
    private static int seed = 0;

    static {
        // The seed is taken from the low 16 bits of the clock, so it starts in the range 0..65535.
        seed = (int) (System.currentTimeMillis() & 0xffffL);
    }

    /**
     * 构建抖动实例
     */
    Dither() {
    }

    /**
     * 调整单个颜色通道
     *
     * @param color 颜色
     * @param type 通道位移
     * @param direction 方向
     * @return int
     */
    private static int adjustChannel(int color, int type, boolean direction) {
        // Moves one channel by 8 and skips the step if it would leave 0..255. When brightening,
        // 250 stays 250; when darkening, 5 stays 5.
        int channel = color >> type & 255;
        if (direction) {
            if (channel + 8 <= 255) {
                channel += 8;
            }
        } else if (channel >= 8) {
            channel -= 8;
        }

        return channel << type;
    }

    /**
     * 是否含有标志
     *
     * @param value 值
     * @param flag 标志
     * @return boolean
     */
    private static boolean hasFlag(int value, int flag) {
        return (value & flag) != 0;
    }

    /**
     * 扰动
     *
     * @param pixels 像素
     * @param w 宽度
     * @param h 高度
     * @param startColor 开始颜色
     * @param flag 标志
     */
    public static void dither(int[] pixels, int w, int h, int startColor, int flag) {
        int start = 0;
        // With flag 4096, the turning row comes from a rolling seed modulo h, so h must not be 0.
        // Otherwise it is the row just above the middle; h = 10 gives row 4.
        int index = hasFlag(flag, 4096) ? seed++ % h : (h >> 1) - 1;
        // Flags 1 or 4 make the gradient start out darkening instead of brightening.
        boolean brighten = !hasFlag(flag, 1) && !hasFlag(flag, 4);

        for (int row = 0; row < h; ++row) {
            int col;
            for (col = 0; col < w; ++col) {
                // Pixels whose alpha byte is 0 become 0; every other pixel takes the current row
                // colour.
                pixels[start + col] = (pixels[start + col] & -16777216) == 0 ? 0 : startColor;
            }

            int color = startColor;
            boolean up = brighten;
            int next = color & -16777216 | adjustChannel(startColor, 16, up) | adjustChannel(color, 8, up) | adjustChannel(color, 0, up);
            // The direction reverses at the chosen row, but only when flag 4096, 4 or 8 is set.
            if ((hasFlag(flag, 4096) || hasFlag(flag, 4) || hasFlag(flag, 8)) && row == index) {
                brighten = !brighten;
            }

            start += w;
            startColor = next;
        }

    }
}
