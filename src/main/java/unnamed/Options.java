package unnamed;

/**
 * 游戏选项。
 */
public final class Options {

    // 快速模式：Boss 类型 1 每步只走 1 像素（没有设置项打开它，保持关闭）
    public static boolean fastMode = false;
}
