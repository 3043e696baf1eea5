/*
 * Drives a short-lived hazard on the tile map: one of several kinds, with variants within a kind,
 * that plays a sprite, may move in one of eight directions, hurts the hero on overlap, uncovers
 * hidden tiles it covers, and marks itself dead when its animation ends or it leaves the map. The
 * constructor picks sprites, speed, damage and a collision box from kind, variant and mode. move
 * then updates bounds, damage, tile reveals, position and wall stops each tick, while update draws
 * the current sprite or plays an explosion sequence. Sprites come from a SimpleGroups pool and a
 * Cell atlas kept in static fields that the first instance fills.
 */
package unnamed;

public final class Boss implements CellFactory, Actor {
    /**
     * Shared by every instance; the first constructor call creates it with that instance as its
     * CellFactory, and it is never replaced afterwards.
     */
    private static SimpleGroups bossData = null;
    /**
     * Each constructor reassigns this from GameCanvas.mainPanel; it must be set before
     * initPosition or any bounds code runs, because those read game.stage.tileMap.
     */
    private static GameState game;
    /**
     * Copied from Level.cell once, on the first construction, so later changes to Level.cell are
     * not seen here.
     */
    private static Cell cellAtlas = null;
    /**
     * Pixels moved per move call while chasing; the diagonal modes use moveStep - 1 horizontally
     * and moveStep - 2 vertically, so a step of 8 gives 7 and 6.
     */
    private int moveStep = 1;
    public int kind = 0;
    public boolean dead;
    /**
     * When true, a chasing boss checks the next tile in its direction after each step, at the end
     * of move.
     */
    private boolean stopsAtWalls = false;
    private Sprite currentSprite;
    private Sprite baseSprite;
    private Sprite nextSprite;
    private Sprite shootSprite;
    private Sprite sideSprite;
    private Sprite fadeSprite;
    private Sprite wallSprite;
    private Sprite endSprite;
    private Sprite deathSprite;
    public Sprite idleSprite;
    /**
     * Only chasing bosses change position in move.
     */
    private boolean chasing = false;
    private int variant = 0;
    /**
     * update draws nothing until frameCounter reaches this value; only kind 0 variant 5 sets it
     * above zero.
     */
    private int startDelay = 0;
    private int frameCounter = 0;
    private boolean exploding = false;
    private int explosionTick = 0;
    /**
     * Length of the converging part of the explosion; the whole sequence lasts explosionSteps + 11
     * calls.
     */
    private static int explosionSteps = 10;
    /**
     * Tile coordinates of posX, posY: the column is rounded to the nearest tile by a half-tile
     * bias and the row is floored; move recomputes both after each step.
     */
    private int tileX;
    private int tileY;
    public int posX;
    public int posY;
    /**
     * Direction of travel: 0 decreases posY, 1 increases it, 2 decreases posX, 3 increases it, and
     * 4 to 7 change both. For kind 2 it also picks the sprite and the shape of the box.
     */
    private int mode;
    /**
     * Collision box tested against Level.heroRect; move rebuilds it or shifts it each tick to
     * follow posX, posY.
     */
    private Rect bounds;
    /**
     * Amount passed to GameState.resources.damage on each move call in which the box overlaps the
     * hero while canAct holds.
     */
    private int damage;

    /**
     * Builds a stationary animation at x, y with no bounds or damage; type 1, 2 or 3 picks atlas
     * entry 141, 142 or 143. Any other type leaves currentSprite null, so the reset call throws.
     * render suits this form, since it plays the sprite once and then marks it dead.
     */
    public Boss(int type, int x, int y) {
        this.damage = 1;
        // game must be set before initPosition below reads the tile size.
        game = GameCanvas.mainPanel;
        if (bossData == null) {
            bossData = new SimpleGroups(this, "bossdata", 40);
        }
        if (cellAtlas == null) {
            cellAtlas = Level.cell;
        }
        this.dead = false;
        this.initPosition(x, y);
        switch (type) {
            case 1:
                this.currentSprite = this.createSprite(141);
                break;
            case 2:
                this.currentSprite = this.createSprite(142);
                break;
            case 3:
                this.currentSprite = this.createSprite(143);
        }

        this.currentSprite.reset();
    }

    /**
     * Drawing is skipped while the box is off camera, but the frame still advances, so the
     * animation runs out in the same number of calls whether or not it is seen.
     */
    public final void render() {
        if (this.dead) {
            return;
        }
        int screenX = Camera.screenX(this.posX);
        int screenY = Camera.screenY(this.posY);
        if (Camera.isVisible(this.posX, this.posY, this.currentSprite.getBoxSize(), this.currentSprite.getBoxSize())) {
            this.currentSprite.draw(screenX, screenY, 20, 2, -1);
        }

        this.currentSprite.nextFrame();
        // The one-shot animation is over once its last frame is reached
        if (this.currentSprite.frame == this.currentSprite.frameCount() - 1) {
            this.dead = true;
        }
    }

