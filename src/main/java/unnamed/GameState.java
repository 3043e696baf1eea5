package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏面板（GameCanvas 状态 6，GameCanvas.mainPanel）：选关、关卡的载入与进行、关内菜单和过关/失败。
 * GameCanvas 每帧调用 handleKeys、update、updateCamera、paint；画面由 hud（StageMenu）画。
 * <p>
 * 画面（setState 的参数，当前值在 screen）：0 进入（还没过过关先放故事开场，否则选关），1 游戏中，2 载入关卡并显示提示，
 * 3 暂停菜单，4 帮助，5 设置，6 成就一览，7 商店，8 选章节/选关，9 获得成就的动画，10 故事开场，11 过关结算，
 * 12 失败（重试提示），15 通关结局，17 本关任务。3、7、9、10 的编号代码没有定，是明示的选择；
 * 购买正版提示（StageMenu.drawBuyPrompt）没有画面号，到不了。
 * <p>
 * 明示的选择（代码没有给出）：
 * - 地图码：1 障碍（炸开后现出藏着的东西），23 敌人，97 守关首领，98 主角起点，99 出口（主任务 2），
 *   47..49 宝石（任务 9..11），40 火力+1，41 炸弹+1，42 速度+1，43 生命+1，44 星之碎片+50，45 时间+30 秒，
 *   46 星之碎片（数量在 Entity.value）；机关（5..19）每 150 帧再射一次。
 * - 命（lives）进关时回满到 lifeLevel（存档的生命属性）；setLives 同时改两者。拾得的道具与买到的属性一样长久有效。
 * - 得分：消灭敌人加敌人表第 0 行的分数，炸开障碍 10 分，过关加剩余秒数 × 10；关卡最好成绩与星数取大。
 * - 连击（currentCombo）：受伤前连续消灭敌人的数目。
 * - 过关：主任务完成或首领机器人爆炸（levelComplete）→ 结算；若是已解锁的最后一关则解锁下一关；存档。
 * - 失败：命用完先经计费提供复活（trySend(3)），再到重试提示；时间用完直接到重试提示。
 * - 成就：游戏中条件一满足就弹出动画（画面 9），过关时满足的在结算卡上播放；条件见 checkAchievements。
 * - 绘制：地面与墙、炸弹，再按行画 Entity（update），主角按 getSortY 插在所在行之后；update 不画的
 *   码 22、25 用 render 画；然后是首领、攻击（Boss.update）和爆炸特效。
 * - 障碍下的星之碎片与小怪掉落的数量：10 + 关卡号、敌人表第 0 行的掉落碎片；关卡表的标志列不用。
 */
public final class GameState {

    public static StageMenu hud;

    public static StageAssets resources;

    public static int screen;

    public static int level;

    public static int lives = 3;

    public static int lifeLevel = 3;

    public static int bombs = 1;

    public static int speedLevel;

    public static int[] speedTable = {2, 3, 4, 6};

    public static int speed = 2;

    public static int fragments;

    public static boolean activated;

    public static boolean unlockedExtra;

    // 在商店用星之碎片买过东西
    public static boolean purchased;

    public static int points;

    public static int[] levelScores = new int[30];

    public static int[] levelStars = new int[30];

    public static int totalStars;

    public static int[] achievements = new int[26];

    // 护盾：每个抵一次伤害
    public static int bonusItems;

    public static int boughtFire;

    public static int boughtBombs;

    public static int boughtSpeed;

    public static int boughtLives;

    public GameCanvas canvas;

    public Level stage;

    public int cameraX;

    public int cameraY;

    public GuidePointer overlay = new GuidePointer();

    public boolean[] unlockedModes = new boolean[3];

    public Entity[] markers = new Entity[0];

    public int markerCount;

    public Vector actors = new Vector();

    public int returnState = 1;

    public boolean weakHint;

    public int timeLimit;

    public long startTime;

    public int obstacleCount;

    public boolean levelComplete;

    public boolean openAchievement;

    public int achievementIndex;

    public Vector pendingAchievements = new Vector();

    public boolean threeStarHint;

    private int tick;

