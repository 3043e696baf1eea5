package unnamed;

import java.util.Hashtable;

/**
 * 关卡资源与主角（GameState.resources）：标题与菜单动画、图像单元缓存 create(种类, 编号)，以及主角的移动、炸弹和受伤。
 * <p>
 * 图像单元 (2, n) 读 "/map" + n，(3, n) 读 "/npc" + n。主角图 (3, 15)：0..3 站立（下上左右），4..11 行走
 * （每个方向两帧），12/13 炸弹。
 * 明示的选择（代码没有给出）：主角按格子走，每帧走 GameState.speed 像素，方向键或 2/4/6/8；OK/5 放炸弹，
 * 同时至多 GameState.bombs 个，不买“炸弹无冷却”时两次放炸弹至少隔 10 帧；炸弹 120 帧后爆炸，火焰向四方走
 * Counter.firePower 格（超级炸弹为 9 格），被墙、机关、首领挡住，炸开第一个障碍后停下，引爆路上的炸弹；
 * 火焰留 12 帧，期间碰到的主角受 1 点伤害、敌人（码 23）被消灭。受伤扣 damage 的点数条命（护盾先抵一次），
 * 之后 40 帧无敌；被夹住（码 22）40 帧不能动。
 */
public final class StageAssets implements CellFactory {

    public static Sprite logoAnim;

    public static Sprite warningAnim;

    public static Sprite menuIntroAnim;

    public static Sprite menuLoopAnim;

    public static Sprite[] effects = new Sprite[40];

    public static SimpleGroups menuBackground;

    private Hashtable cells = new Hashtable();

    // 主角所在格（从 1 数起）与像素位置（x 为中心，y 为脚下）
    public int tileX;

    public int tileY;

    public int x;

    public int y;

    private int targetX;

    private int targetY;

    private int dir;

    private int step;

    // 被夹住（码 22）
    public boolean trapped;

    // -1 空闲，4 被夹住
    public int action = -1;

    private int trapTimer;

    private int flash;

    private int cooldown;

    private int[] bombCell = new int[9];

    private int[] bombFuse = new int[9];

    private int bombCount;

    // 每格火焰剩下的帧数
    public int[] blast;

    public final void load() {
        Level.cell = Cell.load("anim", 0);
        menuBackground = new SimpleGroups(this, "uidata", 40);
        logoAnim = createAnim(menuBackground, 0);
        warningAnim = createAnim(menuBackground, 1);
        menuIntroAnim = createAnim(menuBackground, 2);
        menuLoopAnim = createAnim(menuBackground, 3);
        Progress.playerAnim = createAnim(menuBackground, 4);
    }

    public static Sprite createAnim(SimpleGroups groups, int id) {
        Sprite sprite = new Sprite(groups, id, 0);
        sprite.setup(Level.cell.getData(), Level.cell.getEntry(id));
        return sprite;
    }

    public final Cell create(int kind, int id) {
        Integer key = new Integer(kind * 1000 + id);
        Cell cell = (Cell) cells.get(key);
        if (cell == null) {
            cell = Cell.load((kind == 2 ? "map" : "npc") + id, -1);
            if (cell != null) {
                cells.put(key, cell);
            }
        }
        return cell;
    }

    // 复活：命回满，站起来
    public final void reset() {
        GameState.lives = GameState.lifeLevel;
        flash = 1;
        trapped = false;
        action = -1;
        trapTimer = 0;
    }

    // 进关：站到起点，清掉炸弹
    public final void enter(int x, int y) {
        Tiles map = GameCanvas.mainPanel.stage.tileMap;
        tileX = x;
        tileY = y;
        this.x = targetX = x * map.tileWidth - map.tileWidth / 2;
        this.y = targetY = y * map.tileHeight;
        dir = 0;
        bombCount = 0;
        cooldown = 0;
        flash = 0;
        trapped = false;
        action = -1;
        trapTimer = 0;
        blast = new int[map.flags.length];
        Level.heroRect = new Rect(this.x - 8, this.y - 14, 16, 12);
    }

    public final int flashTimer() {
        return flash;
    }

    public final void damage(int n) {
        if (flash > 0 || GameState.screen != 1) {
            return;
        }
        flash = 1;
        StageMenu.currentCombo = 0;
        GameState.hud.addConditionValue(13);
        if (GameState.bonusItems > 0) {
            GameState.bonusItems--;
            return;
        }
        GameState.lives -= n;
        SoundManager.playEffect(21);
    }

    public final void react(int n) {
        if (n > 0) {
            damage(n);
        }
    }

    private boolean passable(int cx, int cy) {
        int code = Level.tileAt(cx, cy);
        if (code == 1 || code == 2 || code == 3 || code == 97 || GameCanvas2.inRange(code, 5, 19)) {
            return false;
        }
        Tiles map = GameCanvas.mainPanel.stage.tileMap;
        return !Tiles.hasBomb[(cy - 1) * map.columns + cx - 1];
    }

