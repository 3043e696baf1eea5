package unnamed;

/**
 * 机关发射：Entity 的机关（地图码 5..19）与 Boss 的标记（类型 0 变体 5）以编号 1..15 在格子 (x, y) 标记一次，
 * 即从那里射出一发 Boss 类型 2 变体 2 的炮弹，方向 = (编号 - 1) % 4（0 上 1 下 2 左 3 右）。
 * 编号到方向的对应代码没有给出，这是明示的选择。
 */
public final class Markers {

    public static void mark(int id, int x, int y) {
        GameState game = GameCanvas.mainPanel;
        Tiles map = game.stage.tileMap;
        game.actors.addElement(new Boss(2, x * map.tileWidth - map.tileWidth / 2, y * map.tileHeight - map.tileHeight / 2, 2, (id - 1) % 4));
    }
}
