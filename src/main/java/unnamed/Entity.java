/*
 * Represents one map object whose behaviour is chosen by the integer seqType. enterState places it
 * on the tile grid, builds its collision rectangle and per-type animation sequences, and records
 * shared positions and counts. tick runs per-type logic such as patrolling, hurting the hero or
 * marking cells, while update and render draw it. update and tick both skip an entity whose type
 * no longer matches the level tile under it, apart from the 5 to 19 range checked by
 * GameCanvas2.inRange. Sequences come from three lazily created static caches and the shared
 * paramCell, so enterState or changeState must run before any draw that uses currentSeq.
 */
package unnamed;

/**
 *  <p> 游戏中精灵类 </p>
 */
public final class Entity implements CellFactory, SceneObject {

    /**
     *  <p> 精灵类型 </p>
     */
    public int seqType;

    /**
     *  <p> 横坐标所占矩形的单元数 </p>
     */
    public int tileX;

    /**
     *  <p> 纵坐标所占矩形的单元数 </p>
     */
    public int tileY;

    public int value;

    // 所在格的下标
    public int cell;

    /**
     *  <p> 器官 </p>
     */
    public static SimpleGroups organCache;

    /**
     * Boss
     */
    private static SimpleGroups bossCache;

    /**
     * cjdata 资源
     */
    private static SimpleGroups cjCache;

    /**
     * 游戏抽象类
     */
    private static GameState game;

    /**
     * 细胞(Cell)
     */
    public static Cell paramCell;

    /**
     *  <p> 当前精灵事件 </p>
     */
    private Sprite currentSeq;

    /**
     * 精灵空闲事件
     */
    private Sprite idleSeq;

    /**
     * 精灵替代事件
     */
    private Sprite alternateSeq;

    /**
     *  <p> 精灵横坐标所占矩形的单元数 </p>
     */
    private int gridX;

    /**
     *  <p> 精灵纵坐标所占矩形的单元数 </p>
     */
    private int gridY;

    /**
     *  <p> 精灵横坐标像素数 </p>
     */
    public int pixelX;

    /**
     *  <p> 精灵纵坐标像素数 </p>
     */
    public int pixelY;

    /**
     *  <p> 精灵运动状态 </p>
     */
    private int moveState;

    /**
     *  <p> 精灵运动量 </p>
     */
    private int moveStep;

    /**
     *  <p> 碰到主角时传入的数值 </p>
     */
    private int damage;

    public int delay;

    /**
     *  <p> 精灵所占矩形 </p>
     */
    public Rect bounds;

    /**
     *  <p> 动画计数 </p>
     */
    private int animFrame;

    /**
     *  <p> 是否播放弹出动画 </p>
     */
    private boolean flashing;

    /**
     *  <p> 类型98的坐标 </p>
     */
    public static int[] savedPosA = new int[2];

    /**
     *  <p> 类型97的坐标 </p>
     */
    public static int[] savedPosB = new int[2];

    /**
     *  <p> 类型99的坐标 </p>
     */
    public static int[] savedPosC = new int[2];

    /**
     *  <p> 已放置器官数量 </p>
     */
    public static int killCount = 0;

    /**
     *  <p> 等待动画结束后再标记 </p>
     */
    public boolean pendingShot;

    /**
     *  <p> 类型40-45的图像帧号 </p>
     */
    private int[] itemFrames;

    /**
     * 类型30-35的横坐标
     */
    public static int[] organXs = new int[6];

    /**
     *  <p> 类型30-35的纵坐标 </p>
     */
    public static int[] organYs = new int[6];

    /**
     * 构建精灵类
     */
    public Entity(GameState game) {
        // 初始化参数
        this.moveState = 0;
        // Defaults give every entity a damage of 1 and a move step of 1; type 23 raises the step
        // to 8 in enterState.
        this.moveStep = 1;
        this.damage = 1;
        this.delay = 10;
        this.animFrame = 0;
        this.flashing = false;
        this.pendingShot = false;
        // Frame numbers for item types 40 to 45, indexed by seqType - 40 in update.
        this.itemFrames = new int[]{0x00ac, 0x00a9, 0x00b8, 0x00b1, 0x00b7, 0x00ab};

        // game is static, so each new Entity replaces the game reference that all entities use for
        // tile sizes.
        Entity.game = game;
        // The organ cache is built by the first constructor call and then shared by every entity.
        if (organCache == null) {
            organCache = new SimpleGroups(this, "organdata", 40);
        }
    }

