package unnamed;

/**
 * 关卡的格子层：格子大小、行列数和每格的地图码 flags（-1 空地，1 可炸障碍，3 墙，其余见 GameState）。
 * 格子 (x, y) 从 1 数起，下标 (y - 1) * columns + (x - 1)。
 */
public final class Tiles {

    // 被炸开的障碍（1）；GameState.update 把它换成藏着的东西后记为 2
    public static int[] revealed;

    // 有炸弹的格子（挡住炮弹）
    public static boolean[] hasBomb;

    public int tileWidth = 24;

    public int tileHeight = 24;

    public int columns;

    public int rows;

    public int[] flags;

    public Tiles(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
        flags = new int[columns * rows];
        revealed = new int[flags.length];
        hasBomb = new boolean[flags.length];
    }
}