    // 每帧：按住的方向键走，OK/5 放炸弹
    public final void handleKeys() {
        if (GameCanvas.isConfirmPressed()) {
            placeBomb();
        }
        if (trapped || x != targetX || y != targetY) {
            return;
        }
        GameCanvas canvas = GameCanvas.mainPanel.canvas;
        int d = canvas.isKeyPressed(-1) || canvas.isKeyPressed(50) ? 1 : canvas.isKeyPressed(-2) || canvas.isKeyPressed(56) ? 0
                : canvas.isKeyPressed(-3) || canvas.isKeyPressed(52) ? 2 : canvas.isKeyPressed(-4) || canvas.isKeyPressed(54) ? 3 : -1;
        if (d < 0) {
            return;
        }
        dir = d;
        int nx = tileX + (d == 2 ? -1 : d == 3 ? 1 : 0);
        int ny = tileY + (d == 1 ? -1 : d == 0 ? 1 : 0);
        if (passable(nx, ny)) {
            Tiles map = GameCanvas.mainPanel.stage.tileMap;
            targetX = nx * map.tileWidth - map.tileWidth / 2;
            targetY = ny * map.tileHeight;
        }
    }

    private void placeBomb() {
        Tiles map = GameCanvas.mainPanel.stage.tileMap;
        int cell = (tileY - 1) * map.columns + tileX - 1;
        if (trapped || cooldown > 0 || bombCount >= GameState.bombs || Tiles.hasBomb[cell] || map.flags[cell] != -1) {
            return;
        }
        bombCell[bombCount] = cell;
        bombFuse[bombCount] = 120;
        bombCount++;
        Tiles.hasBomb[cell] = true;
        cooldown = GameState.unlockedExtra ? 0 : 10;
    }

    public final void update() {
        Tiles map = GameCanvas.mainPanel.stage.tileMap;
        if (cooldown > 0) {
            cooldown--;
        }
        if (flash > 0 && ++flash > 40) {
            flash = 0;
        }
        if (trapped && ++trapTimer > 40) {
            trapped = false;
            action = -1;
            trapTimer = 0;
        }
        if (x != targetX || y != targetY) {
            x = x < targetX ? Math.min(x + GameState.speed, targetX) : Math.max(x - GameState.speed, targetX);
            y = y < targetY ? Math.min(y + GameState.speed, targetY) : Math.max(y - GameState.speed, targetY);
            step++;
        } else {
            step = 0;
        }
        tileX = x / map.tileWidth + 1;
        tileY = (y - map.tileHeight / 2) / map.tileHeight + 1;
        Level.heroRect.left = x - 8;
        Level.heroRect.top = y - 14;
        for (int i = bombCount - 1; i >= 0; i--) {
            if (--bombFuse[i] <= 0) {
                explode(i);
            }
        }
        for (int i = 0; i < blast.length; i++) {
            if (blast[i] > 0) {
                blast[i]--;
            }
        }
        if (blast[(tileY - 1) * map.columns + tileX - 1] > 0) {
            damage(1);
        }
    }

    private void explode(int index) {
        Tiles map = GameCanvas.mainPanel.stage.tileMap;
        int cell = bombCell[index];
        bombCount--;
        bombCell[index] = bombCell[bombCount];
        bombFuse[index] = bombFuse[bombCount];
        Tiles.hasBomb[cell] = false;
        Effects.instance.triggerSound(23);
        burn(cell);
        int reach = Progress.hasPowerItem ? 9 : Counter.firePower;
        for (int d = 0; d < 4; d++) {
            int cx = cell % map.columns;
            int cy = cell / map.columns;
            for (int r = 0; r < reach; r++) {
                cx += d == 2 ? -1 : d == 3 ? 1 : 0;
                cy += d == 1 ? -1 : d == 0 ? 1 : 0;
                if (cx < 0 || cy < 0 || cx >= map.columns || cy >= map.rows) {
                    break;
                }
                int c = cy * map.columns + cx;
                int code = map.flags[c];
                if (code == 2 || code == 3 || GameCanvas2.inRange(code, 5, 19)) {
                    break;
                }
                if (code == 97) {
                    for (int i = 0; i < StageList.count; i++) {
                        if (StageList.bosses[i].tileX == cx + 1 && StageList.bosses[i].tileY == cy + 1) {
                            StageList.bosses[i].hit();
                        }
                    }
                    break;
                }
                burn(c);
                if (code == 1) {
                    map.flags[c] = -1;
                    Tiles.revealed[c] = 1;
                    break;
                }
                if (Tiles.hasBomb[c]) {
                    for (int i = 0; i < bombCount; i++) {
                        if (bombCell[i] == c) {
                            bombFuse[i] = 1;
                        }
                    }
                    break;
                }
            }
        }
    }

    private void burn(int cell) {
        Tiles map = GameCanvas.mainPanel.stage.tileMap;
        blast[cell] = 12;
        Effects.instance.addExplosion(Camera.screenX(cell % map.columns * map.tileWidth + map.tileWidth / 2),
                Camera.screenY(cell / map.columns * map.tileHeight + map.tileHeight / 2), 1);
    }

    // 画炸弹
    public final void drawBombs() {
        Tiles map = GameCanvas.mainPanel.stage.tileMap;
        Cell image = create(3, 15);
        for (int i = 0; i < bombCount; i++) {
            int c = bombCell[i];
            image.select(12 + (bombFuse[i] / 10 & 1));
            image.draw(Camera.screenX(c % map.columns * map.tileWidth + map.tileWidth / 2), Camera.screenY((c / map.columns + 1) * map.tileHeight), 33);
        }
    }

    // 画主角（受伤后闪烁）
    public final void draw() {
        if (flash > 0 && flash / 2 % 2 == 1) {
            return;
        }
        Cell image = create(3, 15);
        image.select(step == 0 ? dir : 4 + dir * 2 + step / 4 % 2);
        image.draw(Camera.screenX(x), Camera.screenY(y), 33);
    }
}