    /**
     * 按类型初始化
     *
     * @param type
     */
    public final void enterState(int type) {
        this.seqType = type;
        // paramCell is taken once from Level.cell and shared; createSeq reads its data and
        // entries, so it must be set before any sequence is built.
        if (paramCell == null) {
            paramCell = Level.cell;
        }
        this.gridX = this.tileX;
        this.gridY = this.tileY;
        // Pixel position is the column times tile width minus half a tile, and the row times tile
        // height. Example: 16×12 tiles at (3,2) give pixelX 48 - 8 = 40 and pixelY 24.
        this.pixelX = this.gridX * game.stage.tileMap.tileWidth - game.stage.tileMap.tileWidth / 2;
        this.pixelY = this.gridY * game.stage.tileMap.tileHeight;
        // Bounds start half a tile left of pixelX and one tile above pixelY. Type 24 instead uses
        // a 16-pixel-wide box starting 8 pixels left. Types 21, 23 and 24 use two thirds of the
        // tile height: a tile height of 12 gives (24)/3 = 8.
        this.bounds = new Rect(this.pixelX - (this.seqType == 24 ? 8 : game.stage.tileMap.tileWidth >> 1), this.pixelY - game.stage.tileMap.tileHeight, this.seqType == 24 ? 16 : game.stage.tileMap.tileWidth, this.seqType != 24 && this.seqType != 23 && this.seqType != 21 ? game.stage.tileMap.tileHeight : (game.stage.tileMap.tileHeight << 1) / 3);
        // Per-type setup runs only while the level tile under the entity still holds this type, or
        // when inRange accepts the type against 5 and 19. Otherwise the entity keeps only its
        // position and bounds.
        if (this.seqType == Level.tileAt(this.tileX, this.tileY) || GameCanvas2.inRange(this.seqType, 5, 19)) {
            // pendingShot starts cleared; tick marks a 5 to 19 entity again only after it is set
            // and the sequence finishes.
            this.pendingShot = false;
            switch (this.seqType) {
                // Each of types 5 to 19 adds one to the shared killCount and marks its own grid
                // cell with a fixed Markers code per type; tick repeats the same type-to-code
                // table.
                case 5:
                    killCount++;
                    Markers.mark(15, this.gridX, this.gridY);
                    break;
                case 6:
                    killCount++;
                    Markers.mark(9, this.gridX, this.gridY);
                    break;
                case 7:
                    killCount++;
                    Markers.mark(14, this.gridX, this.gridY);
                    break;
                case 8:
                    killCount++;
                    Markers.mark(8, this.gridX, this.gridY);
                    break;
                case 9:
                    killCount++;
                    Markers.mark(11, this.gridX, this.gridY);
                    break;
                case 10:
                    killCount++;
                    Markers.mark(10, this.gridX, this.gridY);
                    break;
                case 11:
                    killCount++;
                    Markers.mark(4, this.gridX, this.gridY);
                    break;
                case 12:
                    killCount++;
                    Markers.mark(7, this.gridX, this.gridY);
                    break;
                case 13:
                    killCount++;
                    Markers.mark(2, this.gridX, this.gridY);
                    break;
                case 14:
                    killCount++;
                    Markers.mark(6, this.gridX, this.gridY);
                    break;
                case 15:
                    killCount++;
                    Markers.mark(12, this.gridX, this.gridY);
                    break;
                case 16:
                    killCount++;
                    Markers.mark(13, this.gridX, this.gridY);
                    break;
                case 17:
                    killCount++;
                    Markers.mark(5, this.gridX, this.gridY);
                    break;
                case 18:
                    killCount++;
                    Markers.mark(1, this.gridX, this.gridY);
                    break;
                case 19:
                    killCount++;
                    Markers.mark(3, this.gridX, this.gridY);
                    break;
                case 20:
                    // The boss cache is created by the first type-20 entity and shared by later
                    // ones.
                    if (bossCache == null) {
                        bossCache = new SimpleGroups(this, "bossdata", 40);
                    }
                    this.idleSeq = createBossSeq(136);
                    this.currentSeq = this.idleSeq;
                    break;
                case 21:
                    if (organCache == null) {
                        organCache = new SimpleGroups(this, "organdata", 40);
                    }
                    this.idleSeq = createSeq(187, organCache);
                    this.alternateSeq = createSeq(186, organCache);
                    // Type 21 starts on its alternate sequence; tick switches it to the idle one
                    // while resources stands on its cell.
                    this.currentSeq = this.alternateSeq;
                    break;
                case 22:
                    // Type 22 replaces the generic bounds with a fixed 16×6 box whose top sits 17
                    // pixels above pixelY.
                    this.bounds = new Rect(this.pixelX - 9, this.pixelY - 12 - 5, 16, 6);
                    break;
                case 23:
                    // GameCanvas2.random(2, 3) sets the moving state; tick moves left in state 2
                    // and right in state 3, 8 pixels per tick.
                    this.moveState = GameCanvas2.random(2, 3);
                    this.moveStep = 8;
                    // tick rewrites this box's left and top every tick, so it follows the moving
                    // entity.
                    this.bounds = new Rect(this.pixelX - 8, this.pixelY - 12 - 5, 24, 10);
                    break;
                case 24:
                    if (organCache == null) {
                        organCache = new SimpleGroups(this, "organdata", 40);
                    }
                    this.idleSeq = createSeq(179, organCache);
                    this.currentSeq = this.idleSeq;
                    break;
                case 30:
                    // Types 30 to 35 store their grid cell in the shared organXs/organYs slot
                    // numbered seqType - 30.
                    organXs[0] = this.gridX;
                    organYs[0] = this.gridY;
                    break;
                case 31:
                    organXs[1] = this.gridX;
                    organYs[1] = this.gridY;
                    break;
                case 32:
                    organXs[2] = this.gridX;
                    organYs[2] = this.gridY;
                    break;
                case 33:
                    organXs[3] = this.gridX;
                    organYs[3] = this.gridY;
                    break;
                case 34:
                    organXs[4] = this.gridX;
                    organYs[4] = this.gridY;
                    break;
                case 35:
                    organXs[5] = this.gridX;
                    organYs[5] = this.gridY;
                    break;
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                    // Types 40 to 46 start their pop-up animation at frame 1; update clears
                    // flashing when the offset arc ends.
                    this.flashing = true;
                    this.animFrame = 1;
                    break;
                case 47:
                case 48:
                case 49:
                    if (cjCache == null) {
                        cjCache = new SimpleGroups(this, "cjdata", 40);
                    }
                    this.idleSeq = createSeq(147, cjCache);
                    this.currentSeq = this.idleSeq;
                    break;
                case 97:
                    // Types 97, 98 and 99 each store their grid cell in their own static
                    // two-element array, so only the last such entity of each type is kept.
                    savedPosB[0] = this.gridX;
                    savedPosB[1] = this.gridY;
                    break;
                case 98:
                    savedPosA[0] = this.gridX;
                    savedPosA[1] = this.gridY;
                    break;
                case 99:
                    if (cjCache == null) {
                        cjCache = new SimpleGroups(this, "cjdata", 40);
                    }
                    this.idleSeq = createSeq(146, cjCache);
                    this.currentSeq = this.idleSeq;
                    savedPosC[0] = this.gridX;
                    savedPosC[1] = this.gridY;
                    break;
                default:
                    break;
            }
            // After the switch, types 5 to 19 also get organ sequence 184 as both idle and current
            // sequence.
            if (this.seqType >= 5 && this.seqType <= 19) {
                if (organCache == null) {
                    organCache = new SimpleGroups(this, "organdata", 40);
                }
                this.idleSeq = createSeq(184, organCache);
                this.currentSeq = this.idleSeq;
            }
        }

    }

