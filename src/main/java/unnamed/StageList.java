package unnamed;

/**
 * 守关首领（地图码 97 处，一关至多一个）：stages 是本关的首领，cleared 为已打败。
 * 首领站在原地，每 100 帧轮流放一种攻击（Boss 类型 3 落到主角处的炸弹、类型 0 变体 5 的三处标记、类型 1 向下冲的
 * 小怪，第 6 关起再加类型 5 的八方向弹），被炸弹火焰炸到掉 1 点血（血量取敌人表：前 5 关第 1 行，之后第 2 + 关卡/6 行），
 * 血尽放类型 4 的机器人爆炸，它播到第 8 帧即过关（Boss 的 levelComplete）。这些规则代码没有给出，是明示的选择。
 */
public final class StageList implements CellFactory {

    public static StageList[] stages = new StageList[1];

    public static int count;

    private static SimpleGroups groups;

    public boolean cleared;

    public int tileX;

    public int tileY;

    public int hp;

    private int tick;

    private int hurt;

    private Sprite sprite;

    public StageList(int x, int y) {
        tileX = x;
        tileY = y;
        int row = GameState.level < 5 ? 1 : 2 + GameState.level / 6;
        hp = GameData.enemyHp != null && GameData.enemyHp.length > row ? GameData.enemyHp[row] : 3;
        if (groups == null) {
            groups = new SimpleGroups(this, "bossdata", 40);
        }
        sprite = new Sprite(groups, 85, 0);
        sprite.setup(Level.cell.getData(), Level.cell.getEntry(85));
    }

    public final Cell create(int kind, int id) {
        return GameState.resources.create(kind, id);
    }

    private int centerX() {
        return tileX * GameState.instance.stage.tileMap.tileWidth - GameState.instance.stage.tileMap.tileWidth / 2;
    }

    private int centerY() {
        return tileY * GameState.instance.stage.tileMap.tileHeight - GameState.instance.stage.tileMap.tileHeight / 2;
    }

    // 被炸到
    public final void hit() {
        if (cleared || hurt > 0) {
            return;
        }
        hurt = 20;
        GameState.instance.actors.addElement(new Boss(0, centerX(), centerY(), 0, 0));
        if (--hp <= 0) {
            cleared = true;
            Level.bossInactive = true;
            GameState.instance.stage.tileMap.flags[(tileY - 1) * GameState.instance.stage.tileMap.columns + tileX - 1] = -1;
            GameState.instance.actors.addElement(new Boss(4, centerX(), centerY(), 0, 0));
            GameState.hud.tickHintTimer();
            GameState.hud.addConditionValue(3);
        }
    }

    // 每帧的逻辑：按时放攻击
    public final void update() {
        if (cleared) {
            return;
        }
        if (hurt > 0) {
            hurt--;
        }
        int x = centerX();
        int y = centerY();
        if (++tick % 100 == 0) {
            Tiles map = GameState.instance.stage.tileMap;
            switch (tick / 100 % (GameState.level < 5 ? 3 : 4)) {
                case 0:
                    GameState.instance.actors.addElement(new Boss(3, GameState.resources.tileX * map.tileWidth - map.tileWidth / 2,
                            GameState.resources.tileY * map.tileHeight - map.tileHeight / 2, 0, 0));
                    break;
                case 1:
                    for (int i = 0; i < 3; i++) {
                        int cx = GameCanvas2.random(2, map.columns - 1);
                        int cy = GameCanvas2.random(2, map.rows - 1);
                        if (Level.tileAt(cx, cy) == -1) {
                            GameState.instance.actors.addElement(new Boss(0, cx * map.tileWidth - map.tileWidth / 2, cy * map.tileHeight - map.tileHeight / 2, 5, 0));
                        }
                    }
                    break;
                case 2:
                    GameState.instance.actors.addElement(new Boss(1, x, y + map.tileHeight, 0, 1));
                    break;
                default:
                    for (int dir = 0; dir < 8; dir++) {
                        GameState.instance.actors.addElement(new Boss(5, x, y, 0, dir));
                    }
                    break;
            }
        }
    }

    public final void draw() {
        if (cleared) {
            return;
        }
        int x = centerX();
        int y = centerY();
        if (hurt % 4 < 2 && Camera.isVisible(x, y, 48, 48)) {
            sprite.draw(Camera.screenX(x), Camera.screenY(y), 20, 0, -1);
        }
        sprite.nextFrame();
    }
}