    /**
     * Sets sprites, speed, damage and bounds from kind, variant and mode. Every kind handled here
     * calls setBounds. The closing lines set posX, posY back to the raw x, y, so an offset applied
     * through initPosition (kind 0 variant 0) stays in tileX, tileY and bounds but not in posY.
     * Kinds outside 0 to 5 leave bounds and currentSprite null.
     */
    public Boss(int type, int x, int y, int variant, int mode) {
        this.damage = 1;
        game = GameCanvas.mainPanel;
        if (bossData == null) {
            bossData = new SimpleGroups(this, "bossdata", 40);
        }

        this.variant = variant;
        // Default for kinds that do not override it; kinds 0, 1 and 5 and kind 2 variant 1 turn it
        // off.
        this.stopsAtWalls = true;
        if (cellAtlas == null) {
            cellAtlas = Level.cell;
        }
        this.initPosition(x, y);
        this.kind = type;
        switch (this.kind) {
            case 0:
                this.chasing = false;
                this.stopsAtWalls = false;
                this.moveStep = 5;
                // A box one tile in size with posX at its bottom centre: the left edge is half a
                // tile left of posX and the top is one tile above posY.
                this.setBounds(
                        this.posX - (game.stage.tileMap.tileWidth >> 1),
                        this.posY - game.stage.tileMap.tileHeight,
                        game.stage.tileMap.tileWidth,
                        game.stage.tileMap.tileHeight);
                this.baseSprite = null;
                switch (this.variant) {
                    case 0:
                        // Shifts the start 12 pixels down and rebuilds the box there. update adds
                        // the same 12 when drawing this kind and variant, because posY is restored
                        // to the raw y at the end of the constructor.
                        this.initPosition(x, y + 12);
                        this.setBounds(
                                this.posX - (game.stage.tileMap.tileWidth >> 1),
                                this.posY - game.stage.tileMap.tileHeight,
                                game.stage.tileMap.tileWidth,
                                game.stage.tileMap.tileHeight);
                        this.baseSprite = this.createSprite(135 + 0);
                        break;
                    case 1:
                    case 2:
                        this.baseSprite = this.createSprite(135);
                        break;
                    case 5:
                        // This random count delays the first drawn frame; see update.
                        this.startDelay = GameCanvas2.random(0, 10);
                        this.frameCounter = 0;
                        // Built from Entity.organCache and entry 185 of Entity.paramCell rather
                        // than from the shared bossData and atlas.
                        this.baseSprite = new Sprite(Entity.organCache, 185, 0);
                        this.baseSprite
                                .setup(
                                        Entity.paramCell.getData(),
                                        Entity.paramCell.getEntry(185));
                }

                // Variants other than 0, 1, 2 and 5 leave this null; update then draws nothing,
                // and move has no sprite check for those variants.
                this.currentSprite = this.baseSprite;
                this.damage = 1;
                break;
            case 1:
                // Options.fastMode lowers the speed to 1 pixel per move call instead of 8.
                this.moveStep = Options.fastMode ? 1 : 8;
                // Half a tile wide and two tiles tall, centred on posX; with 16-pixel tiles the
                // left edge is posX - 4 and the width is 8.
                this.setBounds(
                        this.posX - (game.stage.tileMap.tileWidth >> 2),
                        this.posY - game.stage.tileMap.tileHeight,
                        game.stage.tileMap.tileWidth / 2,
                        game.stage.tileMap.tileHeight << 1);
                this.stopsAtWalls = false;
                // Kind 1 chases without wall checks and has no finishing animation, so only the
                // map-edge tests in move end it.
                this.chasing = true;
                this.mode = 1;
                this.baseSprite = this.createSprite(115);
                this.currentSprite = this.baseSprite;
                this.damage = 2;
                break;
            case 2:
                this.moveStep = 5;
                this.setBounds(
                        this.posX - (game.stage.tileMap.tileWidth >> 1),
                        this.posY - (game.stage.tileMap.tileHeight >> 1),
                        game.stage.tileMap.tileWidth,
                        game.stage.tileMap.tileHeight);
                // All eight sprites are prepared up front; move switches currentSprite among them
                // as animations finish or a wall is reached.
                this.baseSprite = this.createSprite(124);
                this.nextSprite = this.createSprite(125);
                this.shootSprite = this.createSprite(126);
                this.sideSprite = this.createSprite(138);
                this.fadeSprite = this.createSprite(139);
                this.wallSprite = this.createSprite(140);
                this.endSprite = this.createSprite(129);
                this.deathSprite = this.createSprite(130);
                this.damage = 2;
                // Variant 1 stands still, and variant 2 moves 8 pixels a step and stops at walls;
                // other variants keep chasing false.
                switch (this.variant) {
                    case 1:
                        this.stopsAtWalls = false;
                        this.chasing = false;
                        break;
                    case 2:
                        this.stopsAtWalls = true;
                        this.chasing = true;
                        this.moveStep = 8;
                }

                this.setMode(mode);
                if (mode == 0) {
                    this.setMode(1);
                }

                // The box is laid out around posX, posY according to the direction. For variant 1
                // in mode 1 with 16-pixel tiles, it is 48 wide and 56 tall, starting 24 pixels
                // left of posX at posY. Each tick, move resets only the origin, using its own
                // offsets.
                switch (this.mode) {
                    case 0:
                        switch (this.variant) {
                            case 1:
                                this.currentSprite = this.endSprite;
                                this.setBounds(
                                        this.posX
                                                - game.stage.tileMap.tileWidth,
                                        this.posY,
                                        game.stage.tileMap.tileWidth << 1,
                                        game.stage.tileMap.tileHeight * 3);
                                break;
                            case 2:
                                this.currentSprite = this.baseSprite;
                                this.setBounds(
                                        this.posX
                                                - (game.stage.tileMap.tileWidth
                                                / 4),
                                        this.posY,
                                        game.stage.tileMap.tileWidth / 2,
                                        game.stage.tileMap.tileHeight << 1);
                        }
                        break;
                    case 1:
                        switch (this.variant) {
                            case 1:
                                this.currentSprite = this.endSprite;
                                this.setBounds(
                                        this.posX
                                                - game.stage.tileMap.tileWidth
                                                * 3
                                                / 2,
                                        this.posY,
                                        game.stage.tileMap.tileWidth * 3,
                                        game.stage.tileMap.tileHeight * 3
                                                + (game.stage.tileMap.tileHeight >> 1));
                                break;
                            case 2:
                                this.currentSprite = this.baseSprite;
                                this.setBounds(
                                        this.posX
                                                - game.stage.tileMap.tileWidth,
                                        this.posY
                                                - (game.stage.tileMap.tileHeight
                                                << 1),
                                        game.stage.tileMap.tileWidth / 2,
                                        game.stage.tileMap.tileHeight << 1);
                        }
                        break;
                    case 2:
                        switch (this.variant) {
                            case 1:
                                this.currentSprite = this.deathSprite;
                                // Variant 1 in modes 2 and 3 uses deathSprite with a box three
                                // tiles wide and two tall. In mode 2 the box ends at posX; in mode
                                // 3 it starts half a tile to the right of posX.
                                this.setBounds(
                                        this.posX
                                                - game.stage.tileMap.tileWidth
                                                * 3,
                                        this.posY
                                                - game.stage.tileMap.tileHeight,
                                        game.stage.tileMap.tileWidth * 3,
                                        game.stage.tileMap.tileHeight << 1);
                                break;
                            case 2:
                                // Horizontal variant 2 uses sideSprite with a flat box two tiles
                                // wide and half a tile tall, centred vertically on posY. It
                                // reaches left to posX in mode 2, and in mode 3 it starts half a
                                // tile to the right.
                                this.currentSprite = this.sideSprite;
                                this.setBounds(
                                        this.posX
                                                - (game.stage.tileMap.tileWidth
                                                << 1),
                                        this.posY
                                                - game.stage.tileMap.tileHeight
                                                / 4,
                                        game.stage.tileMap.tileWidth << 1,
                                        game.stage.tileMap.tileHeight / 2);
                        }
                        break;
                    case 3:
                        switch (this.variant) {
                            case 1:
                                this.currentSprite = this.deathSprite;
                                this.setBounds(
                                        this.posX
                                                + (game.stage.tileMap.tileWidth
                                                >> 1),
                                        this.posY
                                                - game.stage.tileMap.tileHeight,
                                        game.stage.tileMap.tileWidth * 3,
                                        game.stage.tileMap.tileHeight << 1);
                                break;
                            case 2:
                                this.currentSprite = this.sideSprite;
                                this.setBounds(
                                        this.posX
                                                + (game.stage.tileMap.tileWidth
                                                >> 1),
                                        this.posY
                                                - game.stage.tileMap.tileHeight
                                                / 4,
                                        game.stage.tileMap.tileWidth << 1,
                                        game.stage.tileMap.tileHeight / 2);
                        }
                }
                break;
            case 3:
                this.moveStep = 5;
                // This box sits 160 pixels above the usual centred tile, but move rebuilds it
                // centred on posX, posY on its first call, so the offset holds only until then.
                this.setBounds(
                        this.posX - (game.stage.tileMap.tileWidth >> 1),
                        this.posY
                                - (game.stage.tileMap.tileHeight >> 1)
                                - 160,
                        game.stage.tileMap.tileWidth,
                        game.stage.tileMap.tileHeight);
                switch (this.variant) {
                    // Only variant 0 creates a sprite and starts the explosion; update plays the
                    // explosion before the sprite begins drawing.
                    case 0:
                        this.baseSprite = this.createSprite(142);
                        this.startExplosion();
                }

                this.damage = 2;
                this.currentSprite = this.baseSprite;
                break;
            case 4:
                this.moveStep = 5;
                this.setBounds(
                        this.posX - (game.stage.tileMap.tileWidth >> 1),
                        this.posY - (game.stage.tileMap.tileHeight >> 1),
                        game.stage.tileMap.tileWidth,
                        game.stage.tileMap.tileHeight);
                switch (this.variant) {
                    case 0:
                        System.out.println("Boss.iEnemyRobot");
                        this.baseSprite = this.createSprite(143);
                        this.startExplosion();
                }

                this.damage = 3;
                this.currentSprite = this.baseSprite;
                break;
            case 5:
                // Chases at 8 pixels a step in the given mode with no wall checks; unlike kind 2,
                // a mode of 0 is kept as given.
                this.stopsAtWalls = false;
                this.chasing = true;
                this.moveStep = 8;
                this.setMode(mode);
                this.damage = 3;
                this.setBounds(
                        this.posX - (game.stage.tileMap.tileWidth >> 1),
                        this.posY - (game.stage.tileMap.tileHeight >> 1),
                        game.stage.tileMap.tileWidth,
                        game.stage.tileMap.tileHeight);
                this.baseSprite = this.createSprite(89 + 0);
                this.currentSprite = this.baseSprite;
        }

        // Every kind gets idleSprite from atlas entry 85.
        this.idleSprite = this.createSprite(85);
        this.dead = false;
        // Restores the raw coordinates after any initPosition offset; tileX and tileY keep the
        // values initPosition computed until move recomputes them.
        this.posX = x;
        this.posY = y;
    }