    /**
     * 切换类型
     *
     * @param type
     */
    public final void changeState(int type) {
        // Like enterState, but without repositioning, counting or marking: it only rebuilds
        // sequences and movement for types 20 to 24. For type 22 nothing changes and the existing
        // bounds stay.
        this.seqType = type;
        if (paramCell == null) {
            paramCell = Level.cell;
        }
        switch (this.seqType) {
            case 20:
                if (bossCache == null) {
                    bossCache = new SimpleGroups(this, "bossdata", 40);
                }
                this.idleSeq = createBossSeq(136);
                this.currentSeq = this.idleSeq;
                // Console trace showing whether the new sequence is null.
                System.out.println(" curSeq==" + (this.currentSeq == null));
                return;
            case 21:
                if (organCache == null) {
                    organCache = new SimpleGroups(this, "organdata", 40);
                }
                this.idleSeq = createSeq(187, organCache);
                this.alternateSeq = createSeq(186, organCache);
                this.currentSeq = this.alternateSeq;
                return;
            case 22:
                return;
            case 23:
                this.moveState = GameCanvas2.random(2, 3);
                this.moveStep = 8;
                return;
            case 24:
                if (organCache == null) {
                    organCache = new SimpleGroups(this, "organdata", 40);
                }
                this.idleSeq = createSeq(179, organCache);
                this.currentSeq = this.idleSeq;
                break;
            default:
                break;
        }
    }

