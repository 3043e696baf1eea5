package unnamed;

/**
 * 守关首领（地图码 97 处，一关至多一个）：bosses 是本关的首领，cleared 为已打败。
 * 首领站在原地，每 100 帧轮流放一种攻击（Boss 类型 3 落到主角处的炸弹、类型 0 变体 5 的三处标记、类型 1 向下冲的
 * 小怪，第 6 关起再加类型 5 的八方向弹），被炸弹火焰炸到掉 1 点血（血量取敌人表：前 5 关第 1 行，之后第 2 + 关卡/6 行），
 * 血尽放类型 4 的机器人爆炸，它播到第 8 帧即过关（Boss 的 levelComplete）。这些规则代码没有给出，是明示的选择。
 */
public final class StageList {

    public static StageList[] bosses = new StageList[1];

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
        hp = GameData.enemyHp[GameState.level < 5 ? 1 : 2 + GameState.level / 6];
        if (groups == null) {
            groups = new SimpleGroups(GameState.resources, "bossdata", 40);
        }
        sprite = StageAssets.createAnim(groups, 85);
    }

    private int centerX() {
        return tileX * GameCanvas.mainPanel.stage.tileMap.tileWidth - GameCanvas.mainPanel.stage.tileMap.tileWidth / 2;
    }

    private int centerY() {
        return tileY * GameCanvas.mainPanel.stage.tileMap.tileHeight - GameCanvas.mainPanel.stage.tileMap.tileHeight / 2;
    }

    // 被炸到
    public final void hit() {
        if (cleared || hurt > 0) {
            return;
        }
        hurt = 20;
        GameCanvas.mainPanel.actors.addElement(new Boss(0, centerX(), centerY(), 0, 0));
        if (--hp <= 0) {
            cleared = true;
            Level.bossInactive = true;
            GameCanvas.mainPanel.stage.tileMap.flags[(tileY - 1) * GameCanvas.mainPanel.stage.tileMap.columns + tileX - 1] = -1;
            GameCanvas.mainPanel.actors.addElement(new Boss(4, centerX(), centerY(), 0, 0));
            StageMenu.countKill();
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
        if (++tick % 100 == 0) {
            int x = centerX();
            int y = centerY();
            Tiles map = GameCanvas.mainPanel.stage.tileMap;
            switch (tick / 100 % (GameState.level < 5 ? 3 : 4)) {
                case 0:
                    GameCanvas.mainPanel.actors.addElement(new Boss(3, GameState.resources.tileX * map.tileWidth - map.tileWidth / 2,
                            GameState.resources.tileY * map.tileHeight - map.tileHeight / 2, 0, 0));
                    break;
                case 1:
                    for (int i = 0; i < 3; i++) {
                        int cx = GameCanvas2.random(2, map.columns - 1);
                        int cy = GameCanvas2.random(2, map.rows - 1);
                        if (Level.tileAt(cx, cy) == -1) {
                            GameCanvas.mainPanel.actors.addElement(new Boss(0, cx * map.tileWidth - map.tileWidth / 2, cy * map.tileHeight - map.tileHeight / 2, 5, 0));
                        }
                    }
                    break;
                case 2:
                    GameCanvas.mainPanel.actors.addElement(new Boss(1, x, y + map.tileHeight, 0, 1));
                    break;
                default:
                    for (int dir = 0; dir < 8; dir++) {
                        GameCanvas.mainPanel.actors.addElement(new Boss(5, x, y, 0, dir));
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