    /**
     * Starts from tick 0; while exploding is set, update calls explodeAnimation instead of drawing
     * the sprite.
     */
    private void startExplosion() {
        this.exploding = true;
        this.explosionTick = 0;
    }

    /**
     * Example with 16-pixel tiles: posX 24 gives column (24 + 8) / 16 = 2, and posY 40 gives row
     * 40 / 16 = 2.
     */
    private void initPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
        this.tileX =
                (this.posX + game.stage.tileMap.tileWidth / 2)
                        / game.stage.tileMap.tileWidth;
        this.tileY = this.posY / game.stage.tileMap.tileHeight;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Reads bossData and cellAtlas, so it must run after the constructor has filled both; the
     * atlas entry with the same id as the sprite supplies the sprite's data.
     */
    private static Sprite createSprite(int id) {
        Sprite sprite;
        (sprite = new Sprite(bossData, id, 0))
                .setup(
                        cellAtlas.getData(),
                        cellAtlas.getEntry(id));
        return sprite;
    }

    /**
     * Allocates a new Rect, which setBoundsOrigin and setBoundsSize later change in place, so a
     * setBounds call must come before either of them.
     */
    private void setBounds(int x, int y, int width, int height) {
        this.bounds = new Rect(x, y, width, height);
    }

    private void setBoundsOrigin(int x, int y) {
        this.bounds.left = x;
        this.bounds.top = y;
    }