    /**
     * 从指定资源组创建动画序列
     *
     * @param resId
     * @param groups
     * @return sprite
     */
    private static Sprite createSeq(int resId, SimpleGroups groups) {
        // The sequence draws its images from the given cache and takes its animation data from
        // paramCell's entry for the same resource id, so paramCell must be set first.
        Sprite seq = new Sprite(groups, resId, 0);
        seq.setup(paramCell.getData(), paramCell.getEntry(resId));
        return seq;
    }

    /**
     * 从 Boss 资源组创建动画序列
     *
     * @return sprite
     */
    private static Sprite createBossSeq(int resId) {
        // Same as createSeq but always uses bossCache, which must already exist.
        Sprite seq = new Sprite(bossCache, resId, 0);
        seq.setup(paramCell.getData(), paramCell.getEntry(resId));
        return seq;
    }

    /**
     * getSortY
     *
     * @return int
     */
    public final int getSortY() {
        // Returns the row's pixel bottom minus 1, five pixels less for type 20, and -1 for type
        // 21. Example: tileY 4 with tile height 12 gives 47, or 42 for type 20.
        switch (this.seqType) {
            case 20:
                return this.tileY * GameCanvas.mainPanel.stage.tileMap.tileHeight - 1 - 5;
            case 21:
                return -1;
        }
        return this.tileY * GameCanvas.mainPanel.stage.tileMap.tileHeight - 1;
    }