    public GameState(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public final void init() {
        hud = new StageMenu(this);
    }

    public static void setLives(int n) {
        lifeLevel += n - lives;
        lives = n;
    }

    public final void setState(int state) {
        screen = state;
        hud.entered = false;
        GameCanvas2.keyCode = 268435455;
        switch (state) {
            case 0:
                setState(StageMenu.unlockedLevel == 0 && levelStars[0] == 0 ? 10 : 8);
                break;
            case 1:
                if (!hud.drawChallenge && TextUtil.clockStarted) {
                    TextUtil.resumeClock();
                }
                break;
            case 2:
                loadStage();
                break;
            case 3:
                TextUtil.stopClock();
                hud.resetMenu();
                break;
            case 4:
                GameCanvas.page = 1;
                GameCanvas.helpText.firstLine = 0;
                int perPage = GameCanvas.helpText.height / TextBlock.lineHeight(false, 5);
                GameCanvas.pageCount = (GameCanvas.helpText.lineCount + perPage - 1) / perPage;
                break;
            case 6:
                hud.initStats();
                break;
            case 7:
                TextUtil.stopClock();
                hud.resetShop();
                hud.setInfoText(0);
                break;
            case 8:
                hud.resetChapterSelect();
                break;
            case 9:
                TextUtil.stopClock();
                hud.startAnim();
                break;
            case 10:
            case 15:
                hud.startIntro();
                break;
            case 11:
            case 12:
                TextUtil.stopClock();
                hud.cardStep = 0;
                hud.cardTick = 0;
                break;
            default:
                break;
        }
    }

    private void loadStage() {
        stage = Level.load(GameData.levelMaps[level]);
        Tiles map = stage.tileMap;
        actors.removeAllElements();
        Effects.instance.clear();
        levelComplete = false;
        Level.bossInactive = false;
        Progress.hasPowerItem = false;
        Progress.hasBonusItem = false;
        Entity.killCount = 0;
        StageList.bosses = new StageList[1];
        StageList.count = 0;
        markers = new Entity[map.flags.length];
        markerCount = 0;
        obstacleCount = 0;
        int startX = 2;
        int startY = 2;
        for (int i = 0; i < map.flags.length; i++) {
            int code = map.flags[i];
            int x = i % map.columns + 1;
            int y = i / map.columns + 1;
            if (code == 1) {
                obstacleCount++;
            } else if (code == 98) {
                startX = x;
                startY = y;
            } else if (code == 97 && StageList.count < StageList.bosses.length) {
                StageList.bosses[StageList.count++] = new StageList(x, y);
                continue;
            }
            if (code != -1 && code != 2 && code != 3) {
                Entity entity = new Entity(this);
                entity.tileX = x;
                entity.tileY = y;
                entity.cell = i;
                entity.value = 10 + level;
                markers[markerCount++] = entity;
            }
        }
        lives = lifeLevel;
        StageMenu.applyCaps();
        resources.enter(startX, startY);
        for (int i = 0; i < markerCount; i++) {
            markers[i].enterState(map.flags[markers[i].cell]);
        }
        map.flags[(startY - 1) * map.columns + startX - 1] = -1;
        timeLimit = GameData.levelTimes[level];
        hud.exited = false;
        StageMenu.stageScore = 0;
        StageMenu.currentCombo = 0;
        TextUtil.clockStarted = false;
        hud.initObjectives();
        hud.handleTeachStep();
        hud.tipIndex = GameCanvas2.random(0, GameCanvas.itemData.lineCount - 1);
        StageMenu.objDynStatusCnt = 0;
        tick = 0;
        updateCamera();
    }

    public final void handleKeys() {
        if (DialogUtil.isOpen() || TextUtil.inputLocked) {
            return;
        }
        int key = GameCanvas2.keyCode;
        switch (screen) {
            case 1:
                if (hud.drawChallenge) {
                    return;
                }
                if (key == -6) {
                    setState(3);
                } else if (key == -7) {
                    setState(7);
                } else {
                    resources.handleKeys();
                }
                break;
            case 4:
                if (GameCanvas.isLeftKey() && GameCanvas.page > 1) {
                    GameCanvas.page--;
                } else if (GameCanvas.isRightKey() && GameCanvas.page < GameCanvas.pageCount) {
                    GameCanvas.page++;
                } else if (key == -6 || key == -7) {
                    SoundManager.playEffect(11);
                    setState(3);
                }
                break;
            case 5:
                if (GameCanvas.isLeftKey() && GameCanvas.volumeLevel > 0) {
                    GameCanvas.volumeLevel--;
                    GameCanvas.applyVolume();
                } else if (GameCanvas.isRightKey() && GameCanvas.volumeLevel < 5) {
                    GameCanvas.volumeLevel++;
                    GameCanvas.applyVolume();
                } else if (key == -6 || key == -7) {
                    SoundManager.playEffect(11);
                    GameCanvas.saveVolume();
                    setState(3);
                }
                break;
            case 17:
                if (key == -6 || key == -7 || GameCanvas.isConfirmPressed()) {
                    setState(1);
                }
                break;
            default:
                break;
        }
    }

    public final void update() {
        if (screen != 1 || hud.drawChallenge || DialogUtil.isOpen() || stage == null) {
            return;
        }
        Tiles map = stage.tileMap;
        tick++;
        resources.update();
        for (int i = 0; i < map.flags.length; i++) {
            if (Tiles.revealed[i] == 1) {
                Tiles.revealed[i] = 2;
                StageMenu.stageScore += 10;
                hud.addConditionValue(1);
                if (stage.hidden[i] == 46) {
                    hud.addObjectiveProgress(i, 10 + level);
                } else if (stage.hidden[i] != 0) {
                    map.flags[i] = stage.hidden[i];
                }
            }
        }
        for (int i = 0; i < markerCount; i++) {
            Entity entity = markers[i];
            entity.tick();
            if (tick % 150 == 0 && GameCanvas2.inRange(entity.seqType, 5, 19)) {
                entity.pendingShot = true;
            }
            if (entity.seqType == 23 && map.flags[entity.cell] == 23) {
                int cell = entity.pixelY / map.tileHeight * map.columns - map.columns + (entity.pixelX + map.tileWidth / 2) / map.tileWidth - 1;
                if (cell >= 0 && cell < map.flags.length && resources.blast[cell] > 0) {
                    map.flags[entity.cell] = -1;
                    killEnemy(cell);
                }
            }
        }
        for (int i = 0; i < StageList.count; i++) {
            StageList.bosses[i].update();
        }
        for (int i = actors.size() - 1; i >= 0; i--) {
            Boss actor = (Boss) actors.elementAt(i);
            actor.move();
            if (actor.dead) {
                actors.removeElementAt(i);
            }
        }
        pickUp((resources.tileY - 1) * map.columns + resources.tileX - 1);
        hud.checkObjectives();
        hud.checkCombo();
        int left = (int) (timeLimit - TextUtil.elapsedMillis() / 1000L);
        if ((hud.tab[0] || levelComplete) && !activated && level == 1 && StageMenu.unlockedLevel == 1) {
            // 试玩的最后一关打完：请玩家激活（GameCanvas.onDialogResult 的游戏中分支记下本关并解锁下一关）
            GameCanvas.menu.trySend(0);
        } else if (hud.tab[0] || levelComplete) {
            clearStage(left);
        } else if (lives <= 0) {
            weakHint = true;
            setState(12);
            GameCanvas.menu.trySend(3);
        } else if (TextUtil.clockStarted && !Progress.frozen && left <= 0) {
            weakHint = true;
            setState(12);
        } else {
            checkAchievements(false);
        }
    }

    private void killEnemy(int cell) {
        StageMenu.countKill();
        hud.addConditionValue(0);
        StageMenu.stageScore += GameData.enemyScore[0];
        if (++StageMenu.currentCombo > StageMenu.maxCombo) {
            StageMenu.maxCombo = StageMenu.currentCombo;
        }
        hud.addObjectiveProgress(cell, GameData.enemyMoney[0]);
    }

    private void pickUp(int cell) {
        int[] flags = stage.tileMap.flags;
        int code = flags[cell];
        switch (code) {
            case 40:
                Counter.firePower++;
                break;
            case 41:
                bombs++;
                break;
            case 42:
                speedLevel++;
                break;
            case 43:
                setLives(lives + 1);
                break;
            case 44:
                fragments += 50;
                break;
            case 45:
                timeLimit += 30;
                break;
            case 46:
                for (int i = 0; i < markerCount; i++) {
                    if (markers[i].cell == cell) {
                        fragments += Progress.hasBonusItem ? markers[i].value * 2 : markers[i].value;
                    }
                }
                break;
            case 47:
            case 48:
            case 49:
                hud.addConditionValue(9 + code - 47);
                break;
            case 99:
                hud.addConditionValue(2);
                break;
            default:
                break;
        }
        if (GameCanvas2.inRange(code, 40, 49)) {
            flags[cell] = -1;
            SoundManager.playEffect(11);
            StageMenu.applyCaps();
        }
    }

    private void clearStage(int left) {
        hud.timeLeft = left;
        hud.checkObjectives();
        int stars = StageMenu.play ? 1 + (hud.tab[1] ? 1 : 0) + (hud.tab[2] ? 1 : 0) : 3;
        StageMenu.stageScore += (left > 0 ? left : 0) * 10;
        if (StageMenu.stageScore > levelScores[level]) {
            levelScores[level] = StageMenu.stageScore;
        }
        if (stars > levelStars[level]) {
            levelStars[level] = stars;
        }
        if (level == StageMenu.unlockedLevel && StageMenu.unlockedLevel < 29) {
            StageMenu.unlockedLevel++;
            StageMenu.scheduleRun();
        }
        fragments += GameData.levelRewards[level];
        points += StageMenu.stageScore;
        threeStarHint = stars < 3;
        weakHint = false;
        checkAchievements(true);
        GameCanvas.saveRecords();
        setState(11);
    }

    /**
     * 成就条件（成就表的条件类型 skillEffects、数值 skillLevels）：0 杀敌数，1 最大连击，2 同时击杀，3 已开启关卡，
     * 4 星数合计，5 星之碎片，6 生命，7 炸弹数，8 火力，9 速度，10 积分；其他类型由代码授予（如商店的“有钱银”）。
     */
    private void checkAchievements(boolean onCard) {
        int stars = 0;
        for (int i = 0; i < 30; i++) {
            stars += levelStars[i];
        }
        int[] values = {StageMenu.killCount, StageMenu.maxCombo, StageMenu.comboKills, StageMenu.unlockedLevel, stars,
                fragments, lifeLevel, bombs, Counter.firePower, speedLevel, points};
        for (int i = 0; i < achievements.length && i < GameData.achievementNames.length; i++) {
            int type = GameData.skillEffects[i];
            if (achievements[i] == 0 && type < values.length && values[type] >= GameData.skillLevels[i]) {
                achievements[i] = 1;
                fragments += GameData.achievementRewards[i];
                GameCanvas.saveRecords();
                if (onCard) {
                    pendingAchievements.addElement(new Integer(i));
                } else {
                    achievementIndex = i;
                    setState(9);
                    return;
                }
            }
        }
    }

    public final void showAchievement(int index) {
        achievementIndex = index;
        hud.enterStage = true;
    }

    // 成就动画播完：报出成就与奖励，之后打开成就一览时停在它上面
    public final void finishAnimation() {
        openAchievement = true;
        DialogUtil.showMessage("获得成就：" + GameData.achievementNames[achievementIndex] + "，奖励星之碎片"
                + GameData.achievementRewards[achievementIndex], -1);
    }

    public final void updateCamera() {
        if (stage == null) {
            return;
        }
        int width = stage.getPixelWidth();
        int height = stage.getPixelHeight();
        cameraX = width <= 240 ? (width - 240) / 2 : Math.max(0, Math.min(resources.x - 120, width - 240));
        cameraY = height <= 280 ? (height - 300) / 2 : Math.max(-40, Math.min(resources.y - 172, height - 300));
    }

    private void drawWorld() {
        GameCanvas2.clearScreen(0);
        stage.paint(cameraX, cameraY);
        resources.drawBombs();
        boolean heroDrawn = false;
        for (int i = 0; i < markerCount; i++) {
            Entity entity = markers[i];
            if (!heroDrawn && entity.getSortY() >= resources.y) {
                resources.draw();
                heroDrawn = true;
            }
            entity.update();
            if (entity.seqType == 22 || entity.seqType == 25) {
                entity.render(Camera.screenX(entity.pixelX), Camera.screenY(entity.pixelY - stage.tileMap.tileHeight));
            }
        }
        if (!heroDrawn) {
            resources.draw();
        }
        for (int i = 0; i < StageList.count; i++) {
            StageList.bosses[i].draw();
        }
        for (int i = 0; i < actors.size(); i++) {
            ((Boss) actors.elementAt(i)).update();
        }
        Effects.instance.paint();
        if (screen != 1) {
            ImageUtil.fillAlpha(0, 0, 240, 320, 0, 50);
        }
    }

    public final void paint(Graphics g) {
        switch (screen) {
            case 1:
                drawWorld();
                hud.drawTimer();
                hud.drawHint();
                if (hud.drawChallenge) {
                    hud.drawObjectivePanel();
                }
                break;
            case 2:
                hud.drawPopup();
                break;
            case 3:
                drawWorld();
                hud.drawShopMenu();
                break;
            case 4:
                hud.drawScrollingBackground();
                hud.drawHelp();
                break;
            case 5:
                hud.drawScrollingBackground();
                hud.drawMapBackground();
                break;
            case 6:
                hud.drawScrollingBackground();
                hud.drawStats();
                break;
            case 7:
                drawWorld();
                hud.drawShopPanel();
                break;
            case 8:
                if (hud.chapterOpened) {
                    hud.drawLevelSelect();
                } else {
                    hud.drawChapterSelect();
                }
                break;
            case 9:
                drawWorld();
                hud.updateAnim();
                break;
            case 10:
                hud.drawIntroAnim();
                break;
            case 11:
                drawWorld();
                hud.drawStageCard();
                break;
            case 12:
                drawWorld();
                if (!DialogUtil.isOpen()) {
                    hud.drawConfirm();
                } else if (DialogUtil.isConfirmed()) {
                    DialogUtil.dismiss();
                } else if (DialogUtil.isCancelled()) {
                    DialogUtil.dismiss();
                    GameCanvas.menu.trySend(3);
                }
                break;
            case 15:
                hud.drawFinishSet();
                break;
            case 17:
                drawWorld();
                hud.drawObjectivePanel();
                break;
            default:
                break;
        }
    }
}