    private void setBoundsSize(int w, int h) {
        this.bounds.width = w;
        this.bounds.height = h;
    }

    /**
     * CellFactory callback for bossData; since it only delegates to GameState.resources, it does
     * not matter that bossData holds just the first instance built.
     */
    public final Cell create(int group, int index) {
        return GameState.resources.create(group, index);
    }

    public final int getPosY() {
        return this.posY;
    }

    /**
     * Leaves tileX and tileY unchanged; move recomputes them after its movement step.
     */
    public final void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
    }

    /**
     * Waits startDelay calls and then does nothing once dead. While exploding it runs only the
     * explosion, so the sprite neither draws nor advances until the sequence ends. Otherwise it
     * draws the sprite when its box is on camera and advances one frame in either case.
     */
    public final void update() {
        if (this.frameCounter < this.startDelay) {
            this.frameCounter += 1;
        } else if (this.dead) {
        } else {
            if (this.exploding) {
                this.explodeAnimation();
            } else if (this.currentSprite != null) {
                int screenX = Camera.screenX(this.posX);
                int screenY =
                        Camera.screenY(this.posY)
                                + (this.kind == 0 && this.variant == 0
                                ? 12
                                : 0);
                // Mode 3 passes 2 instead of 0 as the fourth draw argument; every other argument
                // is the same.
                if (this.mode == 3) {
                    if (Camera.isVisible(this.posX, this.posY, this.currentSprite.getBoxSize(), this.currentSprite.getBoxSize())) {
                        this.currentSprite.draw(screenX, screenY, 20, 2, -1);
                    }

                    this.currentSprite.nextFrame();
                } else {
                    if (Camera.isVisible(this.posX, this.posY, this.currentSprite.getBoxSize(), this.currentSprite.getBoxSize())) {
                        this.currentSprite.draw(screenX, screenY, 20, 0, -1);
                    }

                    this.currentSprite.nextFrame();
                }
            }
        }
    }

    /**
     * Each burst moves 120 / explosionSteps = 12 pixels per tick: tick 0 places them at posX - 120
     * and posX + 120, and tick 9 at posX - 12 and posX + 12. Ticks 11, 13, 15, 17 and 19 flash at
     * posX, and tick 20 clears exploding, so the sequence takes 21 calls.
     */
    private void explodeAnimation() {
        if (this.exploding) {
            // Two bursts move toward the centre, then the centre flashes on odd ticks
            if (this.explosionTick < explosionSteps) {
                // Sound 23 plays once on each converging tick.
                Effects.instance.playSound(23, (byte) -1, 50);
                Effects.instance.addExplosion(
                        Camera.screenX(this.posX - 120 + 120 / explosionSteps * this.explosionTick),
                        Camera.screenY(this.posY), 3);
                Effects.instance.addExplosion(
                        Camera.screenX(this.posX + 120 - 120 / explosionSteps * this.explosionTick),
                        Camera.screenY(this.posY), 3);
            }

            if (this.explosionTick >= explosionSteps && this.explosionTick % 2 == 1) {
                Effects.instance.triggerSound(23);
                Effects.instance.addExplosion(Camera.screenX(this.posX), Camera.screenY(this.posY), 3);
            }

            if (this.explosionTick >= explosionSteps + 10) {
                this.exploding = false;
            }

            this.explosionTick++;
        }
    }

    /**
     * One tick of logic. The box and canAct are set per kind, kind 2 sprites switch when their
     * animations finish, hidden tiles under the boss are revealed, and the hero is damaged on
     * overlap. Then the boss is killed outside the map, moves if chasing, and a kind 2 variant 2
     * boss is stopped at walls. The box and the damage test use the position from before this
     * tick's step.
     */
    public final void move() {
        if (this.dead) {
            // Resetting and dropping both sprites stops the animation; later calls find both null
            // and do nothing more.
            if (this.currentSprite != null) {
                this.currentSprite.reset();
                this.currentSprite = null;
            }

            if (this.baseSprite != null) {
                this.baseSprite.reset();
                this.baseSprite = null;
            }

        } else {
            // canAct gates hero damage: kind 0 variant 0 never hurts, kind 3 hurts from frame 15
            // and kind 4 from frame 8.
            boolean canAct = true;
            // Tile offsets for the 15-slot reveal pattern of kind 2 variant 2. Slot 4 is never
            // filled and stays at 0, 0, which gives flag index 0, and the index > 0 test skips it.
            int[] xs = new int[15];
            int[] ys = new int[15];
            // tileW and tileH are reused below as flag indexes and loop counters, not as sizes.
            int tileW;
            int tileH;
            switch (this.kind) {
                case 0:
                    canAct = true;
                    switch (this.variant) {
                        case 0:
                            // Variant 0 is a one-shot effect: it dies and drops its sprite when
                            // the animation finishes.
                            if (this.currentSprite.isFinished()) {
                                this.dead = true;
                                this.currentSprite = null;
                            }

                            canAct = false;
                            break;
                        case 1:
                            // Only the origin moves here; the box keeps the one-tile size set in
                            // the constructor.
                            this.setBoundsOrigin(
                                    this.posX
                                            - game.stage.tileMap.tileWidth,
                                    this.posY);
                            if (this.currentSprite.isFinished()) {
                                this.dead = true;
                            }
                            break;
                        case 2:
                            this.setBoundsOrigin(
                                    this.posX
                                            - game.stage.tileMap.tileWidth,
                                    this.posY);
                            if (this.currentSprite.isFinished()) {
                                this.dead = true;
                            }
                            break;
                        case 5:
                            if (this.currentSprite.isFinished()) {
                                this.dead = true;
                                Markers.mark(14,
                                        this.tileX, this.tileY);
                            }
                    }
                    break;
                case 1:
                    canAct = true;
                    // Kind 1's box keeps its constructor size and follows the position, a quarter
                    // tile left of posX and one tile above posY.
                    this.setBoundsOrigin(
                            this.posX
                                    - (game.stage.tileMap.tileWidth >> 2),
                            this.posY - game.stage.tileMap.tileHeight);
                    break;
                case 2:
                    canAct = true;
                    switch (this.mode) {
                        case 0:
                            switch (this.variant) {
                                case 1:
                                    this.setBoundsOrigin(
                                            this.posX
                                                    - game.stage.tileMap.tileWidth,
                                            this.posY);
                                    break;
                                case 2:
                                    this.setBoundsOrigin(
                                            this.posX
                                                    - (game.stage.tileMap.tileWidth
                                                    / 4),
                                            this.posY);
                                    // While the shoot or wall sprite plays, the box grows to four
                                    // tiles wide and one and a half tall, starting two tiles left
                                    // of posX: 64 by 24 with 16-pixel tiles.
                                    if (this.currentSprite == this.shootSprite
                                            || this.currentSprite == this.wallSprite) {
                                        this.setBoundsOrigin(
                                                this.posX
                                                        - (game.stage.tileMap.tileWidth
                                                        << 1),
                                                this.posY);
                                        this.setBoundsSize(
                                                game.stage.tileMap.tileWidth << 2,
                                                game.stage.tileMap.tileHeight * 3 / 2);
                                    }
                            }
                            break;
                        case 1:
                            switch (this.variant) {
                                case 1:
                                    this.setBoundsOrigin(
                                            this.posX
                                                    - game.stage.tileMap.tileWidth,
                                            this.posY);
                                    break;
                                case 2:
                                    this.setBoundsOrigin(
                                            this.posX
                                                    - (game.stage.tileMap.tileWidth
                                                    / 4),
                                            this.posY
                                                    - (game.stage.tileMap.tileHeight
                                                    << 1));
                                    if (this.currentSprite == this.shootSprite
                                            || this.currentSprite == this.wallSprite) {
                                        // Mode 1 uses a taller box here, three tiles high,
                                        // starting one and a half tiles above posY.
                                        this.setBoundsOrigin(
                                                this.posX
                                                        - (game.stage.tileMap.tileWidth
                                                        << 1),
                                                this.posY
                                                        - game.stage.tileMap.tileHeight
                                                        * 3
                                                        / 2);
                                        this.setBoundsSize(
                                                game.stage.tileMap.tileWidth << 2,
                                                game.stage.tileMap.tileHeight * 3);
                                    }
                            }
                            break;
                        case 2:
                            switch (this.variant) {
                                case 1:
                                    this.setBoundsOrigin(
                                            this.posX
                                                    - game.stage.tileMap.tileWidth
                                                    * 3,
                                            this.posY
                                                    - game.stage.tileMap.tileHeight);
                                    break;
                                case 2:
                                    this.setBoundsOrigin(
                                            this.posX
                                                    - (game.stage.tileMap.tileWidth
                                                    << 1),
                                            this.posY
                                                    - game.stage.tileMap.tileHeight
                                                    / 4);
                                    if (this.currentSprite == this.shootSprite
                                            || this.currentSprite == this.wallSprite) {
                                        // In mode 2 the enlarged box reaches from four tiles left
                                        // of posX up to posX.
                                        this.setBoundsOrigin(
                                                this.posX
                                                        - (game.stage.tileMap.tileWidth
                                                        << 2),
                                                this.posY);
                                        this.setBoundsSize(
                                                game.stage.tileMap.tileWidth << 2,
                                                game.stage.tileMap.tileHeight * 3 / 2);
                                    }
                            }
                            break;
                        case 3:
                            switch (this.variant) {
                                case 1:
                                    this.setBoundsOrigin(
                                            this.posX
                                                    + (game.stage.tileMap.tileWidth
                                                    >> 1),
                                            this.posY
                                                    - game.stage.tileMap.tileHeight);
                                    break;
                                case 2:
                                    this.setBoundsOrigin(
                                            this.posX
                                                    + (game.stage.tileMap.tileWidth
                                                    >> 1),
                                            this.posY
                                                    - game.stage.tileMap.tileHeight
                                                    / 4);
                                    if (this.currentSprite == this.shootSprite
                                            || this.currentSprite == this.wallSprite) {
                                        // In mode 3 the enlarged box starts half a tile right of
                                        // posX and extends four tiles further.
                                        this.setBoundsOrigin(
                                                this.posX
                                                        + (game.stage.tileMap.tileWidth
                                                        >> 1),
                                                this.posY);
                                        this.setBoundsSize(
                                                game.stage.tileMap.tileWidth << 2,
                                                game.stage.tileMap.tileHeight * 3 / 2);
                                    }
                            }
                    }
                    break;
                case 3:
                    // Kinds 3, 4 and 5 allocate a new one-tile box centred on posX, posY on every
                    // call.
                    this.bounds = new Rect(
                            this.posX
                                    - (game.stage.tileMap.tileWidth >> 1),
                            this.posY
                                    - (game.stage.tileMap.tileHeight >> 1),
                            game.stage.tileMap.tileWidth,
                            game.stage.tileMap.tileHeight);
                    // Kind 3 hurts from frame 15 onward and dies when its animation finishes.
                    canAct = this.currentSprite.frame >= 15;
                    if (this.currentSprite.isFinished()) {
                        this.currentSprite.reset();
                        this.dead = true;
                    }
                    break;
                case 4:
                    this.bounds = new Rect(
                            this.posX
                                    - (game.stage.tileMap.tileWidth >> 1),
                            this.posY
                                    - (game.stage.tileMap.tileHeight >> 1),
                            game.stage.tileMap.tileWidth,
                            game.stage.tileMap.tileHeight);
                    canAct = false;
                    if (this.currentSprite.frame >= 8) {
                        canAct = true;
                    }

                    // game.levelComplete is set on every move call made while the sprite is on
                    // frame 8.
                    if (this.currentSprite.frame == 8) {
                        game.levelComplete = true;
                    }

                    if (this.currentSprite.isFinished()) {
                        this.currentSprite.reset();
                        this.dead = true;
                    }
                    break;
                case 5:
                    this.bounds = new Rect(
                            this.posX
                                    - (game.stage.tileMap.tileWidth >> 1),
                            this.posY
                                    - (game.stage.tileMap.tileHeight >> 1),
                            game.stage.tileMap.tileWidth,
                            game.stage.tileMap.tileHeight);
            }

            // Kind 2 sprite chain on finish: for variant 2, base leads to next and side leads to
            // fade, while shoot and wall end the boss. The end and death sprites end it for any
            // variant.
            if (this.kind == 2
                    && this.currentSprite != null
                    && this.currentSprite.isFinished()) {
                if (this.variant == 2) {
                    if (this.currentSprite == this.baseSprite) {
                        this.currentSprite = this.nextSprite;
                    }

                    if (this.currentSprite == this.sideSprite) {
                        this.currentSprite = this.fadeSprite;
                    }

                    if (this.currentSprite == this.shootSprite
                            || this.currentSprite == this.wallSprite) {
                        this.dead = true;
                    }
                }

                if (this.currentSprite == this.endSprite
                        || this.currentSprite == this.deathSprite) {
                    this.dead = true;
                }
            }

            // Reveal the hidden tiles that the boss covers
            int tileX;
            int tileY;
            // Kind 2 reveals tiles only for variant 2 while its shoot or wall sprite plays, and
            // for variant 1; other kind 2 cases reveal nothing.
            if (this.kind == 2) {
                if (this.variant == 2
                        && (this.currentSprite == this.shootSprite || this.currentSprite == this.wallSprite)) {
                    // The pattern covers the five columns tileX - 2 to tileX + 2 on row tileY, the
                    // four columns other than tileX on rows tileY - 1 and tileY - 2, and tileX on
                    // row tileY + 1.
                    for (int idx = 0; idx < 15; ++idx) {
                        switch (idx) {
                            case 0:
                                xs[idx] = this.tileX + 1;
                                ys[idx] = this.tileY;
                                break;
                            case 1:
                                xs[idx] = this.tileX + 2;
                                ys[idx] = this.tileY;
                                break;
                            case 2:
                                xs[idx] = this.tileX - 1;
                                ys[idx] = this.tileY;
                                break;
                            case 3:
                                xs[idx] = this.tileX;
                                ys[idx] = this.tileY + 1;
                                break;
                            case 4:
                            default:
                                break;
                            case 5:
                                xs[idx] = this.tileX + 1;
                                ys[idx] = this.tileY - 2;
                                break;
                            case 6:
                                xs[idx] = this.tileX + 2;
                                ys[idx] = this.tileY - 2;
                                break;
                            case 7:
                                xs[idx] = this.tileX - 1;
                                ys[idx] = this.tileY - 2;
                                break;
                            case 8:
                                xs[idx] = this.tileX + 1;
                                ys[idx] = this.tileY - 1;
                                break;
                            case 9:
                                xs[idx] = this.tileX + 2;
                                ys[idx] = this.tileY - 1;
                                break;
                            case 10:
                                xs[idx] = this.tileX - 1;
                                ys[idx] = this.tileY - 1;
                                break;
                            case 11:
                                xs[idx] = this.tileX;
                                ys[idx] = this.tileY;
                                break;
                            case 12:
                                xs[idx] = this.tileX - 2;
                                ys[idx] = this.tileY;
                                break;
                            case 13:
                                xs[idx] = this.tileX - 2;
                                ys[idx] = this.tileY - 1;
                                break;
                            case 14:
                                xs[idx] = this.tileX - 2;
                                ys[idx] = this.tileY - 2;
                        }

                        // The flag index is row * columns + column, and the entry read and written
                        // is index - 1. Setting it to -1 stops the same tile from being revealed
                        // twice. With 20 columns, tileX 3 and tileY 2 give index 43, which uses
                        // flags[42].
                        tileW = ys[idx]
                                * game.stage.tileMap.columns
                                + xs[idx];
                        if (tileW > 0
                                && tileW < game.stage.tileMap.flags.length
                                && game.stage.tileMap.flags[tileW - 1] == 1) {
                            Tiles.revealed[tileW - 1] = 1;
                            game.stage.tileMap.flags[tileW - 1] = -1;
                        }
                    }
                } else if (this.variant == 1) {
                    // Walks every whole tile the box covers, width / tileWidth columns by height /
                    // tileHeight rows, using each tile's centre column and top row. A 48 by 32 box
                    // with 16-pixel tiles checks 3 by 2 tiles.
                    for (
                            tileW = 0;
                            tileW < this.bounds.width / game.stage.tileMap.tileWidth;
                            ++tileW) {
                        for (
                                tileH = 0;
                                tileH < this.bounds.height / game.stage.tileMap.tileHeight;
                                ++tileH) {
                            tileX =
                                    (this.bounds.left
                                            + tileW
                                            * game.stage.tileMap.tileWidth
                                            + game.stage.tileMap.tileWidth / 2)
                                            / game.stage.tileMap.tileWidth;
                            tileY =
                                    (this.bounds.top
                                            + tileH
                                            * game.stage.tileMap.tileHeight)
                                            / game.stage.tileMap.tileHeight;
                            int temp;
                            if ((temp =
                                    tileY
                                            * game.stage.tileMap.columns
                                            + tileX) > 0
                                    && temp < game.stage.tileMap.flags.length
                                    && game.stage.tileMap.flags[temp - 1] == 1) {
                                Tiles.revealed[temp - 1] = 1;
                                game.stage.tileMap.flags[temp - 1] =
                                        -1;
                            }
                        }
                    }
                }
            } else {
                // Every kind other than 2 reveals only the single tile at tileX, tileY.
                tileW = this.tileY * game.stage.tileMap.columns + this.tileX;
                if (tileW > 0
                        && tileW < game.stage.tileMap.flags.length
                        && game.stage.tileMap.flags[tileW - 1] == 1) {
                    Tiles.revealed[tileW - 1] = 1;
                    game.stage.tileMap.flags[tileW - 1] = -1;
                }
            }

            // This uses the box placed at the start of this call, before the chasing step below.
            if (Collision.intersects(this.bounds, Level.heroRect) && canAct) {
                GameState.resources.damage(this.damage);
            }

            // This pixel test sees the position before this tick's step; the tile test after the
            // step catches a move off the map.
            if (this.posX < 0
                    || this.posX > game.stage.getPixelWidth()
                    || this.posY < 0
                    || this.posY > game.stage.getPixelHeight()) {
                this.dead = true;
            }

            // Movement stops while the shoot or wall sprite plays, so a variant 2 boss that
            // reached a wall stays put until that sprite finishes and the chain above marks it
            // dead.
            if (this.currentSprite != this.shootSprite
                    && this.currentSprite != this.wallSprite
                    && this.chasing) {
                switch (this.mode) {
                    case 0:
                        this.posY -= this.moveStep;
                        break;
                    case 1:
                        this.posY += this.moveStep;
                        break;
                    case 2:
                        this.posX -= this.moveStep;
                        break;
                    case 3:
                        this.posX += this.moveStep;
                        break;
                    case 4:
                        this.posX += this.moveStep - 1;
                        this.posY -= this.moveStep - 2;
                        break;
                    case 5:
                        this.posX += this.moveStep - 1;
                        this.posY += this.moveStep - 2;
                        break;
                    case 6:
                        this.posX -= this.moveStep - 1;
                        this.posY -= this.moveStep - 2;
                        break;
                    case 7:
                        this.posX -= this.moveStep - 1;
                        this.posY += this.moveStep - 2;
                }
            }

            // Recomputed after the step, with the same rounding as initPosition.
            this.tileX =
                    (this.posX + game.stage.tileMap.tileWidth / 2)
                            / game.stage.tileMap.tileWidth;
            this.tileY = this.posY / game.stage.tileMap.tileHeight;
            // Row 0 and column 0 count as off the map, as do any column at or beyond columns and
            // any row at or beyond rows.
            if (this.tileX <= 0
                    || this.tileY <= 0
                    || this.tileX >= game.stage.tileMap.columns
                    || this.tileY >= game.stage.tileMap.rows) {
                this.dead = true;
            } else if (this.chasing && this.stopsAtWalls) {
                switch (this.mode) {
                    case 0:
                        if (isPassable(this.tileX, this.tileY - 1)) {
                            return;
                        }

                        // Switching to the shoot sprite halts movement from the next call, through
                        // the sprite test before the movement switch.
                        if (this.kind == 2 && this.variant == 2) {
                            this.currentSprite = this.shootSprite;
                        }

                        return;
                    case 1:
                        if (isPassable(this.tileX, this.tileY + 1)) {
                            return;
                        }

                        if (this.kind == 2 && this.variant == 2) {
                            this.currentSprite = this.shootSprite;
                        }
                    // Mode 1 falls through to default and leaves the switch, which has the same
                    // effect as the return in the other cases.
                    default:
                        break;
                    case 2:
                        if (isPassable(this.tileX - 1, this.tileY)) {
                            return;
                        }

                        if (this.kind == 2 && this.variant == 2) {
                            this.currentSprite = this.wallSprite;
                        }

                        return;
                    case 3:
                        if (isPassable(this.tileX + 1, this.tileY)) {
                            return;
                        }

                        if (this.kind == 2 && this.variant == 2) {
                            this.currentSprite = this.wallSprite;
                            return;
                        }
                }
            }

        }
    }

    /**
     * A tile is passable when Level.tileAt is not 1, 2 or 3 and Tiles.hasBomb is false at (tileY -
     * 1) * columns + tileX - 1; with 20 columns, tile 3, 2 reads entry 22. Coordinates beyond
     * columns or rows count as blocked.
     */
    private static boolean isPassable(int tileX, int tileY) {
        if (tileX <= game.stage.tileMap.columns && tileY <= game.stage.tileMap.rows) {
            int tile;
            if ((tile = Level.tileAt(tileX, tileY)) == 1
                    || tile == 2
                    || tile == 3) {
                return false;
            }

            if (!Tiles.hasBomb[(tileY - 1)
                    * game.stage.tileMap.columns
                    + tileX - 1]) {
                return true;
            }

            return false;
        }

        return false;
    }
}