    /**
     * 绘制并推进动画
     */
    public final void update() {
        // An entity whose type no longer matches its tile is skipped. The exception is a tile that
        // has become one of types 40 to 46: the entity takes on that type through enterState,
        // which restarts the pop-up animation.
        if (this.seqType != Level.tileAt(this.tileX, this.tileY) && !GameCanvas2.inRange(this.seqType, 5, 19)) {
            if (!GameCanvas2.inRange(Level.tileAt(this.tileX, this.tileY), 40, 46)) {
                return;
            }
            this.enterState(Level.tileAt(this.tileX, this.tileY));
        }
        // screenX and screenY follow the current pixel position; sequence-drawn types instead
        // recompute their spot from tileX and tileY.
        int screenX = Camera.screenX(this.pixelX);
        int screenY = Camera.screenY(this.pixelY);
        switch (this.seqType) {
            case 1:
                // Type 1 draws the same image twice: once at its original tile and once at its
                // current grid cell.
                if (Camera.isVisible(this.pixelX, this.pixelY, 24, 24)) {
                    Cell cell = GameState.resources.create(2, 13);
                    cell.select(6);
                    cell.draw(Camera.screenX(this.tileX * GameCanvas.mainPanel.stage.tileMap.tileWidth - GameCanvas.mainPanel.stage.tileMap.tileWidth / 2), Camera.screenY(this.tileY * GameCanvas.mainPanel.stage.tileMap.tileHeight), 33, 0);
                    cell.draw(Camera.screenX(this.gridX * GameCanvas.mainPanel.stage.tileMap.tileWidth - GameCanvas.mainPanel.stage.tileMap.tileWidth / 2), Camera.screenY(this.gridY * GameCanvas.mainPanel.stage.tileMap.tileHeight), 33, 0);
                    return;
                }
                return;
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                // Types 5 to 19 are drawn only while pendingShot is set, and their animation
                // advances only while no dialog is open.
                if (this.pendingShot) {
                    if (Camera.isVisible(this.pixelX, this.pixelY, 24, 24)) {
                        this.currentSeq.draw(Camera.screenX(this.tileX * GameCanvas.mainPanel.stage.tileMap.tileWidth - GameCanvas.mainPanel.stage.tileMap.tileWidth / 2), Camera.screenY(this.tileY * GameCanvas.mainPanel.stage.tileMap.tileHeight), 20, 2, -1);
                    }
                    if (!DialogUtil.isOpen()) {
                        this.currentSeq.nextFrame();
                    }
                }
                return;
            case 20:
                if (Camera.isVisible(this.pixelX, this.pixelY, 24, 24)) {

                    this.currentSeq.draw(Camera.screenX(this.tileX * GameCanvas.mainPanel.stage.tileMap.tileWidth - GameCanvas.mainPanel.stage.tileMap.tileWidth / 2), Camera.screenY(this.tileY * GameCanvas.mainPanel.stage.tileMap.tileHeight), 20, 2, -1);
                }
                // The sequence stops advancing while a dialog is open, so it holds its frame until
                // the dialog closes.
                if (!DialogUtil.isOpen()) {
                    this.currentSeq.nextFrame();
                    return;
                }
                return;
            case 21:
                if (Camera.isVisible(this.pixelX, this.pixelY, 24, 24)) {
                    // Types 21 and 24 draw 12 pixels higher and advance their sequence every
                    // frame, even while a dialog is open.
                    this.currentSeq.draw(Camera.screenX(this.tileX * GameCanvas.mainPanel.stage.tileMap.tileWidth - GameCanvas.mainPanel.stage.tileMap.tileWidth / 2), Camera.screenY(this.tileY * GameCanvas.mainPanel.stage.tileMap.tileHeight) - 12, 20, 2, -1);
                }
                this.currentSeq.nextFrame();
                return;
            case 22:
                return;
            case 23:
                if (Camera.isVisible(this.pixelX, this.pixelY, 24, 24)) {
                    Cell cell;
                    (cell = GameState.resources.create(2, 15)).select(1);
                    cell.draw(screenX, screenY, 33, 0);
                    return;
                }
                return;
            case 24:
                if (Camera.isVisible(this.pixelX, this.pixelY, 24, 24)) {
                    this.currentSeq.draw(Camera.screenX(this.tileX * GameCanvas.mainPanel.stage.tileMap.tileWidth - GameCanvas.mainPanel.stage.tileMap.tileWidth / 2), Camera.screenY(this.tileY * GameCanvas.mainPanel.stage.tileMap.tileHeight) - 12, 20, 2, -1);
                }
                this.currentSeq.nextFrame();
                return;
            case 25:
                return;
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35: {
                Cell image;
                (image = StageMenu.teachPic).select(20 + this.animFrame / 2 % 3);
                image.draw(screenX, screenY - 12, 3, 0);
                this.animFrame++;
                this.animFrame &= 0xfffff;
                return;
            }
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45: {
                int offset = 0;
                // The pop-up offset follows 8n - n²: it rises from 7 at n = 1 to 16 at n = 4, then
                // returns to 0 at n = 8. At that point flashing stops and the item rests.
                if (this.flashing && (offset = 8 * this.animFrame - this.animFrame * this.animFrame) <= 0) {
                    this.flashing = false;
                    offset = 0;
                }

                if (Camera.isVisible(this.pixelX, this.pixelY, 24, 24)) {
                    Cell image;
                    (image = StageMenu.huaPic1).select(170);
                    image.draw(screenX, screenY - offset - 12, 3, 0);
                    // The item image is chosen from itemFrames by seqType - 40 and drawn over
                    // image 170 at the same offset.
                    image.select(this.itemFrames[this.seqType - 40]);
                    image.draw(screenX, screenY - offset - 12, 3, 0);
                }
                this.animFrame++;
                this.animFrame &= 0xfffff;
                return;
            }
            case 46: {
                int offset = 0;
                if (this.flashing) {
                    // Type 46 uses the same arc, then jitters while inRange accepts frames 9 to
                    // 14: frames 9 and 10 give -1 and frames 11 and 12 give 1. Flashing stops
                    // after frame 14.
                    offset = 8 * this.animFrame - this.animFrame * this.animFrame;
                    if (GameCanvas2.inRange(this.animFrame, 9, 14)) {
                        offset = (this.animFrame - 9) / 2 % 2 == 0 ? -1 : 1;
                    }
                    if (this.animFrame > 14) {
                        this.flashing = false;
                        offset = 0;
                    }
                }

                if (Camera.isVisible(this.pixelX, this.pixelY, 24, 24)) {
                    Cell image;
                    (image = StageMenu.teachPic).select(32);
                    image.draw(screenX, screenY - offset - 8, 3, 0);
                    // Image 28 shows for the first 20 of every 26 frames; the last 6 step through
                    // images 28, 29 and 30, two frames each. Example: animFrame 24 gives (24 - 20)
                    // / 2 % 4 = 2, so image 30.
                    image.select(28 + (this.animFrame % 26 >= 20 ? (this.animFrame % 26 - 20) / 2 % 4 : 0));
                    image.draw(screenX, screenY - offset - 12, 3, 0);
                }
                this.animFrame++;
                this.animFrame &= 0xfffff;
                return;
            }
            case 47:
            case 48:
            case 49:
                if (Camera.isVisible(this.pixelX, this.pixelY, 24, 24)) {
                    StageMenu.teachPic.select(9 + (this.seqType - 47));
                    // Types 47 to 49 show images 9 to 11. The vertical bob comes from
                    // StageMenu.dx, indexed by animFrame / 2 modulo its length, so the pattern
                    // repeats.
                    StageMenu.teachPic.draw(screenX, screenY - 12 + StageMenu.dx[this.animFrame / 2 % StageMenu.dx.length], 3, 0);
                    this.currentSeq.draw(Camera.screenX(this.tileX * GameCanvas.mainPanel.stage.tileMap.tileWidth - GameCanvas.mainPanel.stage.tileMap.tileWidth / 2), Camera.screenY(this.tileY * GameCanvas.mainPanel.stage.tileMap.tileHeight), 20, 0, -1);
                }
                if (!DialogUtil.isOpen()) {
                    this.currentSeq.nextFrame();
                }
                this.animFrame++;
                this.animFrame &= 0xfffff;
                return;
            case 99:
                if (Camera.isVisible(this.pixelX, this.pixelY, 24, 24)) {
                    this.currentSeq.draw(Camera.screenX(this.tileX * GameCanvas.mainPanel.stage.tileMap.tileWidth - GameCanvas.mainPanel.stage.tileMap.tileWidth / 2), Camera.screenY(this.tileY * GameCanvas.mainPanel.stage.tileMap.tileHeight), 20, 0, -1);
                }
                if (!DialogUtil.isOpen()) {
                    this.currentSeq.nextFrame();
                    return;
                }
                return;
            default:
                break;
        }
    }

    /**
     * render
     *
     * @param x
     * @param y
     */
    public final void render(int x, int y) {
        // Draws at a point supplied by the caller rather than the camera position; types 20, 21
        // and 24 also advance their sequences here.
        switch (this.seqType) {
            case 20:
                this.currentSeq.draw(x, y + 30, 17, 2, -1);
                this.currentSeq.nextFrame();
                return;
            case 21:
                this.currentSeq.draw(x, y + 20, 17, 2, -1);
                this.currentSeq.nextFrame();
                return;
            case 22: {
                Cell cell = GameState.resources.create(2, 14);
                cell.select(7);
                cell.draw(x, y, 17, 0);
                return;
            }
            case 23: {
                Cell cell;
                (cell = GameState.resources.create(2, 15)).select(1);
                cell.draw(x, y, 17, 0);
                GameCanvas2.graphics.setColor(16711731);
                return;
            }
            case 24:
                GameState.resources.create(3, 15).select(62);
                GameState.resources.create(3, 15).draw(x, y + 20, 3);
                this.currentSeq.draw(x, y + 20, 17, 2, -1);
                this.currentSeq.nextFrame();
                return;
            case 25: {
                Cell cell;
                (cell = GameState.resources.create(2, 14)).select(1);
                cell.draw(x, y, 17, 0);
                return;
            }
            case 46: {
                Cell image;
                (image = StageMenu.teachPic).select(32);
                image.draw(x, y + 12, 3, 0);
                image.select(28 + (this.animFrame % 26 >= 20 ? (this.animFrame % 26 - 20) / 2 % 4 : 0));
                image.draw(x, y + 8, 3, 0);
                this.animFrame++;
                this.animFrame &= 0xfffff;
                break;
            }
            default:
                break;
        }
    }

    /**
     * 逻辑更新
     */
    public final void tick() {
        // Logic runs only while the tile still holds this type, apart from the 5 to 19 range.
        if (this.seqType != Level.tileAt(this.tileX, this.tileY) && !GameCanvas2.inRange(this.seqType, 5, 19)) {
            return;
        }
        switch (this.seqType) {
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                // Types 5 to 19 mark their cell again once pendingShot is set and the sequence has
                // finished. Clearing pendingShot afterwards limits this to one mark per shot.
                if (this.pendingShot && this.currentSeq.isFinished()) {
                    switch (this.seqType) {
                        case 5:
                            Markers.mark(15, this.gridX, this.gridY);
                            break;
                        case 6:
                            Markers.mark(9, this.gridX, this.gridY);
                            break;
                        case 7:
                            Markers.mark(14, this.gridX, this.gridY);
                            break;
                        case 8:
                            Markers.mark(8, this.gridX, this.gridY);
                            break;
                        case 9:
                            Markers.mark(11, this.gridX, this.gridY);
                            break;
                        case 10:
                            Markers.mark(10, this.gridX, this.gridY);
                            break;
                        case 11:
                            Markers.mark(4, this.gridX, this.gridY);
                            break;
                        case 12:
                            Markers.mark(7, this.gridX, this.gridY);
                            break;
                        case 13:
                            Markers.mark(2, this.gridX, this.gridY);
                            break;
                        case 14:
                            Markers.mark(6, this.gridX, this.gridY);
                            break;
                        case 15:
                            Markers.mark(12, this.gridX, this.gridY);
                            break;
                        case 16:
                            Markers.mark(13, this.gridX, this.gridY);
                            break;
                        case 17:
                            Markers.mark(5, this.gridX, this.gridY);
                            break;
                        case 18:
                            Markers.mark(1, this.gridX, this.gridY);
                            break;
                        case 19:
                            Markers.mark(3, this.gridX, this.gridY);
                            break;
                        default:
                            break;
                    }
                    this.pendingShot = false;
                }
                break;
            case 20:
                // Type 20 acts only when the boss is active and resources stands on this grid
                // cell: it calls react(1) during sequence frames 2 to 5 and react(-1) on any other
                // frame.
                if (!Level.bossInactive && this.gridX == GameState.resources.tileX && this.gridY == GameState.resources.tileY) {
                    if (this.currentSeq.frame >= 2 && this.currentSeq.frame <= 5) {
                        GameState.resources.react(1);
                        break;
                    }
                    GameState.resources.react(-1);
                }
                break;
            case 21:
                // Type 21 swaps to its idle sequence when resources stands on its cell, then back
                // to the alternate one once idle finishes, so idle plays through after each visit.
                if (this.gridX == GameState.resources.tileX && this.gridY == GameState.resources.tileY && this.currentSeq != this.idleSeq) {
                    this.currentSeq = this.idleSeq;
                }
                if (this.currentSeq == this.idleSeq &&
                        this.currentSeq.isFinished()) {
                    this.currentSeq = this.alternateSeq;
                }
                break;
            case 22:
                // Type 22 fires on overlap with Level.heroRect, but only when resources is not
                // trapped and action is -1. It sets trapped and action 4, switches Level.state to
                // trapState and deals 1 damage. While trapped stays true, further overlaps are
                // ignored.
                if (this.bounds != null && Level.heroRect != null &&
                        Collision.intersects(this.bounds, Level.heroRect) && !GameState.resources.trapped && GameState.resources.action == -1) {
                    GameState.resources.trapped = true;
                    GameState.resources.action = 4;
                    Level.state = Level.trapState;
                    GameState.resources.damage(1);
                }
                break;
            case 23:
                // Movement needs both no open dialog and GameState.screen equal to 1; the bitwise
                // AND of the two 0/1 values works as a logical and.
                if (((!DialogUtil.isOpen() ? 1 : 0) & (GameState.screen == 1 ? 1 : 0)) != 0) {
                    switch (this.moveState) {
                        case 0:
                            // States 0 and 1 move up or down while the next cell is not tile value
                            // 3, and return early, skipping the bounds update and damage check
                            // below. States 2 and 3 walk left or right and reverse at a tile value
                            // 3.
                            if (Level.tileAt(this.gridX, this.gridY - 1) != 3) {
                                this.pixelY -= this.moveStep;
                                return;
                            }
                            break;
                        case 1:
                            if (Level.tileAt(this.gridX, this.gridY + 1) != 3) {
                                this.pixelY += this.moveStep;
                                return;
                            }
                            break;
                        case 2:
                            if (Level.tileAt(this.gridX - 1, this.gridY) != 3) {
                                this.pixelX -= this.moveStep;
                                break;
                            }
                            this.moveState = 3;
                            break;
                        case 3:
                            if (Level.tileAt(this.gridX + 1, this.gridY) != 3) {
                                this.pixelX += this.moveStep;
                                break;
                            }
                            this.moveState = 2;
                            break;
                        default:
                            break;
                    }
                }
                // The box follows the new pixel position, keeping the 17-pixel raise from
                // enterState. Damage is then applied on every tick that the box overlaps the hero
                // rectangle.
                this.bounds.left = this.pixelX - (game.stage.tileMap.tileWidth >> 1);
                this.bounds.top = this.pixelY - 12 - 5;
                if (GameState.resources != null && Level.heroRect != null && Collision.intersects(this.bounds, Level.heroRect)) {
                    GameState.resources.damage(this.damage);
                }
                break;
            case 24:
                // Type 24 hurts only during sequence frames 1 to 5 while its box overlaps the hero
                // rectangle.
                if (this.currentSeq.frame >= 1 && this.currentSeq.frame <= 5 && Collision.intersects(this.bounds, Level.heroRect)) {
                    GameState.resources.damage(this.damage);
                }
                break;
            default:
                break;
        }
        // The grid cell is recomputed from pixels, reversing the placement formula. With tile
        // width 16, pixelX 40 gives (40 + 8) / 16 = 3. The early returns of type 23 states 0 and 1
        // skip this.
        this.gridX = (this.pixelX + game.stage.tileMap.tileWidth / 2) / game.stage.tileMap.tileWidth;
        this.gridY = this.pixelY / game.stage.tileMap.tileHeight;
    }

    /**
     * 取得指定的细胞实例
     *
     * @param set
     * @param index
     * @return Cell
     */
    public final Cell create(int set, int index) {
        // Cell requests from the caches built with this entity as their factory are forwarded to
        // GameState.resources.
        return GameState.resources.create(set, index);
    }
}
