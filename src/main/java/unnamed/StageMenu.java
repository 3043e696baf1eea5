/*
 * Runs the game's menu-style screens on a fixed 240x320 surface: the pause menu, the item shop,
 * the stage objective panel and result card, the achievement list, chapter and level selection,
 * help and about pages, the settings box, the in-game timer bar, and the opening and ending story
 * sequences. The draw methods act as per-frame updates: each paints its screen, advances its own
 * counters, then reads the current GameCanvas2.keyCode to move a cursor or call owner.setState to
 * leave. Static fields are shared by every instance and with other classes: the image sheets
 * loaded once by the constructor, the kill and combo counters, unlockedLevel and the flash state.
 * Reset and init methods prepare the fields their draw methods read; goalTypes, for example, stays
 * null until initObjectives runs.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class StageMenu implements CellFactory {
    /**
     * Frame group built once over the "uidata" resource with this object as its CellFactory;
     * drawPopup and drawBackdrop select frames 33 and up from it as full-screen backdrops.
     */
    public static SimpleGroups hua = null;
    /**
     * Sheet that create hands back for id 31. It is loaded only while still null, so every later
     * StageMenu reuses the same instance.
     */
    public static Cell huaPic = null;
    /**
     * Main sheet for panel chrome, digits, icons and buttons. Most drawing below selects a frame
     * on it and then draws or reads that frame's size.
     */
    public static Cell huaPic1 = null;
    /**
     * Sheet for tutorial art, combo badges, the lock overlay and the unlock-flash frames.
     */
    public static Cell teachPic;
    private static Cell npcPic;
    private GameState owner;
    /**
     * Text measured by loadTip to size the buy prompt; the prompt itself draws a fixed message, so
     * only popString's length matters there.
     */
    public String popString = "";
    public int popWidth;
    public int popHeight;
    public int popLineChars;
    /**
     * Shared frame counter used in turn by drawPopup, drawIntroAnim and drawFinishSet. It is
     * static, so those screens and every instance see one value, and startIntro zeroes it.
     */
    public static int objDynStatusCnt = 0;
    public int tipIndex = 0;
    private String[] name = {"继续游戏", "本关任务", "成就一览", "QQ社区", "游戏设置", "游戏帮助", "退出本关"};
    // one menu entry index per 4 bits
    private long menuOrder = 106181136L;
    /**
     * Absolute pause-menu row (0 to 6) under the highlight. start is the first visible row and
     * size is how many rows are drawn, so start <= where <= start + size - 1 holds after every
     * input step.
     */
    private int where;
    private int start;
    private int size = 3;
    private int blinkCounter = 0;
    public boolean entered = false;
    public boolean exited = false;
    /**
     * Completion flag per objective: index 0 is the stage goal, indices 1 and 2 are the optional
     * challenges. initObjectives replaces the array, so flags never carry over between stages.
     */
    public boolean[] tab = {false, false, false};
    /**
     * Offset cycle -1, 0, 1, 0 added to a coordinate and indexed by a counter modulo 4, making
     * arrows, badges and sprites bob by one pixel.
     */
    public static int[] dx = {-1, 0, 1, 0};
    private boolean topSelected = true;
    private int topIndex = 0;
    private int arrowTick = 0;
    /**
     * Icon frame for each shop list row, indexed by row position (cursorTop + i), not by item
     * index. A negative entry draws nothing from huaPic1, and row 0 takes its icon from teachPic
     * instead.
     */
    private int[] itemIcons = {-1, 183, 171, 173, 174, 176, 175, 185};
    public boolean drawChallenge = false;
    public static boolean play = false;
    public int[] goalTypes;
    public int[] goalTargets;
    public int[] goalProgress;
    private String[] goalTexts;
    private boolean scrollStart = true;
    private int goalLines1;
    private int goalLines2;
    /**
     * Static scroll counter shared by the shop and the objective panel. Each screen resets it on
     * entry, so only one of them should be animating at a time.
     */
    private static int scrollOffset = 0;
    /**
     * Kill statistics: killCount is the stage total, comboKills the longest chain so far, and the
     * private chainKills the chain in progress, which checkCombo clears once comboTimer reaches 5.
     */
    public static int killCount = 0;
    public static int comboKills = 0;
    private static int chainKills = 0;
    private int totalStars = 0;
    public static int maxCombo = 0;
    public static int currentCombo = 0;
    public static int stageScore = 0;
    /**
     * Counts checkCombo calls since a chain began. countKill restarts it only once it has reached
     * 5, so a chain lasts five calls from its first kill, not from its latest.
     */
    private static int comboTimer = 0;
    public boolean showComboHint = false;
    private int comboHintTick = 0;
    private int comboHintLevel = 0;
    private String[] infoLines;
    private int infoScroll = 0;
    private int cursor;
    private int cursorTop;
    public int cardStep = 0;
    public int cardTick = 0;
    /**
     * Per-chapter title and picture frames, indexed by chapter 0 to 4 in drawCardFrame.
     */
    private int[] chapterTitleFrames = {151, 153, 155, 152, 156};
    private int[] chapterImageFrames = {95, 96, 98, 97, 99};
    /**
     * Chapter shown by the chapter selector, kept within 0 to 4 by wrapping after each move.
     */
    public int chapter = 0;
    private int chapterTick = 0;
    private boolean moveOver = false;
    private boolean moveNext = false;
    private boolean moveBefore = false;
    private int moveX = 0;
    private boolean over = false;
    private boolean fullScreen = true;
    public boolean chapterOpened = false;
    public int chooseLevel2 = 0;
    /**
     * Highest level index the player may start. Dividing by 6 gives the highest unlocked chapter;
     * the buy prompt stops raising it at 29.
     */
    public static int unlockedLevel = 0;
    public static boolean eff = false;
    /**
     * Ticks of the unlock flash drawn by backFlashEffect, restarted by startFlashStage and
     * scheduleRun.
     */
    public static int flashTick = 0;
    public static boolean flashing = false;
    public static int flashLevel = 0;
    private static int idleCounter = 0;
    private static boolean idleFlag = false;
    /**
     * Length in frames of each of the five opening phases. The values are also divisors in
     * drawIntroAnim's position formulas, so none may be zero.
     */
    private int[] introDur = {15, 15, 15, 15, 5};
    public int introIndex = 0;
    /**
     * Frame lengths of the ending phases in drawFinishSet; index 4 is the wait before the closing
     * message.
     */
    private int[] outroDur = {20, 20, 20, 20, 15};
    private Image bgImageX;
    private Image bgImageZ;
    private Image bgImageY;
    /**
     * Seconds remaining, refreshed by drawTimer each frame and read by checkObjectives for timed
     * goals.
     */
    public int timeLeft = 0;
    public int shownMinutes;
    private int shownSeconds;
    /**
     * Sprite now playing: introAnim first, then outroAnim once the intro reports it has finished.
     */
    private static Sprite anim;
    private static Sprite introAnim;
    private static Sprite outroAnim;
    private Cell pic;
    private static SimpleGroups box = null;
    public boolean enterStage = false;
    /**
     * Frames spent on outroAnim; past 30 the animation is closed.
     */
    private int imgout = 0;
    /**
     * Scroll offset of the tiled background; xTT and yTT move together and wrap at 110.
     */
    private int xTT = 0;
    private int yTT = 0;
    private int movingBG = 0;

    /**
     * Loads the shared sheets on the first construction only. The huaPic null check also guards
     * huaPic1 and npcPic, so these three load or are skipped together.
     */
    public StageMenu(GameState gameState)
    {
        if (huaPic == null)
        {
            huaPic = Cell.load("uipic", -1);
            huaPic1 = Cell.load("uipic1", -1);
            npcPic = Cell.load("npc31", -1);
        }
        if (null == hua)
        {
            // Passing this registers create as the loader for the group's frames, so frames with
            // id 31 come from huaPic.
            hua = new SimpleGroups(this, "uidata", 40);
        }
        if (null == teachPic)
        {
            teachPic = Cell.load("teach", -1);
        }
        owner = gameState;
    }

    /**
     * CellFactory callback for the frame groups built here: id 31 returns the shared huaPic sheet
     * and any other id is delegated to GameState.resources with the same index.
     */
    public final Cell create(int index, int id) {
        if (id != 31) {
            return GameState.resources.create(index, id);
        }
        return huaPic;
    }

    /**
     * Sizes the buy prompt from popString at 18 characters per line, rounding up. Example: a
     * 40-character string gives 40 / 18 = 2 plus 1 for the remainder, so 3 lines and popHeight = 3
     * * 16 + 24 = 72.
     */
    public final void loadTip() {
        popLineChars = 18;
        int lines = popString.length() / popLineChars + (popString.length() % popLineChars == 0 ? 0 : 1);
        // Loads the shared tip background once. A failed load is swallowed and tipImage stays
        // null, so a later call tries again.
        if (TextUtil.tipImage == null)
        {
            try
            {
                TextUtil.tipImage = Image.createImage("/tip.png");
            }
            catch (Exception e)
            {
            }
        }
        popWidth = 240;
        popHeight = (lines << 4) + 24;
    }

    /**
     * Shows the unlock offer. loadTip must have run, because the box's y is 320 - popHeight - 30
     * (218 for a height of 72). The left soft key grants 500 fragments, marks the game activated
     * and may unlock the next level. The right soft key goes to state 8 and may also unlock the
     * next level, recording stageScore and 3 stars for the current one.
     */
    public final void drawBuyPrompt() {
        teachPic.select(15);
        teachPic.draw(0, 0, 20);
        // After the left soft key opens the thank-you message, only confirm is handled: with
        // returnState 1 it runs the named handler and goes to state 1, otherwise it returns to
        // returnState.
        if (DialogUtil.isOpen()) {
            if (GameCanvas.isConfirmPressed()) {
                if (owner.returnState == 1) {
                    TextUtil.callHandler("ThankForbuy()");
                    owner.setState(1);
                    return;
                }
                owner.setState(owner.returnState);
            }
            return;
        }
        DialogUtil.drawBox(GameCanvas2.graphics, TextUtil.tipImage, 16772312, 100, 0, 320 - popHeight - 30, popWidth, popHeight);
        GameCanvas2.graphics.setColor(0);
        TextUtil.drawWrapped(GameCanvas2.graphics, "为了拯救星之精灵，需要您伸出援手，购买正版，只需4元，并有惊喜大礼赠送。只需支付信息费4元，需发送1条短信，4元/条（不含通信费）", 14, 320 - popHeight - 30 + 14, popLineChars, 6946816);
        drawConfirmButton();
        drawBackButton();

        if (GameCanvas2.keyCode == -6) {
            DialogUtil.showMessage("感谢您激活游戏，您已得到星之碎片×500，请尽情享受游戏吧！", -1);
            GameState.fragments += 500;
            GameState.activated = true;
            // Unlocks only when the player is on the newest unlocked level, below index 29, and
            // came from state 1; scheduleRun then arms the flash that drawLevelSelect plays on the
            // new level's button.
            if (unlockedLevel == GameState.level && unlockedLevel < 29 && owner.returnState == 1) {
                unlockedLevel++;
                scheduleRun();
            }
            // Saves records and flags right away, so the grant survives even if the game is closed
            // from the message box.
            GameCanvas.saveRecords();
            GameCanvas.saveFlags();
        }
        if (GameCanvas2.keyCode == -7) {
            owner.setState(8);
            if (unlockedLevel == GameState.level && unlockedLevel < 29 && owner.returnState == 1) {
                unlockedLevel++;
                scheduleRun();
                GameState.levelScores[GameState.level] = stageScore;
                GameState.levelStars[GameState.level] = 3;
                GameCanvas.saveRecords();
            }
        }
    }

    /**
     * Plays the backdrop animation one frame per call (hua frames 33 to 84). On the 52nd call the
     * counter wraps and the main panel is sent to state 1. A tip or the fixed shop hint (when
     * owner.weakHint is set) is drawn over the teachPic frame.
     */
    public final void drawPopup() {
        GameCanvas2.clearScreen(11704446);
        hua.select(33 + objDynStatusCnt);
        hua.draw(0, 0, 0);
        if (++objDynStatusCnt >= 52) {
            objDynStatusCnt = 0;
            GameCanvas.mainPanel.setState(1);
        }
        // Line estimate for centering. A 100-character tip gives 100 / 200 = 0, then 0 / 14 = 0,
        // plus 1 = 1 line, and 1 / 2 * 24 = 0, so the text starts at y 148.
        int lineCount = GameCanvas.itemData.getLine(tipIndex).length() / 200 / 14 + 1;
        teachPic.select(47);
        GameCanvas2.graphics.drawImage(teachPic.image, 120, 160, 3);
        TextUtil.drawWrappedOutlined(GameCanvas2.graphics, owner.weakHint ? "实力不足的话，就去商店购买道具提升能力吧" : GameCanvas.itemData.getLine(tipIndex), 120, 148 - lineCount / 2 * 24, 14, 16447926, 149513);
    }

    // 故事开场与结局从头播放
    public final void startIntro() {
        // Sends both story sequences back to their first phase; drawIntroAnim and drawFinishSet
        // read these two fields.
        introIndex = 0;
        objDynStatusCnt = 0;
    }

    // 联网画面的绘制次数
    public static int drawCount = 0;

    /**
     * Draws one backdrop frame (hua frame idx + 33) without advancing the shared counter, unlike
     * drawPopup.
     */
    public static void drawBackdrop(int idx)
    {
        GameCanvas2.clearScreen(11704446);
        hua.select(idx + 33);
        hua.draw(0, 0, 0);
    }

    /**
     * Reads the entry stored for a menu row in menuOrder. Row 3 shifts right by 12 and keeps the
     * low 4 bits, so each row maps to one of sixteen entries, and name and the confirm switch are
     * indexed through it.
     */
    private int menuEntryAt(int index) {
        return (int) (menuOrder >> (index << 2) & 0xfL);
    }

    /**
     * Plays a voice or music cue once per arming of entered, and not at all when teach mode is off
     * or the screen is 6. entered is set before the switch, so a state that plays nothing still
     * uses up the cue.
     */
    public final void handleTeachInput() {
        if (GameCanvas2.teachMode == 0)
            return;
        if (GameState.screen != 6)
        {
            if (entered)
                return;
            entered = true;
            switch (GameCanvas.state)
            {
                case 0:
                case 3:
                case 13:
                    SoundManager.playVoice(27);
                    return;
                case 6:
                    // Reached only with GameState.screen other than 6, so only screens 4, 8, 11
                    // and 12 choose anything here.
                    switch (GameState.screen)
                    {
                        case 4:
                            return;
                        case 8:
                            SoundManager.playVoice(25);
                            return;
                        case 11:
                            SoundManager.playMusic(29);
                            return;
                        case 12:
                            SoundManager.playMusic(18);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Plays one voice line the first time it runs after exited is cleared. If any boss is still
     * uncleared it plays voice 9 and stops. Otherwise the first five indices of each six-level
     * block pick a voice by block, and indices 5, 11, 17, 23 and 29 play voice 9.
     */
    public final void handleTeachStep() {
        if (exited) {
            return;
        }
        exited = true;

        if (StageList.bosses != null) {
            for (int i = 0; i < StageList.count; i++) {
                if (StageList.bosses[i] != null && !StageList.bosses[i].cleared) {
                    SoundManager.playVoice(9);
                    return;
                }
            }
        }
        if (GameState.level >= 0 && GameState.level <= 4)
            SoundManager.playVoice(14);
        if (GameState.level >= 6 && GameState.level <= 10)
            SoundManager.playVoice(10);
        if (GameState.level >= 12 && GameState.level <= 16)
            SoundManager.playVoice(12);
        if (GameState.level >= 18 && GameState.level <= 22)
            SoundManager.playVoice(16);
        if (GameState.level >= 24 && GameState.level <= 28)
            SoundManager.playVoice(19);
        switch (GameState.level)
        {
            case 5: case 11: case 17: case 23:
            case 29:
                SoundManager.playVoice(9);
                break;
            default:
                break;
        }
    }

    /**
     * Puts the pause menu back on its first row with the window at the top and restarts the
     * objective scroll.
     */
    public final void resetMenu() {
        where = 0;
        start = 0;
        scrollOffset = 20;
        scrollOffset = 0;
        scrollStart = true;
    }

    /**
     * Pause menu: a status panel with lives, bombs, fire power and speed, then a three-row window
     * onto seven entries. Input is ignored while TextUtil.inputLocked is set. The abandon-stage
     * entry opens a confirm box; confirming it goes to state 8.
     */
    public final void drawShopMenu() {
        // The mask keeps the counter non-negative, because drawBlink indexes dx with it modulo 4.
        blinkCounter++;
        blinkCounter &= 0xFFFF;

        GameCanvas2.graphics.setColor(16772569);
        GameCanvas2.graphics.fillRect(32, 44, 176, 236);
        drawPanelFrame(32, 44, 176, 240);
        GameCanvas2.graphics.setColor(16037632);
        huaPic1.select(108);
        huaPic1.draw(69, 51, 24, 0);
        huaPic1.draw(69, 51, 20, 2);
        huaPic1.select(112);
        huaPic1.draw(40, 81, 20, 0);
        huaPic1.draw(98, 81, 24, 2);
        huaPic1.select(109);
        huaPic1.draw(69, 111, 24, 0);
        huaPic1.draw(69, 111, 20, 2);

        Progress.playerAnim.draw(69, 114, 20, 0, -1);
        GameCanvas2.graphics.setColor(11781379);
        GameCanvas2.graphics.fillRect(102, 54, 40, 80);
        GameCanvas2.graphics.setColor(16644466);
        GameCanvas2.graphics.drawRect(101, 53, 42, 82);
        GameCanvas2.graphics.setColor(5867264);
        GameCanvas2.graphics.drawRect(100, 52, 44, 84);

        // Draws the four stat icons and values in the order lives, bombs, firePower, speedLevel. A
        // two-digit value is shifted 4 pixels left so it stays centered on the column.
        for (int i = 0; i < 4; i++) {
            huaPic1.select(i + 125);
            huaPic1.draw(113, 54 + i * 19 + 9 + (i == 3 ? 2 : 0), 3, 0);

            int ni = i == 0 ? GameState.lives : (i == 1 ? GameState.bombs : (i == 2 ? Counter.firePower : GameState.speedLevel));

            drawNumber(huaPic1.select(129), 128 + (ni > 9 ? -4 : 0), 54 + i * 19 + 9 + (i == 3 ? 2 : 0) - 6, ni, 3, 10, 13, 0);
        }

        huaPic1.select(34);
        huaPic1.draw(149, 64, 20, 0);
        huaPic1.draw(173, 64, 20, 2);
        huaPic1.draw(149, 101, 20, 0);
        huaPic1.draw(173, 101, 20, 2);
        huaPic1.select(143, Progress.hasPowerItem ? (byte) -1 : (byte) 100);
        huaPic1.draw(173, 77, 3);
        huaPic1.select(84, GameState.bonusItems > 0 ? (byte) -1 : (byte) 100);
        huaPic1.draw(173, 114, 3);

        // Only rows start to start + size - 1 are drawn, 30 pixels apart; the row equal to where
        // gets the highlight color.
        for (int i = 0; i < size; i++) {
            GameCanvas2.graphics.setColor(start + i == where ? 12665914 : 16037632);
            GameCanvas2.graphics.fillRect(42, 154 + i * 30, 156, 29);
            GameCanvas.drawOutlinedText(name[menuEntryAt(start + i)], 16777215, 8263936, 120, 169 - GameCanvas2.fontHeight / 2 + i * 30, 17);
        }

        // Up and down arrows above and below the window bob in opposite directions from the same
        // counter.
        drawBlink(120, 149, blinkCounter);
        drawBlinkAlt(120, 154 + 30 * size + 5, blinkCounter);

        huaPic1.select(38);
        // Centers the title frame in the 176-pixel panel. A frame 100 pixels wide gives 32 + 76 /
        // 2 = 70; the ribbon and side pieces below are placed from this x.
        int temp = 32 + (176 - huaPic1.frameWidth(huaPic1.currentFrame())) / 2;
        huaPic1.draw(temp, 25, 20);

        huaPic1.select(114);
        huaPic1.draw(temp + 18, 25 + 7, 20);
        huaPic1.draw(temp + 18 + 80, 25 + 7, 24, 2);

        huaPic1.select(115);
        for (int i = temp + 18 + 15; i < temp + 18 + 15 + 50; i += 18)
        {
            huaPic1.draw(i, 25 + 7, 20);
        }

        huaPic1.select(113);
        huaPic1.draw(temp + 18 + 2 + 5, 25 + 9, 20);

        huaPic1.select(45);
        ImageUtil.drawRegion(huaPic1.select(45), temp + 18 + 46, 25 + 8, 0, 54, 59, 18, 17);

        huaPic1.select(103);
        huaPic1.draw(temp - 15, 25, 20);
        huaPic1.draw(temp - 15 + 3 + huaPic1.frameWidth(38), 25, 20, 2);

        drawButtonBox(true, 41, 260);
        drawButtonBox(false, 171, 260);

        if (TextUtil.inputLocked)
        {
            return;
        }
        // While a confirm box is open, all list input is skipped. Confirm goes to state 8 and
        // clears the prompt; cancel just closes the box.
        if (DialogUtil.isOpen())
        {
            if (DialogUtil.isConfirmed()) {
                owner.setState(8);
                TextUtil.resetPrompt();
                DialogUtil.dismiss();
            }
            if (DialogUtil.isCancelled()) {
                DialogUtil.dismiss();
            }
            return;
        }

        // The right soft key resumes play at once, but the checks below still run in the same
        // frame.
        if (-7 == GameCanvas2.keyCode) {
            owner.setState(1);
        }

        // Touch codes from 1000 upward name a visible row by offset. Touching a different row
        // moves the highlight there; touching the row already highlighted counts as confirm.
        boolean tappedSelected = false;
        if (GameCanvas2.inRange(GameCanvas2.keyCode, 1000, 1005))
        {
            if (where - start != GameCanvas2.keyCode - 1000)
                where = GameCanvas2.keyCode - 1000 + start;
            else
                tappedSelected = true;
        }

        if (GameCanvas.isConfirmPressed() || -6 == GameCanvas2.keyCode || tappedSelected)
        {
            // The action comes from the entry stored in menuOrder for the row, not from the row
            // position.
            switch (menuEntryAt(where))
            {
                case 0:
                    owner.setState(1);
                    break;
                case 1:
                    owner.setState(17);
                    break;
                case 2:
                    owner.setState(6);
                    break;
                case 3:
                    // The community entry leaves through the menu's exitOnline call, then stops
                    // the canvas loop and all sound.
                    GameCanvas.menu.exitOnline(1);
                    GameCanvas2.setRunning(false);
                    SoundManager.stopAll();
                    break;
                case 4:
                    owner.setState(5);
                    break;
                case 5:
                    owner.setState(4);
                    break;
                case 6:
                    DialogUtil.showConfirm("放弃当前关卡？");
                    break;
                default:
                    break;
            }
        }

        // Up and down move where and drag the window along with it. Example with size 3: where 3,
        // start 1, Down gives where 4 > 1 + 2, so start becomes 2.
        if (GameCanvas.isUpKey())
        {
            where--;
            if (start > where)
                start = where;
            SoundManager.playEffect(11);
        }
        if (GameCanvas.isDownKey())
        {
            where++;
            if (start + size - 1 < where)
                start = where - size + 1;
            SoundManager.playEffect(11);
        }
        // Wrapping: above the first row jumps to row 6 with the window at 4 to 6; below row 6
        // jumps to row 0 with the window at the top.
        if (where < 0)
        {
            where = 6;
            start = where - size + 1;
        }
        if (where > 6)
        {
            where = 0;
            start = where;
        }
    }

    /**
     * Draws the up arrow at horizontal center 120, bobbing vertically by dx[i % 4]; i must be
     * non-negative or the index goes negative.
     */
    public static void drawBlink(int x, int y, int i) {
        huaPic1.select(47);
        huaPic1.draw(120, y + dx[i % 4], 33, 0);
    }

    /**
     * Same arrow drawn with transform 3 and the opposite offset, so it moves against drawBlink.
     */
    public static void drawBlinkAlt(int x, int y, int i) {
        huaPic1.select(47);
        huaPic1.draw(120, y - dx[i % 4], 17, 3);
    }

    /**
     * Resets the shop to its first top entry with the list scrolled to the start.
     */
    public final void resetShop() {
        cursor = 0;
        cursorTop = 0;
        scrollOffset = 60;
        topSelected = true;
        topIndex = 0;
    }

    /**
     * Item shop. Two fixed entries at the top are chosen by topSelected and topIndex, and a
     * three-row scrolling list follows, chosen by cursor and cursorTop. Both feed one purchase
     * index: topIndex for the top entries, cursor + 2 for list rows, which is also the
     * GameData.itemNames, itemPrices and itemDescriptions index. Confirming a price opens a
     * dialog; the purchase is applied on a later frame when that dialog reports confirmation.
     */
    public final void drawShopPanel() {
        GameCanvas2.graphics.setColor(16772569);
        GameCanvas2.graphics.fillRect(32, 34, 196, 245);
        drawPanelFrame(32, 34, 196, 260);
        GameCanvas2.graphics.setColor(16037632);
        GameCanvas2.graphics.fillRect(37, 34, 188, 260);

        drawPanelBackground(32, 34, 196, 260);
        huaPic1.select(38);
        int temp = 32 + (196 - huaPic1.frameWidth(huaPic1.currentFrame())) / 2;
        huaPic1.draw(temp, 15, 20);

        huaPic1.select(114);
        huaPic1.draw(temp + 18, 22, 20);
        huaPic1.draw(temp + 18 + 80, 22, 24, 2);

        huaPic1.select(115);
        for (int i = temp + 18 + 15; i < temp + 18 + 15 + 50; i += 18)
        {
            huaPic1.draw(i, 22, 20);
        }

        huaPic1.select(113);
        huaPic1.draw(temp + 18 + 2, 24, 20);

        // The clip limits frame 45 to an 80x17 window, and the y given to draw sets which band of
        // the frame shows through; the other panels use the same trick with different offsets.
        huaPic1.select(45);
        GameCanvas2.graphics.setClip(temp + 18, 22, 80, 17);
        huaPic1.draw(temp + 18 + 46, 22, 17);
        GameCanvas2.graphics.setClip(0, 0, 240, 320);

        huaPic1.select(43);
        DialogUtil.drawBox(GameCanvas2.graphics, huaPic1.image, 16777215, 100, 46, 145, 168, 126);

        huaPic1.select(103);
        huaPic1.draw(temp - 15, 15, 20);
        huaPic1.draw(temp - 15 + 3 + huaPic1.frameWidth(38), 15, 20, 2);

        huaPic1.select(32);
        huaPic1.draw(130, 53, 17);

        huaPic1.select(31);
        huaPic1.draw(130, 54, 17);

        huaPic1.select(30);
        huaPic1.draw(130, 99, 17);

        huaPic1.select(101);

        // The arrow marks one of the two top entries, 45 pixels apart.
        if (topSelected)
            drawHintArrow(54, 76 + 45 * topIndex);

        int itemH = huaPic1.frameHeight(101), itemW = huaPic1.frameWidth(101);
        for (int i = 0; i < 3; i++) {
            huaPic1.select(101);
            huaPic1.draw(54, 154 + itemH * i + i * 3, 20);
            huaPic1.draw(itemW + 54, 154 + itemH * i + i * 3, 20, 2);

            // The list arrow is drawn only when the list, not the top area, has focus.
            if (i + cursorTop == cursor && !topSelected) {
                drawHintArrow(54, 154 + itemH * i + i * 3 + 8);
            }
        }

        // Scroll thumb position as a percentage. With 10 item names the divisor is 10 - 2 - 3 = 5,
        // so cursorTop 5 gives 100 and cursorTop 2 gives 40.
        drawProgressBar(54 + (itemW << 1) + 5, 154, itemH * 3 + 6, cursorTop * 100 / (GameData.itemNames.length - 2 - 3));

        for (int i = 0; i < 3; i++) {
            // Row i shows item cursorTop + i: its icon from itemIcons (teachPic frame 10 for row
            // 0), then its name and price read two slots further on in GameData.
            if (i + cursorTop == 0) {
                teachPic.select(10);
                teachPic.draw(55, 154 + itemH * i + i * 3 + 1, 20);
            }
            else if (itemIcons[i + cursorTop] >= 0) {
                huaPic1.select(itemIcons[i + cursorTop]);
                huaPic1.draw(55, 154 + itemH * i + i * 3 + 1, 20);
            }
            GameCanvas.drawLabel(GameData.itemNames[i + cursorTop + 2], 16776386, 8594689, 74, 156 + itemH * i + i * 3, 20);

            huaPic1.select(41);
            huaPic1.draw(53 + (itemW << 1) - 35, 154 + itemH * i + i * 3 + 3, 24);
            GameCanvas.drawLabel(GameData.itemPrices[i + cursorTop + 2] + "", 16776386, 8594689, 53 + (itemW << 1) - 33, 156 + itemH * i + i * 3, 20);
        }

        scrollOffset = (scrollOffset + 1) & 0xFFFF;

        GameCanvas2.graphics.setColor(8594689);
        GameCanvas2.graphics.fillRect(51, 224, 157, 39);
        GameCanvas2.graphics.setColor(9397504);
        GameCanvas2.graphics.drawRect(51, 224, 157, 39);

        drawInfoPanel(54, 227, 161, 36);

        huaPic1.select(42);
        huaPic1.draw(130, 292, 33);
        huaPic1.select(41);
        huaPic1.draw(105, 291, 36);

        GameCanvas2.graphics.setColor(14375425);
        GameCanvas2.graphics.fillRect(38, 40, 184, 10);
        GameCanvas2.graphics.setColor(16777215);
        TextBlock.drawText("" + GameState.fragments, 119, 294, 36, true);
        drawButtonBox(true, 41, 270);
        drawButtonBox(false, 191, 270);

        // Applies the purchase confirmed in the dialog. Index 0 does nothing here. Index 1 adds
        // 50000 fragments and, the first time, sets achievement 24 with a 2000 bonus. Any other
        // index is charged its price only if the balance covers it.
        if (DialogUtil.isOpen()) {
            if (DialogUtil.isConfirmed()) {
                DialogUtil.dismiss();

                int index = topSelected ? topIndex : cursor + 2;

                switch (index) {
                    case 0:
                        break;
                    case 1:
                        if (GameState.achievements[24] == 0) {
                            GameState.achievements[24] = 1;
                            DialogUtil.showMessage("购买成功！恭喜你获得成就：有钱银。获得奖励星之碎片2000", -1);
                            GameState.fragments += 2000;
                        }
                        else {
                            DialogUtil.showMessage(GameData.itemNames[cursor] + "购买成功！", -1);
                        }
                        GameState.fragments += 50000;
                        GameCanvas.saveCore();
                        break;
                    default:
                        if (GameState.fragments >= GameData.itemPrices[index]) {
                            GameState.purchased = true;
                            DialogUtil.showMessage(GameData.itemNames[index] + "购买成功！", -1);
                            GameState.fragments -= GameData.itemPrices[index];
                            // Effect of each item. Stat items raise both the live stat and its
                            // bought counter, and index 9 adds 30 seconds to owner.timeLimit.
                            switch (index) {
                                case 2:
                                    Progress.hasBonusItem = true;
                                    break;
                                case 3:
                                    addConditionValue(8);
                                    Progress.hasPowerItem = true;
                                    break;
                                case 4:
                                    GameState.bonusItems += 3;
                                    break;
                                case 5:
                                    GameState.boughtFire++;
                                    Counter.firePower++;
                                    break;
                                case 6:
                                    GameState.boughtBombs++;
                                    GameState.bombs++;
                                    break;
                                case 7:
                                    GameState.boughtSpeed++;
                                    GameState.speedLevel++;
                                    break;
                                case 8:
                                    GameState.boughtLives++;
                                    GameState.setLives(GameState.lives + 1);
                                    break;
                                case 9:
                                    owner.timeLimit += 30;
                                    break;
                                default:
                                    break;
                            }
                            // Clamps after the increase, so a stat already at its cap stays there
                            // while the price is still charged.
                            applyCaps();
                            break;
                        }
                        // Reached only when the balance check fails, because the success path
                        // breaks out first.
                        DialogUtil.showMessage("购买失败，星之碎片不足！可在商店购买50000星之碎片", -1);
                        break;
                }
            }
            if (DialogUtil.isCancelled()) {
                DialogUtil.dismiss();
                DialogUtil.reset();
            }
            return;
        }

        boolean moved = false;
        int index = topSelected ? topIndex : cursor + 2;

        // Key handling: -7 leaves to state 1; -6, -5 or '5' (53) acts on the selection; -2 or '8'
        // (56) moves down; -1 or '2' (50) moves up.
        switch (GameCanvas2.keyCode)
        {
            case -7:
                owner.setState(1);
                break;
            case -6:
            case -5:
            case 53:
                // The two top entries go through menu.trySend instead of the fragment dialog;
                // entry 0 tells the player when trySend returns false.
                if (index == 0) {
                    if (!GameCanvas.menu.trySend(1)) {
                        DialogUtil.showMessage("你已拥有此物品，无需购买", 20);
                    }
                }
                else if (index == 1) {
                    GameCanvas.menu.trySend(2);
                }
                else {
                    System.out.println("tempIndex=" + index);
                    // Refuses before asking when the bought counter is at its cap (9 fire, 9
                    // bombs, 3 speed, 15 lives) or when a one-off item is already owned.
                    if (index == 5 && GameState.boughtFire >= 9) {
                        DialogUtil.showMessage("属性已达到最大上限无法购买", -1);
                    }
                    else if (index == 6 && GameState.boughtBombs >= 9) {
                        DialogUtil.showMessage("属性已达到最大上限无法购买", -1);
                    }
                    else if (index == 7 && GameState.boughtSpeed >= 3) {
                        DialogUtil.showMessage("属性已达到最大上限无法购买", -1);
                    }
                    else if (index == 8 && GameState.boughtLives >= 15) {
                        DialogUtil.showMessage("属性已达到最大上限无法购买", -1);
                    }
                    else if (index == 3 && Progress.hasPowerItem) {
                        DialogUtil.showMessage("你已拥有此物品，无需购买", 20);
                    }
                    else if (index == 2 && Progress.hasBonusItem) {
                        DialogUtil.showMessage("你已拥有此物品，无需购买", 20);
                    }
                    else {
                        DialogUtil.showConfirm("需要" + GameData.itemPrices[index] + "星之碎片，确认购买？");
                    }
                }
                break;
            case -2:
            case 56:
                // Moving down through the top area: from topIndex 1 the index would become 2, so
                // it is clamped back to 1 and focus passes to the list at its current cursor.
                if (topSelected) {
                    topIndex++;
                    if (topIndex > 1) {
                        topIndex = 1;
                        topSelected = false;
                    }
                }
                else
                    cursor++;
                moved = true;
                SoundManager.playEffect(11);
                break;
            case -1:
            case 50:
                // Moving up from list row 0 hands focus back to top entry 1.
                if (topSelected) {
                    topIndex--;
                    if (topIndex < 0)
                        topIndex = 0;
                }
                else {
                    cursor--;
                    if (cursor < 0) {
                        cursor = 0;
                        topSelected = true;
                        topIndex = 1;
                    }
                }
                moved = true;
                SoundManager.playEffect(11);
                break;
            default:
                break;
        }

        if (cursor < 0)
            cursor = 0;
        // Moving past the last item wraps to the first top entry. With 10 names the last cursor is
        // 7 (item index 9), and pressing Down there gives 8, which wraps.
        if (cursor > GameData.itemNames.length - 1 - 2) {
            cursor = 0;
            topSelected = true;
            topIndex = 0;
        }

        // The description box is refreshed only when the selection moved, so its scroll position
        // survives idle frames.
        if (moved) {
            if (topSelected) {
                setInfoText(topIndex);
            }
            else {
                setInfoText(cursor + 2);
            }
        }
        // Keeps cursor inside the three-row window cursorTop to cursorTop + 2 by moving the
        // window, not the cursor.
        if (cursorTop > cursor)
            cursorTop = cursor;
        if (cursorTop + 2 < cursor)
            cursorTop = cursor - 2;
    }

    /**
     * Draws the pointing arrow bobbing horizontally; dividing arrowTick by 2 holds each offset for
     * two calls, and the mask keeps the counter non-negative.
     */
    private void drawHintArrow(int x, int y) {
        arrowTick++;
        arrowTick &= 0xFFFFF;
        huaPic1.select(83);
        huaPic1.draw(x + dx[arrowTick / 2 % dx.length], y, 10);
    }

    /**
     * Clamps lives to 15, bombs and fire power to 9 and speed to 3, along with their bought
     * counters, then refreshes GameState.speed from speedTable. Only upper bounds are enforced, so
     * the table is indexed with at most 3.
     */
    public static void applyCaps()
    {
        if (GameState.lives > 15)
            GameState.setLives(15);
        if (GameState.boughtLives > 15)
            GameState.boughtLives = 15;
        if (GameState.bombs > 9)
            GameState.bombs = 9;
        if (GameState.boughtBombs > 9)
            GameState.boughtBombs = 9;
        if (Counter.getFirePower() > 9)
            Counter.firePower = 9;
        if (GameState.boughtFire > 9)
            GameState.boughtFire = 9;
        if (GameState.speedLevel > 3)
            GameState.speedLevel = 3;
        if (GameState.boughtSpeed > 3)
            GameState.boughtSpeed = 3;

        GameState.speed = GameState.speedTable[GameState.speedLevel];
    }

    /**
     * Builds the three objectives for GameState.level. play, true once unlockedLevel passes 1,
     * enables the two challenges. With play the objective panel is flagged for display and the
     * clock starts when it is dismissed; without play the clock is started here.
     */
    public final void initObjectives() {
        play = unlockedLevel > 1;

        goalTypes = new int[3];
        goalTargets = new int[3];
        goalProgress = new int[3];
        goalTexts = new String[3];
        tab = new boolean[3];

        // Level 1 uses goal type 0 when challenges are open and type 3 otherwise; other levels
        // take their type from GameData.levelTypes.
        goalTypes[0] = GameState.level == 1 ? (play && unlockedLevel > 1 ? 0 : 3) : GameData.levelTypes[GameState.level];
        goalTypes[1] = GameData.goalTypes2[GameState.level];
        goalTypes[2] = GameData.goalTypes3[GameState.level];

        if (play)
            drawChallenge = true;
        else
        {
            TextUtil.stopClock();
            if (TextUtil.clockStarted)
                TextUtil.resumeClock();
            else
                TextUtil.startClock();
            // Sets owner.startTime 180000 ms (180 s) before the clock's current reading.
            owner.startTime = TextUtil.elapsedMillis() - 180000L;
        }

        scrollStart = true;

        for (int i = 0; i < 3; i++) {
            // Goal type 0 takes its count from levelTargets and type 1 needs half the obstacles,
            // so 37 obstacles give 18. Other stage-goal types have target 0; challenges read their
            // target tables.
            if (i == 0) {
                int target;
                switch (goalTypes[0]) {
                    case 0:
                        target = GameData.levelTargets[GameState.level];
                        break;
                    case 1:
                        target = owner.obstacleCount / 2;
                        break;
                    default:
                        target = 0;
                        break;
                }
                goalTargets[0] = target;
            }
            else
                goalTargets[i] = i == 1 ? GameData.goalValues2[GameState.level] : GameData.goalValues3[GameState.level];

            String text;
            // Types that carry a number build their text from the target; every other type uses
            // the fixed string in GameData.goalTexts at that type.
            switch (goalTypes[i]) {
                case 0:
                    text = "消灭" + goalTargets[i] + "个敌人";
                    break;
                case 1:
                    text = "消灭" + goalTargets[i] + "个障碍物";
                    break;
                case 4:
                    text = goalTargets[i] + "分钟之内完成过关条件";
                    break;
                case 5:
                    text = "【火力】属性达到" + goalTargets[i];
                    break;
                case 6:
                    text = "【炸弹数】属性达到" + goalTargets[i];
                    break;
                case 7:
                    text = "【生命】属性达到" + goalTargets[i];
                    break;
                case 14:
                    text = "连击数达到" + goalTargets[i] + "!";
                    break;
                default:
                    text = GameData.goalTexts[goalTypes[i]];
                    break;
            }
            goalTexts[i] = text;
        }

        scrollOffset = 0;
    }

    /**
     * Polls the objectives whose state can change without a single event: all bosses cleared,
     * time, live stats, an avoided event and combo size. Counting goals advance only through
     * addConditionValue, so this must be called regularly during play.
     */
    public final void checkObjectives() {
        for (int i = 0; i < goalTypes.length; i++) {
            if (!tab[i]) {
                switch (goalTypes[i]) {
                    case 3:
                        int j = 0;
                        // Stops at the first uncleared boss; j reaches count only when every boss
                        // is cleared, and at once when count is 0.
                        for (; j < StageList.count && StageList.bosses[j].cleared; j++) {
                        }
                        if (j == StageList.count) {
                            tab[i] = true;
                        }
                        break;
                    case 4:
                        // Timed challenge, checked only after the stage goal is done: met when the
                        // elapsed seconds (timeLimit - timeLeft) are at most target minutes.
                        // Example: target 3, limit 300, 150 left gives 150 <= 180, so it is met.
                        if (tab[0] && goalTargets[i] * 60 >= owner.timeLimit - timeLeft) {
                            tab[i] = true;
                        }
                        break;
                    case 5:
                    case 6:
                    case 7:
                        addConditionValue(goalTypes[i]);
                        break;
                    case 13:
                        // Marked done once the stage goal is finished if goalProgress is still 0,
                        // that is, if addConditionValue(13) never ran.
                        if (tab[0])
                            tab[i] = goalProgress[i] == 0;
                        break;
                    case 14:
                        // Only hands over when currentCombo is strictly above the target;
                        // addConditionValue then checks again with >=.
                        if (currentCombo > goalTargets[i]) {
                            addConditionValue(14);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Reports that event type i happened. Every unfinished objective of that type updates, but
     * challenges (k > 0) only when play is set. Counting types add one and finish at their target,
     * threshold types compare the live stat, most other types finish at once, and type 13 only
     * records that the event happened.
     */
    public final void addConditionValue(int i)
    {
        for (int k = 0; k < goalTypes.length; k++)
            if (!tab[k] && (play || k <= 0) && i == goalTypes[k])
            {
                switch (goalTypes[k])
                {
                    case 0:
                    case 1:
                        goalProgress[k]++;
                        if (goalProgress[k] >= goalTargets[k])
                            tab[k] = true;
                        break;

                    case 2:
                    case 3:
                        tab[k] = true;
                        break;

                    case 5:
                        if (Counter.firePower >= goalTargets[k])
                            tab[k] = true;
                        break;

                    case 6:
                        if (GameState.bombs >= goalTargets[k])
                            tab[k] = true;
                        break;

                    case 7:
                        if (GameState.lives >= goalTargets[k])
                            tab[k] = true;
                        break;

                    case 8:
                        tab[k] = true;
                        break;

                    case 9:
                    case 10:
                    case 11:
                    case 12:
                        tab[k] = true;
                        break;

                    case 13:
                        goalProgress[k] = 1;
                        break;

                    case 14:
                        if (currentCombo >= goalTargets[k])
                            tab[k] = true;
                        break;

                    default:
                        break;
                }
            }
    }

    /**
     * Objective card shown before the stage. A confirm key starts the stage clock 180 s back, like
     * initObjectives, and clears drawChallenge. At tutorial step 5 on level 2 it also opens the
     * guide at the bottom-right and marks the tutorial icon.
     */
    public final void drawObjectivePanel() {
        if (GameCanvas2.keyCode == -6 || GameCanvas2.keyCode == 53 || GameCanvas2.keyCode == -5)
        {
            TextUtil.stopClock();
            if (TextUtil.clockStarted)
                TextUtil.resumeClock();
            else
                TextUtil.startClock();
            owner.startTime = TextUtil.elapsedMillis() - 180000L;
            drawChallenge = false;

            if (GameCanvas.tutorialStep == 5 && GameState.level == 2) {
                TextUtil.showGuide(-7, teachPic.select(0), TextUtil.area(180, 270, 60, 50), 70);
                owner.overlay.moveTo(210, 265);
                GameCanvas.tutorialIcon = true;
            }
        }

        GameCanvas2.graphics.setColor(16772569);
        GameCanvas2.graphics.fillRect(32, 94, 176, 152);
        drawPanelFrame(32, 94, 176, 156);
        GameCanvas2.graphics.setColor(16037632);
        GameCanvas2.graphics.fillRect(37, 140, 168, 83);

        drawPanelBackground(32, 94, 176, 156);

        GameCanvas2.graphics.setColor(7805191);
        // Stage-goal art: for type 0 with a one-digit target the caption frame is drawn as two
        // regions with a gap, and the number moves 13 pixels right to fill it; types 1 to 3 draw
        // frame 178 + type.
        switch (goalTypes[0]) {
            case 0: {
                huaPic1.select(178);
                if (goalTargets[0] < 10) {
                    ImageUtil.drawRegion(huaPic1.image, 68, 109, 0, 0, 37, 27, 20);
                    ImageUtil.drawRegion(huaPic1.image, 125, 109, 72, 0, 57, 27, 20);
                }
                else {
                    huaPic1.draw(120, 121, 3);
                }

                huaPic1.select(182);
                drawNumber(huaPic1.image, 92 + (goalTargets[0] < 10 ? 13 : 0), 109, goalTargets[0], 20, 10);
            }
            break;
            case 1: {
                huaPic1.select(178 + goalTypes[0]);
                huaPic1.draw(120, 121, 3);

                huaPic1.select(182);
                drawNumber(huaPic1.image, 82, 109, goalTargets[0], 20, 10);
            }
            break;
            case 2:
            case 3: {
                huaPic1.select(178 + goalTypes[0]);
                huaPic1.draw(120, 121, 3);
            }
            break;
            default:
                break;
        }

        huaPic1.select(38);
        int temp = 32 + (176 - huaPic1.frameWidth(huaPic1.currentFrame())) / 2;
        huaPic1.draw(temp, 75, 20);

        huaPic1.select(114);
        huaPic1.draw(temp + 18, 75 + 7, 20);
        huaPic1.draw(temp + 18 + 80, 75 + 7, 24, 2);

        huaPic1.select(115);
        for (int i = temp + 18 + 15; i < temp + 18 + 15 + 50; i += 18)
        {
            huaPic1.draw(i, 75 + 7, 20);
        }

        huaPic1.select(113);
        huaPic1.draw(temp + 18 + 2, 75 + 9, 20);

        huaPic1.select(45);
        GameCanvas2.graphics.setClip(temp + 18, 75 + 7, 80, 17);
        huaPic1.draw(temp + 18 + 46, 46, 17);
        GameCanvas2.graphics.setClip(0, 0, 240, 320);

        huaPic1.select(100);
        huaPic1.draw(46, 145, 20, 2);
        huaPic1.draw(46 + huaPic1.frameWidth(100), 145, 20);

        huaPic1.select(103);
        huaPic1.draw(45 - 11, 142, 20);
        huaPic1.draw(temp - 15, 75, 20);
        huaPic1.draw(45 - 12 + (huaPic1.frameWidth(100) << 1), 142, 20, 2);
        huaPic1.draw(temp - 15 + 3 + huaPic1.frameWidth(38), 75, 20, 2);

        GameCanvas2.graphics.setColor(7805191);

        TextBlock.drawText("挑战任务", 120, 160, 3, true);

        // Scrolls both challenge texts upward through a 42-pixel clip. While scrollStart is set
        // the offset is held at 42, so the text rests at the top of the clip until scrollOffset
        // reaches 42; scrolling then continues from that same spot. Lines are estimated at 11
        // characters and 14 pixels: 2 and 1 lines restart the scroll after 3 * 14 + 28 = 70.
        if (play) {
            GameCanvas2.graphics.setClip(32, 175, 176, 42);

            goalLines1 = ("1、" + goalTexts[1]).length() / 11 + 1;
            goalLines2 = ("2、" + goalTexts[2]).length() / 11 + 1;

            TextUtil.drawWrapped(GameCanvas2.graphics, "1、" + goalTexts[1], 55, 217 - (scrollStart ? 42 : scrollOffset), 11, 7805191);
            TextUtil.drawWrapped(GameCanvas2.graphics, "2、" + goalTexts[2], 55, 217 + goalLines1 * 14 - (scrollStart ? 42 : scrollOffset), 11, 7805191);

            GameCanvas2.graphics.setClip(0, 0, 240, 320);
            scrollOffset++;
            if (scrollStart && scrollOffset >= 42)
                scrollStart = false;

            if (scrollOffset > (goalLines1 + goalLines2) * 14 + 28)
                scrollOffset = 0;
        }
        else {
            TextBlock.drawText("未开放", 120, 190, 3, true);
        }

        drawButtonBox(true, 41, 226);
    }

    /**
     * Adds value j to tile cell i. A cell flagged -1 becomes flag 46 and gets a marker (new, or
     * the existing one reset to j); a cell already flagged 46 adds j to its marker. Tile
     * coordinates are 1-based: with 13 columns, cell 30 gives tileX 5 and tileY 3.
     */
    public final void addObjectiveProgress(int i, int j) {
        boolean isFind = false;
        int m = -1;
        if (owner.stage.tileMap.flags[i] == -1) {
            owner.stage.tileMap.flags[i] = 46;
            for (int k = 0; k < owner.markerCount; k++)
                if (owner.markers[k].cell == i) {
                    m = k;
                    isFind = true;
                    break;
                }

            if (!isFind) {
                owner.markers[owner.markerCount] = new Entity(owner);
                owner.markers[owner.markerCount].tileX = i % owner.stage.tileMap.columns + 1;
                owner.markers[owner.markerCount].tileY = i / owner.stage.tileMap.columns + 1;
                owner.markers[owner.markerCount].cell = i;
                owner.markers[owner.markerCount].value = j;
                owner.markerCount++;
            }
            else {
                owner.markers[m].value = j;
            }
        }
        else if (owner.stage.tileMap.flags[i] == 46) {
            for (int k = 0; k < owner.markerCount; k++)
                if (owner.markers[k].cell == i) {
                    m = k;
                    isFind = true;
                    break;
                }
            System.out.println("temp=" + m);
            owner.stage.tileMap.flags[i] = 46;
            owner.markers[m].value += j;
        }
    }

    /**
     * Called per kill. It restarts the chain window only after the previous one ran out; kills
     * while Progress.frozen extend the chain but not the total or the best chain.
     */
    public static void countKill()
    {
        if (comboTimer >= 5)
            comboTimer = 0;
        chainKills++;

        if (!Progress.frozen) {
            killCount++;

            if (chainKills > comboKills)
                comboKills = chainKills;
        }
    }

    /**
     * Per-frame combo step. comboTimer counts to 5 from a chain's first kill, and on the call
     * after that the chain is cleared. On counts 3 to 5 a chain of two or more shows the badge,
     * chain - 2 capped at 3: two kills give badge 0 and six or more give badge 3.
     */
    public final void checkCombo()
    {
        if (comboTimer < 5)
            comboTimer++;
        else
            chainKills = 0;
        if (comboTimer < 3)
            return;
        if (chainKills < 2)
            return;
        showComboHint = true;
        comboHintTick = 0;
        comboHintLevel = chainKills - 2;
        if (comboHintLevel > 3)
            comboHintLevel = 3;
    }

    /**
     * Draws the combo badge at the right edge with a bob; it disappears after 21 calls unless
     * checkCombo rearms it.
     */
    public final void drawHint()
    {
        if (!showComboHint)
            return;
        teachPic.select(58 + comboHintLevel);
        teachPic.draw(240, 70 + dx[comboHintTick % dx.length], 24);

        comboHintTick++;
        if (comboHintTick > 20)
            showComboHint = false;
    }

    /**
     * Achievement list. The header shows kills, best combo, star total, best chain and points,
     * then three rows with an obtained or not-obtained label and a scrolling condition box. Unlike
     * the shop, the cursor clamps at both ends instead of wrapping. Both soft keys leave, to state
     * 1 in game state 6 or to canvas state 2 otherwise.
     */
    public final void drawStats()
    {
        GameCanvas2.graphics.setColor(16772569);
        GameCanvas2.graphics.fillRect(21, 56, 196, 212);
        drawPanelFrame(21, 56, 196, 216);
        GameCanvas2.graphics.setColor(8263936);

        TextBlock.drawText("杀敌数:" + killCount, 31, 66, 20, true);
        TextBlock.drawText("最大连击:" + maxCombo, 129, 66, 20, true);
        TextBlock.drawText("获得星级:" + totalStars + "/" + 90, 31, 81, 20, true);
        TextBlock.drawText("同时击杀:" + comboKills, 31, 96, 20, true);

        TextBlock.drawText("积分:" + GameState.points, 129, 81, 20, true);

        GameCanvas2.graphics.setColor(16037632);
        GameCanvas2.graphics.fillRect(26, 117, 188, 126);
        drawPanelBackground(21, 56, 196, 216);

        huaPic1.select(38);
        int temp = 21 + (196 - huaPic1.frameWidth(huaPic1.currentFrame())) / 2;
        huaPic1.draw(temp, 37, 20);

        huaPic1.select(114);
        huaPic1.draw(temp + 18, 37 + 7, 20);
        huaPic1.draw(temp + 18 + 80, 37 + 7, 24, 2);

        huaPic1.select(115);
        for (int i = temp + 18 + 15; i < temp + 18 + 15 + 50; i += 18)
        {
            huaPic1.draw(i, 37 + 7, 20);
        }

        huaPic1.select(113);
        huaPic1.draw(temp + 18 + 2, 37 + 9, 20);

        huaPic1.select(45);
        GameCanvas2.graphics.setClip(temp + 18, 37 + 7, 80, 17);
        huaPic1.draw(temp + 18 + 46, 26, 17);
        GameCanvas2.graphics.setClip(0, 0, 240, 320);

        huaPic1.select(43);
        DialogUtil.drawBox(GameCanvas2.graphics, huaPic1.image, 16777215, 100, 35, 122, 168, 126);

        huaPic1.select(103);
        huaPic1.draw(temp - 15, 37, 20);
        huaPic1.draw(temp - 15 + 3 + huaPic1.frameWidth(38), 37, 20, 2);

        huaPic1.select(101);
        int itemW = huaPic1.frameWidth(101), itemH = huaPic1.frameHeight(101);

        huaPic1.draw(43, 131, 20);
        huaPic1.draw(43 + itemW, 131, 20, 2);

        huaPic1.draw(43, 134 + itemH, 20);
        huaPic1.draw(43 + itemW, 134 + itemH, 20, 2);

        huaPic1.draw(43, 137 + (itemH << 1), 20);
        huaPic1.draw(43 + itemW, 137 + (itemH << 1), 20, 2);

        // Thumb position uses a fixed divisor of 24, so cursorTop 12 places it at 50 percent.
        drawProgressBar(43 + (itemW << 1) + 5, 131, itemH * 3 + 6, cursorTop * 100 / 24);

        GameCanvas2.graphics.setColor(9397504);
        GameCanvas2.graphics.drawRect(40, 126, 158, 68);

        for (int i = 0; i < 3; i++) {
            // The selected row gets frame 102 and the arrow; every row shows its name and whether
            // achievements[index] is 1.
            if (i + cursorTop == cursor) {
                huaPic1.select(102);
                huaPic1.draw(43, 131 + i * 21, 20);
                huaPic1.draw(43 + huaPic1.frameWidth(101), 131 + i * 21, 20, 2);
                drawHintArrow(53, 131 + i * 21 + 8);
            }
            GameCanvas.drawLabel(GameData.achievementNames[i + cursorTop], 16776386, 8594689, 65, 133 + itemH * i + 3 * i, 20);

            if (GameState.achievements[i + cursorTop] == 1) {
                GameCanvas.drawLabel("已获得", 8772863, 151454, 145, 133 + itemH * i + 3 * i, 20);
            }
            else {
                GameCanvas.drawLabel("未获得", 16776386, 14375425, 145, 133 + itemH * i + 3 * i, 20);
            }
        }

        GameCanvas2.graphics.setColor(8594689);
        GameCanvas2.graphics.fillRect(40, 200, 157, 39);
        GameCanvas2.graphics.setColor(9397504);
        GameCanvas2.graphics.drawRect(40, 200, 157, 39);
        drawInfoPanel(51, 203, 161, 36);
        drawButtonBox(true, 30, 248);
        drawButtonBox(false, 180, 248);

        boolean moved = false;
        switch (GameCanvas2.keyCode)
        {
            default:
                break;
            case -7:
            case -6:
                if (GameCanvas.state == 6) {
                    owner.setState(1);
                }
                else {
                    owner.canvas.changeState(2);
                }
                SoundManager.playEffect(11);
                break;

            case -2:
            case 56:
                cursor++;
                moved = true;
                SoundManager.playEffect(11);
                break;
            case -1:
            case 50:
                cursor--;
                moved = true;
                SoundManager.playEffect(11);
                break;
        }

        if (cursor < 0)
            cursor = 0;
        if (cursor > GameData.achievementNames.length - 1)
            cursor = GameData.achievementNames.length - 1;

        if (moved) {
            setAchievementInfo(cursor);
        }
        if (cursorTop > cursor)
            cursorTop = cursor;
        if (cursorTop + 2 < cursor)
            cursorTop = cursor - 2;
    }

    /**
     * Loads item description index into the scrolling box. More than two wrapped lines start at
     * offset 36, below the 36-pixel window, so drawInfoPanel scrolls them in; two or fewer stay
     * still at 0.
     */
    public final void setInfoText(int index) {
        infoLines = TextUtil.wrapLines(GameData.itemDescriptions[index], null, 141, true);
        infoScroll = infoLines.length > 2 ? 36 : 0;
    }

    /**
     * Builds the box for an achievement: the wrapped condition lines, then its reward as one extra
     * last line, which drawInfoPanel labels as the title reward on screen 6 or in state 15.
     */
    private void setAchievementInfo(int index) {
        String[] lines = TextUtil.wrapLines("获得条件：" + GameData.achievementConditions[index], null, 141, true);
        infoLines = new String[lines.length + 1];
        for (int i = 0; i < lines.length; i++) {
            infoLines[i] = lines[i];
        }
        infoLines[lines.length] = "" + GameData.achievementRewards[index];
        infoScroll = infoLines.length > 2 ? 36 : 0;
    }

    /**
     * Draws infoLines 14 pixels apart inside a 161x36 clip. When there are more than two lines,
     * each call moves them up one pixel and restarts from 36 once all are above the top: 3 lines
     * restart when infoScroll drops below -42.
     */
    private void drawInfoPanel(int x, int y, int panelWidth, int panelHeight) {
        if (infoLines == null) {
            return;
        }
        GameCanvas2.graphics.setClip(x, y - 1, 161, 36);
        for (int i = 0; i < infoLines.length; i++) {
            // the last line of an achievement carries its title reward
            if (i == infoLines.length - 1 && (GameState.screen == 6 || GameCanvas.state == 15)) {
                GameCanvas.drawLabel("称号奖励：", 16580352, 8594689, x, y + i * 14 + infoScroll, 20);
                huaPic1.select(41);
                huaPic1.draw(x + 60, y + i * 14 + infoScroll + 2, 20);
                GameCanvas.drawLabel(infoLines[i], 16580352, 8594689, x + 75, y + i * 14 + infoScroll, 20);
            }
            else {
                GameCanvas.drawLabel(infoLines[i], 16776386, 8594689, x, y + i * 14 + infoScroll, 20);
            }
        }
        GameCanvas2.graphics.setClip(0, 0, 240, 320);
        if (infoLines.length <= 2) {
            return;
        }
        infoScroll--;
        if (infoScroll < -infoLines.length * 14) {
            infoScroll = 36;
        }
    }

    /**
     * Draws a vertical scroll track from frame 132 and the thumb from frame 131 at percent of
     * barHeight. Example: barHeight 66 and 50 percent put the thumb 33 + 2 = 35 pixels below y.
     */
    private static void drawProgressBar(int x, int y, int barHeight, int percent) {
        huaPic1.select(132);
        huaPic1.draw(x, y + huaPic1.frameHeight(132), 3);
        huaPic1.draw(x, y, 17);
        huaPic1.draw(x, y + barHeight, 33, 1);
        huaPic1.select(131);
        huaPic1.draw(x, y + barHeight * percent / 100 + 2, 3);
    }

    /**
     * Prepares the achievement list: sums all level stars, and if owner requested an achievement,
     * selects it with a window that stays full near the end. With 25 names, cursor 23 is not below
     * 22, so cursorTop is 21 and rows 21 to 23 show.
     */
    public final void initStats() {
        cursor = 0;
        cursorTop = 0;
        totalStars = 0;
        for (int i = 0; i < GameState.levelStars.length; i++) {
            totalStars += GameState.levelStars[i];
        }
        if (owner.openAchievement) {
            owner.openAchievement = false;
            cursor = owner.achievementIndex;
            if (cursor < GameData.achievementNames.length - 1 - 2) {
                cursorTop = cursor;
            }
            else {
                cursorTop = cursor - 2;
            }
        }
        setAchievementInfo(cursor);
    }

    /**
     * Stage result card, revealed in stages by cardStep: 0 slides the panel down, 1 slides the row
     * labels in, 2 brings score, challenge count and combo in from the right, 3 fills in the
     * stars, and 4 takes input. Each stage returns early until its cardTick limit passes, so the
     * method must be called once per frame from cardStep 0.
     */
    public final void drawStageCard()
    {
        // Panel offset during stage 0: -202 + 202 * cardTick / 5, so tick 0 is -202 (off screen)
        // and tick 5 is 0.
        int tempCussor = cardStep > 0 ? 0 : -202 + 202 * cardTick / 5;
        int j = tempCussor + 72;

        GameCanvas2.graphics.setColor(16772569);
        GameCanvas2.graphics.fillRect(25, j, 189, 198);
        drawPanelFrame(25, j, 189, 202);
        GameCanvas2.graphics.setColor(16037632);
        GameCanvas2.graphics.fillRect(30, j + 3, 181, 182);

        drawPanelBackground(25, j + tempCussor, 189, 202);

        huaPic1.select(40);
        int temp = 25 + (189 - huaPic1.frameWidth(huaPic1.currentFrame())) / 2;
        huaPic1.draw(temp, j - 19 + tempCussor, 20);

        huaPic1.select(86);
        huaPic1.draw(119, j - 19 + 8 + tempCussor, 17);

        huaPic1.select(107);
        huaPic1.draw(38, tempCussor + 36, 20);
        huaPic1.draw(152, tempCussor + 36, 20, 2);

        GameCanvas2.graphics.setColor(16047506);
        GameCanvas2.graphics.fillRect(34, tempCussor + 95, 170, 148);

        GameCanvas2.graphics.setClip(30, tempCussor + 91, 174, 152);

        huaPic1.select(39);
        for (int i = 34; i < 204; i += huaPic1.frameWidth(39)) {
            huaPic1.draw(i, tempCussor + 91, 20);
        }
        for (int i = 95; i < 243; i += huaPic1.frameWidth(39)) {
            huaPic1.draw(30, i + tempCussor, 20, 6);
        }

        huaPic1.select(46);
        huaPic1.draw(30, tempCussor + 91, 20);
        GameCanvas2.graphics.setClip(0, 0, 240, 320);

        if (cardStep < 1) {
            cardTick++;
            if (cardTick > 5) {
                cardTick = 0;
                cardStep++;
            }
            return;
        }

        // Labels start 40 pixels left and arrive after two ticks (-40, -20, 0).
        int temp_w = cardStep < 2 ? -40 + 20 * cardTick : 0;

        huaPic1.select(91);
        huaPic1.draw(temp_w + 38, 106, 20);
        huaPic1.select(92);
        huaPic1.draw(temp_w + 38, 143, 20);

        int challengesDone = play ? (tab[1] ? 1 : 0) + (tab[2] ? 1 : 0) : 0;

        huaPic1.select(93);
        huaPic1.draw(temp_w + 38, 177, 20);

        if (cardStep < 2) {
            cardTick++;
            if (cardTick > 2) {
                cardTick = 0;
                cardStep++;
            }
            return;
        }

        int slide1;
        int slide2;
        int slide3;
        // Each number row slides from 120 pixels right at 60 per tick, two ticks after the
        // previous row. At tick 0 row 2 sits at 240 and row 3 at 360; all reach 0 by tick 6.
        if (cardStep < 3) {
            slide1 = 120 - (cardTick > 2 ? 120 : 60 * cardTick);
            slide2 = 120 - (cardTick > 4 ? 120 : 60 * (cardTick - 2));
            slide3 = 120 - (cardTick > 6 ? 120 : 60 * (cardTick - 4));
        }
        else {
            slide1 = 0;
            slide2 = 0;
            slide3 = 0;
        }
        // Challenges are shown as completed / total, where the total is 2 with challenges on and 0
        // without.
        drawNumber(huaPic1.select(90), slide1 + 124, 109, stageScore, 20, 11);
        drawNumber(huaPic1.select(90), slide2 + 124, 146, challengesDone, 20, 11);
        ImageUtil.drawRegion(huaPic1.select(90), slide2 + 144, 146, 160, 0, 16, 19, 20);
        drawNumber(huaPic1.select(90), slide2 + 164, 146, play ? 2 : 0, 20, 11);
        drawNumber(huaPic1.select(90), slide3 + 124, 180, currentCombo, 20, 11);

        if (cardStep < 3) {
            cardTick++;
            if (cardTick > 6) {
                cardTick = 0;
                cardStep++;
            }
            return;
        }

        int star1;
        int star2;
        int star3;
        // Each star steps through frames 0 to 2 of frame 88 (26 pixels apart), starting four ticks
        // after the previous star.
        if (cardStep < 4) {
            star1 = cardTick > 3 ? 2 : cardTick / 2;
            star2 = cardTick > 7 ? 2 : (cardTick - 4) / 2;
            star3 = cardTick > 11 ? 2 : (cardTick - 8) / 2;
        }
        else {
            star1 = 2;
            star2 = 2;
            star3 = 2;
        }

        // One star for clearing the stage plus one per finished challenge; levels without
        // challenges always give 3.
        int stars = play ? 1 + (tab[1] ? 1 : 0) + (tab[2] ? 1 : 0) : 3;

        huaPic1.select(88);
        ImageUtil.drawRegion(huaPic1.image, 52, 208, star1 * 26, 0, 26, 24, 20);

        if (stars > 1)
            ImageUtil.drawRegion(huaPic1.image, 107, 208, star2 * 26, 0, 26, 24, 20);
        if (stars > 2)
            ImageUtil.drawRegion(huaPic1.image, 161, 208, star3 * 26, 0, 26, 24, 20);

        if (cardStep < 4) {
            cardTick++;
            // Stage 3 lasts four ticks per star earned: with 2 stars it ends when cardTick exceeds
            // 7.
            if (cardTick > (stars << 2) - 1) {
                cardTick = 0;
                cardStep++;
            }
            return;
        }

        if (DialogUtil.isOpen())
        {
            return;
        }

        // While the entry animation runs it replaces all other input: the intro plays to its end,
        // then the outro runs for 30 frames or until confirm, and owner.finishAnimation closes it.
        if (enterStage) {
            anim.draw(120, 160, 20, 0, -1);
            anim.nextFrame();
            if (anim == introAnim) {
                if (anim.isFinished()) {
                    anim = outroAnim;
                    return;
                }
            }
            else {
                imgout++;
                if (imgout > 30 || GameCanvas.isConfirmPressed()) {
                    owner.finishAnimation();
                    enterStage = false;
                }
            }
            return;
        }

        // Shows one pending achievement per pass: its id is parsed from the queue head, removed,
        // and the animation restarted, so the queue drains one item per animation.
        if (owner.pendingAchievements != null && owner.pendingAchievements.size() > 0)
        {
            owner.showAchievement(Integer.parseInt(owner.pendingAchievements.elementAt(0).toString()));
            owner.pendingAchievements.removeElementAt(0);
            startAnim();
            return;
        }

        if (owner.threeStarHint) {
            DialogUtil.showMessage("完成全部挑战任务可获3星评价！", -1);
            owner.threeStarHint = false;
            return;
        }
        drawButtonBox(true, 34, j + 202 - 24);
        // 右软键：把本关成绩上传到 QQ 积分榜（dataKey：第一个字节是关卡号，武器位为 0）
        GameCanvas.drawLabel("\u4e0a\u4f20\u79ef\u5206", 16777215, 0, 236, 316, 40);

        // -7 submits the score. Confirm keys continue to state 15 after index 29 and to state 8
        // otherwise; up and down return early with no effect.
        switch (GameCanvas2.keyCode)
        {
            case -7:
                GameCanvas.menu.submitScore(stageScore, "" + (char) (GameState.level + 1) + (char) 0, "");
                break;
            case -6:
            case -5:
            case 53:
                if (GameState.level == 29) {
                    owner.setState(15);
                    return;
                }
                owner.setState(8);
                break;
            case -2:
            case 56:
                return;

            case -1:
            case 50:
                return;

            default:
                break;
        }
    }

    /**
     * Two-button prompt: the right soft key goes to state 8 with a click, the left soft key to
     * state 2.
     */
    public final void drawConfirm() {
        huaPic1.select(85);
        huaPic1.draw(120, 160, 3);
        switch (GameCanvas2.keyCode) {
            case -7:
                owner.setState(8);
                SoundManager.playEffect(11);
                break;
            case -6:
                owner.setState(2);
                return;
            default:
                break;
        }
    }

    /**
     * Starts the chapter card off screen to the right. Each call moves it 80 pixels, so after
     * three calls it reaches 0, over is set and input opens.
     */
    public final void resetChapterSelect() {
        moveX = 240;
        over = false;
        fullScreen = true;
    }

    /**
     * Chapter carousel: the current card sits at 35 + moveX with its neighbours 240 pixels either
     * side, so changing moveX slides all of them together. Below it are the chapter's name, its
     * summed score and stars, and the soft-key buttons. Confirm on an unlocked chapter sets
     * chapterOpened so the level selector takes over.
     */
    public final void drawChapterSelect()
    {
        GameCanvas2.clearScreen(11704446);

        hua.select(32);
        hua.draw(0, 0, 0);

        // A chapter is unlocked when unlockedLevel / 6 reaches it: unlockedLevel 13 unlocks
        // chapters 0 to 2.
        drawCardFrame(35 + moveX, 64, chapter, unlockedLevel / 6 >= chapter);
        if (chapter < 4) {
            drawCardFrame(35 + moveX + 240, 64, chapter + 1, unlockedLevel / 6 >= chapter + 1);
        }
        if (!fullScreen && chapter > 0 && unlockedLevel / 6 >= chapter - 1) {
            drawCardFrame(35 + moveX - 240, 64, chapter - 1, unlockedLevel / 6 >= chapter - 1);
        }

        // Side arrows appear only when no slide is running and there is a chapter in that
        // direction.
        if (!fullScreen && !moveNext && !moveBefore)
        {
            huaPic1.select(149);
            if (chapter > 0) {
                huaPic1.draw(27 + dx[chapterTick / 2 % 4], 126, 10, 2);
            }

            if (chapter < 4) {
                huaPic1.draw(213 - dx[chapterTick / 2 % 4], 126, 6, 0);
            }
        }

        ImageUtil.fillAlpha(0, 211, 240, 22, 0, 50);
        GameCanvas2.graphics.setColor(16777215);

        String str2 = GameCanvas.shopData.getLine(chapter);
        int tick = chapterTick;
        int temp;

        // A name estimated at under 240 pixels (12 per character) is drawn still. A longer one
        // scrolls left 2 pixels per call from x 240 and restarts once fully past: 25 characters
        // (300 px) restart when tick * 2 >= 540.
        if (str2.length() * 12 < 240)
        {
            TextBlock.drawText(str2, 0, 214, 20, true);
            temp = 0;
        }
        else
        {
            GameCanvas2.graphics.setClip(0, 214, 240, 14);
            TextBlock.drawText(str2, 0 - (tick << 1) + 240, 214, 20, true);
            GameCanvas2.graphics.setClip(0, 0, 240, 320);
            temp = tick << 1 >= str2.length() * 12 + 240 ? 0 : tick + 1;
        }

        chapterTick = temp;
        huaPic1.select(51);
        huaPic1.draw(5, 244, 20);
        huaPic1.draw(58, 244, 20, 2);
        huaPic1.draw(182, 244, 24);
        huaPic1.draw(235, 244, 24, 2);

        huaPic1.select(121);
        huaPic1.draw(5, 244, 20);
        huaPic1.draw(235, 244, 24, 2);

        huaPic1.select(104);
        huaPic1.draw(5, 252, 36);
        huaPic1.draw(235, 252, 40, 2);

        huaPic1.select(107);
        huaPic1.draw(5, 252, 36);
        huaPic1.draw(235, 252, 40, 2);

        huaPic1.select(147);
        huaPic1.draw(14, 258, 20);

        int score = 0;
        int stars = 0;
        // Totals over the chapter's six levels, chapter * 6 to chapter * 6 + 5; stars are shown
        // against 18.
        for (int i = chapter * 6; i < chapter * 6 + 6; i++) {
            score += GameState.levelScores[i];
            stars += GameState.levelStars[i];
        }

        drawNumber(huaPic1.select(148), 51, 260, score, 20, 11);

        ImageUtil.drawRegion(huaPic1.select(88), 136, 252, 52, 0, 26, 24, 20);

        // A one-digit star count moves 8 pixels left to sit next to the separator.
        drawNumber(huaPic1.select(148), 193 + (stars / 10 == 0 ? -8 : 0), 260, stars, 24, 11);
        ImageUtil.drawRegion(huaPic1.select(148), 189, 260, 100, 0, 10, 11, 20);
        drawNumber(huaPic1.select(148), 200, 260, 18, 20, 11);

        drawConfirmButton();

        drawBackButton();

        // Input is taken only after a slide has settled and with no dialog open. The wrap checks
        // below keep chapter within 0 to 4.
        if (over && !DialogUtil.isOpen()) {
            if (GameCanvas.isLeftKey())
            {
                if (!moveOver && chapter > 0)
                {
                    moveBefore = true;
                    SoundManager.playEffect(11);
                }
            }
            else if (GameCanvas.isRightKey())
            {
                if (!moveOver && chapter < 4)
                {
                    moveNext = true;
                    SoundManager.playEffect(11);
                }
            }
            else if (53 != GameCanvas2.keyCode && -5 != GameCanvas2.keyCode && -6 != GameCanvas2.keyCode)
            {
                if (-7 == GameCanvas2.keyCode)
                {
                    owner.canvas.changeState(2);
                    SoundManager.playEffect(11);
                }
            }
            else if (unlockedLevel / 6 < chapter)
            {
                DialogUtil.showMessage("场景未解锁", -1);
            }
            else
            {
                chapterOpened = true;
                chapterTick = 0;
                chooseLevel2 = 0;
                SoundManager.playEffect(11);
            }

            if (chapter < 0) {
                chapter = 4;
            }
            if (chapter > 4) {
                chapter = 0;
            }
        }

        // The first slide after resetChapterSelect sets over and clears fullScreen; later slides
        // move 80 pixels per call and complete on the third, when moveX reaches -240 or 240.
        if (fullScreen) {
            moveX -= 80;
            if (moveX <= 0) {
                moveX = 0;
                over = true;
                fullScreen = false;
                return;
            }
        }
        else {
            if (moveNext) {
                over = false;
                moveX -= 80;
                if (moveX <= -240)
                    moveOver = true;
            }

            if (moveBefore) {
                over = false;
                moveX += 80;
                if (moveX >= 240)
                    moveOver = true;
            }

            // On completion the chapter index changes and moveX returns to 0, so the neighbour
            // card just slid in is redrawn in the same place as the new current card. chapterTick
            // 60 starts a long name's scroll partway along.
            if (moveOver) {
                over = true;
                if (moveNext) {
                    chapter++;
                    chapterTick = 60;
                    moveOver = false;
                    moveNext = false;
                    moveX = 0;
                }

                if (moveBefore) {
                    chapter--;
                    chapterTick = 60;
                    moveOver = false;
                    moveBefore = false;
                    moveX = 0;
                }

                if (chapter < 0) {
                    chapter = 4;
                }
                if (chapter > 4) {
                    chapter = 0;
                }
            }
        }
    }

    /**
     * Draws one chapter card 176 pixels wide with its top at 64, tiling mirrored corner, edge and
     * fill frames inside clip rectangles so repeated tiles do not cover the corners. The chapter
     * picture and title come from the per-chapter frame tables; a locked card is dimmed and shows
     * the lock frame.
     */
    private void drawCardFrame(int x, int y, int index, boolean unlocked)
    {
        huaPic1.select(35);
        huaPic1.draw(x, 208, 36);
        huaPic1.draw(x + 176, 208, 40, 2);
        huaPic1.draw(x, 64, 20, 1);
        huaPic1.draw(x + 176, 64, 24, 3);
        huaPic1.select(36);
        huaPic1.draw(x + huaPic1.frameWidth(35), 208, 36);
        huaPic1.draw(x + 176 - huaPic1.frameWidth(35), 208, 40, 2);
        huaPic1.draw(x + huaPic1.frameWidth(35), 64, 20, 1);
        huaPic1.draw(x + 176 - huaPic1.frameWidth(35), 64, 24, 3);
        huaPic1.select(37);
        GameCanvas2.graphics.setClip(x + huaPic1.frameWidth(35) + huaPic1.frameWidth(36), 64, 176 - (huaPic1.frameWidth(35) + huaPic1.frameWidth(36) << 1), 144);
        for (int i = x + huaPic1.frameWidth(35) + huaPic1.frameWidth(36); i < x + 176 - (huaPic1.frameWidth(35) + huaPic1.frameWidth(36)); i += huaPic1.frameWidth(37)) {
            huaPic1.draw(i, 208, 36);
            huaPic1.draw(i, 64, 20, 3);
        }
        GameCanvas2.graphics.setClip(0, 0, 240, 320);
        drawPanelBackground(x, 64, 176, 144);
        GameCanvas2.graphics.fillRect(x + 6, 70, 41, 24);
        GameCanvas2.graphics.fillRect(x + 176 - 30 - 17, 70, 41, 24);
        GameCanvas2.graphics.fillRect(x + 6, 82, 164, 12);
        huaPic1.select(117);
        GameCanvas2.graphics.setClip(x, 64 + huaPic1.frameHeight(35), 176, 144 - (huaPic1.frameHeight(35) << 1));
        for (int i = 64 + huaPic1.frameHeight(35); i < 64 + huaPic1.frameHeight(35) + 144 - (huaPic1.frameHeight(35) << 1); i += huaPic1.frameWidth(117)) {
            huaPic1.draw(x, i, 20, 6);
            huaPic1.draw(x + 176, i, 24, 5);
        }
        GameCanvas2.graphics.setClip(0, 0, 240, 320);
        GameCanvas2.graphics.fillRect(x + 4, 64 + huaPic1.frameHeight(35), 168, 144 - (huaPic1.frameHeight(35) << 1));
        huaPic1.select(chapterImageFrames[index]);
        huaPic1.draw(x + 88, 84, 17);
        if (!unlocked) {
            ImageUtil.fillAlpha(x + 88 - 68, 84, 137, 105, 0, 50);
            teachPic.select(62);
            teachPic.draw(x + 88, 134, 3);
        }
        huaPic1.select(107);
        huaPic1.draw(x - 73 + 90, 34, 3);
        huaPic1.draw(x + 73 + 90, 34, 3, 2);
        huaPic1.select(chapterTitleFrames[index]);
        huaPic1.draw(x + 90, 24, 17);
    }

    /**
     * Level selector for the open chapter. Six level buttons and the score and star bar slide in
     * over the first 10 calls of chapterTick, after which left and right pick chooseLevel2
     * (wrapping 0 to 5) and confirm starts GameState.level = chapter * 6 + chooseLevel2. -7 closes
     * back to the chapter carousel.
     */
    public final void drawLevelSelect()
    {
        GameCanvas2.clearScreen(11704446);

        hua.select(32);
        hua.draw(0, 0, 0);

        drawCardFrame(35, 64, chapter, chapter == 0 ? true : unlockedLevel / 6 >= chapter);
        ImageUtil.fillAlpha(0, 211, 240, 43, 0, 50);
        int bestStg;

        // Button row offset (10 - chapterTick) * 24: 240 at tick 0, 120 at tick 5, 0 from tick 10.
        // The bar below uses (10 - tick) << 4, 160 at tick 0.
        if (chapterTick < 10)
            bestStg = (10 - chapterTick) * 24;
        else
            bestStg = 0;
        for (int i = 0; i < 6; i++) {
            huaPic1.select(i == 5 ? 50 : 49);
            huaPic1.draw(9 + i * 38 + bestStg, 232, 6);

            // Button states in order: locked past unlockedLevel, flashing when it is the newly
            // unlocked level and eff is armed, the chapter's last level (i == 5) with its own
            // frame, and otherwise its number.
            if (unlockedLevel < i + chapter * 6) {
                huaPic1.select(159);
                huaPic1.draw(9 + i * 38 + bestStg + 16, 232, 3);
            }
            else if (i + chapter * 6 == unlockedLevel && eff && chapterTick > 10) {
                backFlashEffect(9 + i * 38 + bestStg + 16, 232);
            }
            else if (i == 5) {
                huaPic1.select(53);
                huaPic1.draw(9 + i * 38 + bestStg + 16, 232, 3);
            }
            else {
                drawNumber(huaPic1.select(64), 9 + i * 38 + bestStg + 11, 226, i + 1, 6, 10);
            }

            if (i == chooseLevel2) {
                huaPic1.select(48);
                huaPic1.draw(6 + i * 38 + bestStg, 232, 6);
            }
        }
        bestStg = chapterTick < 10 ? 10 - chapterTick << 4 : 0;

        huaPic1.select(51);

        huaPic1.draw(5 - bestStg, 255, 20);
        huaPic1.draw(58 - bestStg, 255, 20, 2);
        huaPic1.draw(bestStg + 182, 255, 24);
        huaPic1.draw(bestStg + 235, 255, 24, 2);

        huaPic1.select(147);
        huaPic1.draw(14 - bestStg, 269, 20);

        int levelIndex = chapter * 6 + chooseLevel2;

        drawNumber(huaPic1.select(148), 51 - bestStg, 271, GameState.levelScores[levelIndex], 20, 11);

        for (int i = 0; i < 3; i++) {
            ImageUtil.drawRegion(huaPic1.select(GameState.levelStars[levelIndex] >= i + 1 ? 88 : 89), 141 + i * 26 + bestStg, 263, 52, 0, 26, 24, 20);
        }
        chapterTick++;

        drawConfirmButton();
        drawBackButton();

        // While a dialog or tutorial guide is up, the screen is drawn but takes no input.
        if (DialogUtil.isOpen() || TextUtil.guideActive) {
            return;
        }

        boolean touched = false;
        // A touch code picks a button directly and also counts as confirm, because touched lets it
        // reach the launch branch.
        if (GameCanvas2.inRange(GameCanvas2.keyCode, 1000, 1006))
        {
            chooseLevel2 = GameCanvas2.keyCode - 1000;
            touched = true;
        }

        if (GameCanvas.isLeftKey())
        {
            chooseLevel2--;
            SoundManager.playEffect(11);
        }
        else if (GameCanvas.isRightKey())
        {
            chooseLevel2++;
            SoundManager.playEffect(11);
        }
        else if (!touched && 53 != GameCanvas2.keyCode && -5 != GameCanvas2.keyCode && -6 != GameCanvas2.keyCode)
        {
            if (GameCanvas2.keyCode == -7)
            {
                chapterOpened = false;
                SoundManager.playEffect(11);
            }
        }
        else
        {
            // Locked levels only show a message. Past level index 1 without activation, the menu's
            // trySend(0) runs instead of going to state 2 to start the level.
            if (unlockedLevel < chooseLevel2 + chapter * 6) {
                DialogUtil.showMessage("关卡未开启", -1);
            }
            else {
                GameState.level = chooseLevel2 + chapter * 6;
                if (unlockedLevel > 1 && !GameState.activated)
                    GameCanvas.menu.trySend(0);
                else
                    owner.setState(2);
            }

            SoundManager.playEffect(11);
        }
        if (chooseLevel2 < 0)
            chooseLevel2 = 5;
        if (chooseLevel2 > 5)
            chooseLevel2 = 0;
    }

    /**
     * Restarts the flash for level i; flashing and flashLevel are set here but not read in this
     * class.
     */
    public static void startFlashStage(int i) {
        flashing = true;
        flashTick = 0;
        flashLevel = i;
    }

    /**
     * Arms the unlock flash that drawLevelSelect plays on the newest level's button once its
     * slide-in ends.
     */
    public static void scheduleRun() {
        eff = true;
        flashTick = 0;
    }

    /**
     * Unlock flash timeline: ticks 0 and 1 show the lock, ticks 2 to 9 step through teachPic
     * frames 34 to 37 two ticks each ((tick - 2) / 2). At tick 9 the effect ends, and if the
     * tutorial is at step 1 it advances to step 2, triggers the next guide and saves.
     */
    public static void backFlashEffect(int x, int y) {
        if (flashTick < 2) {
            huaPic1.select(159);
            huaPic1.draw(x, y, 3);
        }
        else if (flashTick <= 9) {
            teachPic.select(34 + (flashTick - 2) / 2);
            if (teachPic.image != null) {
                teachPic.draw(x, y, 3);
            }
        }

        if (flashTick >= 9) {
            flashing = false;
            eff = false;

            if (GameCanvas.tutorialStep == 1) {
                GameCanvas.tutorialStep++;
                TextUtil.triggerGuide(0, 0, 1);
                GameCanvas.saveRecords();
            }
        }
        flashTick++;
    }

    /**
     * Left soft-key button; the label is centered on half the width of the image selected for
     * frame 157.
     */
    public static void drawConfirmButton()
    {
        huaPic1.select(157);
        huaPic1.draw(1, 318, 36);
        huaPic1.image.getHeight();
        huaPic1.image.getWidth();
        GameCanvas.drawButtonText("确认", 16777215, 5778435, huaPic1.image.getWidth() / 2, 315, 33);
    }

    /**
     * Right soft-key button, mirrored against the right edge at x 240.
     */
    public static void drawBackButton()
    {
        huaPic1.select(157);
        huaPic1.draw(239, 318, 40);
        huaPic1.image.getWidth();
        huaPic1.image.getHeight();
        huaPic1.image.getWidth();
        GameCanvas.drawButtonText("返回", 16777215, 5778435, 240 - huaPic1.image.getWidth() / 2, 315, 33);
    }

    /**
     * Help page: shared panel chrome with its own band of the title frame, then the current page
     * of helpText with a page counter and arrows only where another page exists.
     */
    public final void drawHelp()
    {
        GameCanvas2.graphics.setColor(16772569);
        GameCanvas2.graphics.fillRect(31, 56, 176, 212);
        drawPanelFrame(31, 56, 176, 216);

        huaPic1.select(38);
        int temp = 31 + (176 - huaPic1.frameWidth(huaPic1.currentFrame())) / 2;
        huaPic1.draw(temp, 37, 20);

        huaPic1.select(114);
        huaPic1.draw(temp + 18, 37 + 7, 20);
        huaPic1.draw(temp + 18 + 80, 37 + 7, 24, 2);

        huaPic1.select(115);
        for (int i = temp + 18 + 15; i < temp + 18 + 15 + 50; i += 18)
        {
            huaPic1.draw(i, 37 + 7, 20);
        }

        huaPic1.select(113);
        huaPic1.draw(temp + 18 + 2, 37 + 9, 20);

        huaPic1.select(45);
        GameCanvas2.graphics.setClip(temp + 18, 37 + 7, 80, 17);
        huaPic1.draw(temp + 18 + 46, -28, 17);
        GameCanvas2.graphics.setClip(0, 0, 240, 320);

        huaPic1.select(103);
        huaPic1.draw(temp - 15, 37, 20);
        huaPic1.draw(temp - 15 + 3 + huaPic1.frameWidth(38), 37, 20, 2);

        drawButtonBox(true, 40, 248);
        drawButtonBox(false, 170, 248);

        GameCanvas.helpText.draw(43, 68, 20, false, 3);
        GameCanvas2.graphics.setColor(0);
        GameCanvas2.graphics.drawString(GameCanvas.page + "/" + GameCanvas.pageCount, 119, 252, 33);
        drawPageArrows(119, 252 - GameCanvas2.fontHeight / 2, 60, GameCanvas.page > 1, GameCanvas.page < GameCanvas.pageCount);
    }

    /**
     * About page, identical to drawHelp except for the title band shown and the text source
     * aboutText.
     */
    public final void drawAbout()
    {
        GameCanvas2.graphics.setColor(16772569);
        GameCanvas2.graphics.fillRect(31, 56, 176, 212);
        drawPanelFrame(31, 56, 176, 216);

        huaPic1.select(38);
        int temp = 31 + (176 - huaPic1.frameWidth(huaPic1.currentFrame())) / 2;
        huaPic1.draw(temp, 37, 20);

        huaPic1.select(114);
        huaPic1.draw(temp + 18, 37 + 7, 20);
        huaPic1.draw(temp + 18 + 80, 37 + 7, 24, 2);

        huaPic1.select(115);
        for (int i = temp + 18 + 15; i < temp + 18 + 15 + 50; i += 18)
        {
            huaPic1.draw(i, 37 + 7, 20);
        }

        huaPic1.select(113);
        huaPic1.draw(temp + 18 + 2, 37 + 9, 20);

        huaPic1.select(45);
        GameCanvas2.graphics.setClip(temp + 18, 37 + 7, 80, 17);
        huaPic1.draw(temp + 18 + 46, -46, 17);
        GameCanvas2.graphics.setClip(0, 0, 240, 320);

        huaPic1.select(103);
        huaPic1.draw(temp - 15, 37, 20);
        huaPic1.draw(temp - 15 + 3 + huaPic1.frameWidth(38), 37, 20, 2);

        drawButtonBox(true, 40, 248);
        drawButtonBox(false, 170, 248);

        GameCanvas.aboutText.draw(43, 68, 20, false, 3);
        GameCanvas2.graphics.setColor(0);
        GameCanvas2.graphics.drawString(GameCanvas.page + "/" + GameCanvas.pageCount, 119, 252, 33);
        drawPageArrows(119, 252 - GameCanvas2.fontHeight / 2, 60, GameCanvas.page > 1, GameCanvas.page < GameCanvas.pageCount);
    }

    /**
     * Draws the previous-page arrow at x 89 and the mirrored next-page arrow at x 149, each only
     * when its flag is true.
     */
    private static void drawPageArrows(int x, int y, int i, boolean btnLeft, boolean btnRight)
    {
        huaPic1.select(133);
        if (btnLeft)
            huaPic1.draw(89, y, 10, 0);
        if (btnRight)
            huaPic1.draw(149, y, 6, 2);
    }

    /**
     * Opening sequence in five phases counted by the shared objDynStatusCnt. A phase's picture
     * slides in during its first introDur frames and then holds, and captions fade in over the
     * next few frames through three colors. Phases 0, 2 and 4 last introDur + 40 frames, phase 1
     * exactly introDur, phase 3 introDur + 80. After phase 4 (or on -7) it sets level 0 and goes
     * to state 2.
     */
    public final void drawIntroAnim()
    {
        switch (introIndex)
        {
            case 0:
            case 2:
            case 4:
                if (objDynStatusCnt >= introDur[introIndex] + 40)
                {
                    introIndex++;
                    objDynStatusCnt = 0;
                }
                break;

            case 1:
                if (objDynStatusCnt >= introDur[introIndex])
                {
                    introIndex++;
                    objDynStatusCnt = 0;
                }
                break;
            case 3:
                if (objDynStatusCnt >= introDur[introIndex] + 80)
                {
                    introIndex++;
                    objDynStatusCnt = 0;
                }
                break;
            default:
                break;
        }

        GameCanvas2.clearScreen(0);
        GameCanvas2.graphics.setClip(0, 0, 240, 320);

        switch (introIndex)
        {
            case 0:
                if (objDynStatusCnt >= introDur[introIndex])
                {
                    // Caption fade: the first two frames after the picture arrives use the darkest
                    // color, the next two the middle one, then the final color.
                    GameCanvas2.graphics.setColor(objDynStatusCnt - introDur[introIndex] < 2 ? 2171169 : (objDynStatusCnt - introDur[introIndex] < 4 ? 6710886 : 16777215));
                    TextBlock.drawText("宁静的炸弹人世界,", 60, 100, 20, true);
                    TextBlock.drawText("被突如其来的黑暗笼罩...", 60, 120, 20, true);
                }
                break;

            case 2:
                if (objDynStatusCnt >= introDur[introIndex])
                {
                    teachPic.select(18 + (objDynStatusCnt - introDur[introIndex] > 1 ? 1 : 0));
                    teachPic.draw(160, 213 + dx[objDynStatusCnt / 2 % dx.length], 3);
                }
                break;

            case 3:
                // Phase 3 shows its first caption from frame 15 and replaces it with the second
                // from frame 55, with the same three-step fade.
                if (objDynStatusCnt >= introDur[introIndex] + 40)
                {
                    GameCanvas2.graphics.setColor(objDynStatusCnt - introDur[introIndex] - 40 < 2 ? 2171169 : (objDynStatusCnt - introDur[introIndex] - 40 < 4 ? 6710886 : 16777215));
                    TextBlock.drawText("由我来守护！", 160, 253, 33, true);
                    break;
                }
                if (objDynStatusCnt >= introDur[introIndex])
                {
                    GameCanvas2.graphics.setColor(objDynStatusCnt - introDur[introIndex] < 2 ? 2171169 : (objDynStatusCnt - introDur[introIndex] < 4 ? 6710886 : 16777215));
                    TextBlock.drawText("这个世界的和平.....", 160, 253, 33, true);
                }
                break;

            default:
                break;
        }

        GameState.resources.create(3, 33).select(0);
        // Piece 0 slides from x -120 to 120 during phase 0: at frame 5, -120 + 5 * 240 / 15 = -40.
        // Afterwards it stays at the end value.
        GameState.resources.create(3, 33).draw(-120 + (introIndex <= 0 && objDynStatusCnt < introDur[0] ? objDynStatusCnt : introDur[0]) * 240 / introDur[0], 6, 17);

        GameState.resources.create(3, 33).select(1);
        Cell part1 = GameState.resources.create(3, 33);
        int step1;
        // Each later piece waits (step 0) before its phase, moves with the frame count during it,
        // and holds its full step afterwards; pieces 1 and 4 move from x 315 to 162 (315 - 15 *
        // 153 / 15).
        if (introIndex <= 1) {
            if (introIndex < 1)
                step1 = 0;
            else if (objDynStatusCnt < introDur[1])
                step1 = objDynStatusCnt;
            else
                step1 = introDur[1];
        }
        else
            step1 = introDur[1];
        part1.draw(315 - step1 * 153 / introDur[1], 93, 17);

        GameState.resources.create(3, 33).select(2);
        Cell part2 = GameState.resources.create(3, 33);
        int step2;
        if (introIndex <= 2) {
            if (introIndex < 2)
                step2 = 0;
            else if (objDynStatusCnt < introDur[2])
                step2 = objDynStatusCnt;
            else
                step2 = introDur[2];
        }
        else
            step2 = introDur[2];
        // Piece 2 rises from y 320 to 93 during phase 2.
        part2.draw(3, 320 - step2 * 227 / introDur[2], 20);

        GameState.resources.create(3, 33).select(3);
        Cell part3 = GameState.resources.create(3, 33);
        int step3;
        if (introIndex <= 3) {
            if (introIndex < 3)
                step3 = 0;
            else if (objDynStatusCnt < introDur[3])
                step3 = objDynStatusCnt;
            else
                step3 = introDur[3];
        }
        else
            step3 = introDur[3];
        // Piece 3 slides in from x 0 to 238, right-anchored, during phase 3.
        part3.draw(step3 * 238 / introDur[3], 151, 24);

        GameState.resources.create(3, 33).select(4);
        Cell part4 = GameState.resources.create(3, 33);
        int step4;
        if (introIndex <= 4) {
            if (introIndex < 4)
                step4 = 0;
            else if (objDynStatusCnt < introDur[4])
                step4 = objDynStatusCnt;
            else
                step4 = introDur[4];
        }
        else
            step4 = introDur[4];
        part4.draw(315 - step4 * 153 / introDur[4], 209, 17);

        // The counter goes to 5 when phase 4 ends, and the exit fires once the counter passes
        // introDur[4] again; -7 skips straight there.
        if (++objDynStatusCnt >= introDur[4] && introIndex > 4 || GameCanvas2.keyCode == -7)
        {
            objDynStatusCnt = 0;
            GameState.level = 0;
            owner.setState(2);
        }

        GameCanvas2.graphics.setClip(0, 0, 240, 320);
        huaPic1.select(157);
        huaPic1.draw(239, 318, 40);
        huaPic1.image.getWidth();
        huaPic1.image.getHeight();
        huaPic1.image.getWidth();
        GameCanvas.drawButtonText("跳过", 16777215, 5778435, 240 - huaPic1.image.getWidth() / 2, 315, 33);
    }

    /**
     * Ending sequence: pieces slide in one per phase, each phase lasting outroDur frames, then the
     * clear message is shown. Confirming it goes to state 8. Phase 2 is skipped, so the piece
     * keyed to it appears at its end position as soon as phase 1 finishes.
     */
    public final void drawFinishSet()
    {
        GameCanvas2.clearScreen(0);
        switch (introIndex)
        {
            case 0:
            case 1:
            case 2:
            case 3:
                if (objDynStatusCnt >= outroDur[introIndex])
                {
                    introIndex++;
                    objDynStatusCnt = 0;
                    if (introIndex == 2)
                        introIndex = 3;
                }
                break;
            default:
                break;
        }

        GameCanvas2.clearScreen(0);

        GameCanvas2.graphics.setClip(0, 0, 240, 320);

        GameState.resources.create(3, 34).select(0);
        // Piece 0 moves right from 0 to 110 during phase 0 (right-anchored).
        GameState.resources.create(3, 34).draw((introIndex <= 0 && objDynStatusCnt < outroDur[0] ? objDynStatusCnt : outroDur[0]) * 110 / outroDur[0], 3, 24);

        GameState.resources.create(3, 34).select(1);
        Cell part1 = GameState.resources.create(3, 34);
        int step1;
        if (introIndex <= 1) {
            if (introIndex < 1)
                step1 = 0;
            else if (objDynStatusCnt < outroDur[1])
                step1 = objDynStatusCnt;
            else
                step1 = outroDur[1];
        }
        else
            step1 = outroDur[1];
        // Piece 1 drops from y 0 to 149 during phase 1, and the static frame 2 is added once phase
        // 1 is over.
        part1.draw(112, 0 + step1 * 149 / outroDur[1], 36);

        GameState.resources.create(3, 34).select(2);
        if (introIndex > 1) {
            GameState.resources.create(3, 34).draw(112, 149, 36);
        }

        GameState.resources.create(3, 34).select(3);
        Cell part2 = GameState.resources.create(3, 34);
        int step2;
        if (introIndex <= 2) {
            if (introIndex < 2)
                step2 = 0;
            else if (objDynStatusCnt < outroDur[2])
                step2 = objDynStatusCnt;
            else
                step2 = outroDur[2];
        }
        else
            step2 = outroDur[2];
        part2.draw(step2 * 191 / outroDur[2], 159, 24);

        GameState.resources.create(3, 34).select(4);
        Cell part3 = GameState.resources.create(3, 34);
        int step3;
        if (introIndex <= 3) {
            if (introIndex < 3)
                step3 = 0;
            else if (objDynStatusCnt < outroDur[3])
                step3 = objDynStatusCnt;
            else
                step3 = outroDur[3];
        }
        else
            step3 = outroDur[3];
        part3.draw(120, 320 - step3 * 94 / outroDur[3], 17);

        GameCanvas2.graphics.setClip(0, 0, 240, 320);

        // Once the message is open this screen only waits for confirm; the phase counter stops
        // advancing.
        if (DialogUtil.isOpen()) {
            if (GameCanvas.isConfirmPressed()) {
                owner.setState(8);
            }
            return;
        }

        // After phase 3 the counter runs to outroDur[4] (15 frames) before the message opens.
        if (++objDynStatusCnt >= outroDur[4] && introIndex == 4) {
            DialogUtil.showMessage("恭喜通关，请努力挑战全三星评价吧!", -1);
        }
    }

    /**
     * Draws a panel border: top corners from frame 116, bottom corners from 35 and 36, sides tiled
     * with mirrored frame 117, and the bottom edge tiled with frame 37. Each tiling runs inside a
     * clip so the last partial tile does not spill past the corners; the clip is reset to the full
     * screen at the end.
     */
    private static void drawPanelFrame(int x, int y, int panelWidth, int panelHeight)
    {
        huaPic1.select(116);
        huaPic1.draw(x, y, 20, 2);
        huaPic1.draw(x + panelWidth, y, 24);

        huaPic1.select(35);
        huaPic1.draw(x, y + panelHeight, 36);
        huaPic1.draw(x + panelWidth, y + panelHeight, 40, 2);

        huaPic1.select(36);
        huaPic1.draw(x + huaPic1.frameWidth(35), y + panelHeight, 36);
        huaPic1.draw(x + panelWidth - huaPic1.frameWidth(35), y + panelHeight, 40, 2);

        huaPic1.select(117);
        GameCanvas2.graphics.setClip(x, y, panelWidth - huaPic1.frameWidth(116), huaPic1.frameHeight(117));
        for (int i = x + huaPic1.frameWidth(116); i < x + panelWidth - huaPic1.frameWidth(116); i += huaPic1.frameWidth(117))
            huaPic1.draw(i, y, 20);
        GameCanvas2.graphics.setClip(x, y, panelWidth, panelHeight - huaPic1.frameHeight(35));
        for (int i = y + huaPic1.frameHeight(116); i < y + panelHeight - huaPic1.frameHeight(35); i += huaPic1.frameWidth(117)) {
            huaPic1.draw(x, i, 20, 6);
            huaPic1.draw(x + panelWidth, i, 24, 5);
        }
        huaPic1.select(37);
        GameCanvas2.graphics.setClip(x + huaPic1.frameWidth(35) + huaPic1.frameWidth(36), y, panelWidth - (huaPic1.frameWidth(35) + huaPic1.frameWidth(36) << 1), panelHeight);
        for (int i = x + huaPic1.frameWidth(35) + huaPic1.frameWidth(36); i < x + panelWidth - (huaPic1.frameWidth(35) + huaPic1.frameWidth(36)); i += huaPic1.frameWidth(37))
            huaPic1.draw(i, y + panelHeight, 36);
        GameCanvas2.graphics.setClip(0, 0, 240, 320);
    }

    /**
     * Fills two small blocks and a strip 30 pixels above the panel's bottom edge in the panel
     * color, covering the joins left by the frame pieces.
     */
    private static void drawPanelBackground(int x, int y, int panelWidth, int panelHeight)
    {
        GameCanvas2.graphics.setColor(16037632);
        GameCanvas2.graphics.fillRect(x + 6, y + panelHeight - 30, 41, 24);
        GameCanvas2.graphics.fillRect((x + panelWidth) - 30 - 17, y + panelHeight - 30, 41, 24);
        GameCanvas2.graphics.fillRect(x + 6, y + panelHeight - 30, panelWidth - 12, 12);
    }

    /**
     * Draws a button from two mirrored halves of frame 135 with the active (134) or inactive (130)
     * glyph centered on their join.
     */
    private static void drawButtonBox(boolean active, int x, int y)
    {
        huaPic1.select(135);
        huaPic1.draw(x, y, 20);
        huaPic1.draw(x + huaPic1.frameWidth(135), y, 20, 2);
        if (active)
            huaPic1.select(134);
        else
            huaPic1.select(130);
        huaPic1.draw(x + huaPic1.frameWidth(135), y + huaPic1.frameHeight(135) / 2, 3);
    }

    /**
     * Settings box: border tiles are cached as Images on the first call, then the sound icon is
     * drawn, with the off frame drawn over it when sound is disabled, and five volume bars.
     */
    public final void drawMapBackground()
    {
        if (bgImageX == null)
        {
            bgImageX = huaPic1.select(122);
            bgImageZ = huaPic1.select(105);
            bgImageY = huaPic1.select(106);
        }
        int nW = bgImageX.getWidth();
        int nH = bgImageX.getHeight();
        int zW = bgImageZ.getWidth();
        int zH = bgImageY.getHeight();
        // Edge tile counts. With 20-pixel corners and 16-pixel edge tiles, (180 - 40) / 16 + 1 = 9
        // tiles fill the top and bottom edges.
        int nLine = (180 - (nW << 1)) / bgImageZ.getWidth() + 1;
        int zLine = (100 - (nH << 1)) / bgImageY.getHeight() + 1;
        GameCanvas2.graphics.setColor(16772569);

        GameCanvas2.graphics.fillRect(40, 120, 160, 80);
        for (int j = 0; j < nLine; j++)
        {
            ImageUtil.drawTransformed(bgImageZ, nW + 30 + j * zW, 110, 20, 0);
            ImageUtil.drawTransformed(bgImageZ, nW + 30 + j * zW, 210, 36, 3);
        }
        for (int j = 0; j < zLine; j++)
        {
            ImageUtil.drawTransformed(bgImageY, 210, nH + 110 + zH * j, 24, 0);
            ImageUtil.drawTransformed(bgImageY, 30, nH + 110 + zH * j, 20, 2);
        }
        ImageUtil.drawTransformed(bgImageX, 30, 110, 20, 1);
        ImageUtil.drawTransformed(bgImageX, 210, 110, 24, 3);
        ImageUtil.drawTransformed(bgImageX, 210, 210, 40, 2);
        ImageUtil.drawTransformed(bgImageX, 30, 210, 36, 0);

        huaPic1.select(104);
        huaPic1.draw(30, 118, 36, 0);

        huaPic1.select(121);
        huaPic1.draw(30, 110, 20, 0);

        huaPic1.select(107);
        huaPic1.draw(30, 118, 36, 0);

        huaPic1.select(38);

        huaPic1.select(114);
        huaPic1.draw(60, 126, 20);
        huaPic1.draw(180, 126, 24, 2);

        huaPic1.select(115);
        for (int i = 75; i < 165; i += 18)
        {
            huaPic1.draw(i, 126, 20);
        }

        huaPic1.select(113);
        huaPic1.draw(65, 128, 20);
        huaPic1.draw(175, 128, 24);

        ImageUtil.drawRegion(huaPic1.select(45), 120, 127, 0, 128, 59, 16, 17);

        huaPic1.select(142);
        huaPic1.draw(110, 170, 10);

        huaPic1.select(139);
        huaPic1.draw(120, 170, 6);

        if (!GameCanvas.soundOn) {
            huaPic1.select(138);
        }
        huaPic1.draw(120, 170, 6);

        GameCanvas2.graphics.setColor(10229260);

        // Bar j is filled when j + 1 <= volumeLevel, otherwise outlined, each taller by 3 pixels:
        // volume 2 fills the first two bars.
        for (int j = 0; j < 5; j++)
        {
            if (j + 1 <= GameCanvas.volumeLevel)
                GameCanvas2.graphics.fillRect(138 + j * 7, 165 - j * 3, 4, 10 + j * 3);
            else
                GameCanvas2.graphics.drawRect(138 + j * 7, 165 - j * 3, 4, 10 + j * 3);
        }

        drawButtonBox(false, 173, 182);
    }

    /**
     * In-game status bar: lives (a negative value is written back as 0), a blink when the
     * resources' flash timer is between 1 and 4, and the countdown in minutes and seconds. While
     * Progress.frozen is set the full limit is shown. On any screen other than 1 the last shown
     * values are kept, so the display freezes while the stage is not running.
     */
    public final void drawTimer()
    {
        huaPic1.select(163);
        huaPic1.draw(25, 28, 20, 0);
        huaPic1.select(166);
        huaPic1.draw(0, 0, 20, 0);
        if (GameState.lives < 0)
            GameState.lives = 0;
        huaPic1.select(167);
        huaPic1.draw(47, 35, 20);
        drawNumber(huaPic1.select(64), 58, 31, GameState.lives, 20, 10);

        int j;
        if (GameCanvas2.inRange(j = GameState.resources.flashTimer(), 1, 4)) {
            // Flash timer values 1 and 2 show teachPic frame 75, and 3 and 4 show frame 76.
            teachPic.select(75 + (j - 1) / 2 % 2);
            teachPic.draw(61, 40, 3);
        }

        huaPic1.select(162);
        huaPic1.draw(120, 0, 17, 0);

        // Seconds left, from the stage clock in milliseconds: limit 300 with 175000 ms elapsed
        // gives 125, shown as 2:05.
        timeLeft = (int) (owner.timeLimit - TextUtil.elapsedMillis() / 1000L);

        if (Progress.frozen) {
            timeLeft = owner.timeLimit;
        }

        int minutes = timeLeft / 60;
        int seconds = timeLeft % 60;

        if (minutes <= 0) {
            if (seconds == 60)
                minutes = -1;
            else
                minutes = 0;
        }

        if (seconds == 60) {
            seconds = 0;
            minutes += 1;
        }
        if (GameState.screen != 1) {
            minutes = shownMinutes;
            seconds = shownSeconds;
        }

        // An expired clock gives a negative remainder, such as -3 % 60 = -3, which is shown as 00
        // instead of a minus sign.
        if (seconds < 0)
            seconds = 0;

        drawNumberSmall(huaPic1.select(161), 117, 4, minutes, 24, 11);
        ImageUtil.drawRegion(huaPic1.select(161), 120, 4, 100, 0, 10, 8, 17);
        drawNumberSmall(huaPic1.select(161), 123, 4, seconds, 20, 11);

        huaPic1.select(157);
        huaPic1.draw(23, 306, 3, 0);
        ImageUtil.drawRegion(huaPic1.select(158), 23, 306, 0, 0, 27, 14, 3);

        if (GameCanvas.tutorialIcon) {
            huaPic1.select(165);
            huaPic1.draw(240, 316, 40, 0);
        }
        shownMinutes = minutes;
        shownSeconds = seconds;
    }

    /**
     * Draws a non-negative number from a strip of frames equal-width digit cells, digit k taken
     * from x = k * width. Bit 8 of anchor (the MIDP RIGHT bit) right-aligns by moving x left by
     * the whole width. A minus sign would make Integer.parseInt throw NumberFormatException.
     * Example: a 110-pixel strip with 11 frames gives 11-pixel cells, so 305 is 33 pixels wide.
     */
    public static void drawNumber(Image img, int x, int y, int number, int anchor, int frames)
    {
        String s = "" + number;
        int len = img.getWidth() / frames;

        if ((anchor & 8) == 8)
        {
            x -= ("" + number).length() * len;
        }
        for (int j = 0; j < s.length(); j++)
        {
            int k = Integer.parseInt(s.substring(j, j + 1));
            ImageUtil.drawRegion(img, x + j * len, y, k * len, 0, len, img.getHeight(), 20);
        }
    }

    /**
     * Timer digits: always 11 cells per strip and zero-padded to two digits, so 7 is drawn as
     * "07".
     */
    private static void drawNumberSmall(Image img, int x, int y, int number, int anchor, int frames)
    {
        String s = "" + number;
        int len = img.getWidth() / 11;

        if (number < 10)
            s = "0" + s;
        if ((anchor & 8) == 8)
        {
            x -= s.length() * len;
        }
        for (int j = 0; j < s.length(); j++)
        {
            int k = Integer.parseInt(s.substring(j, j + 1));
            ImageUtil.drawRegion(img, x + j * len, 4, k * len, 0, len, img.getHeight(), 20);
        }
    }

    /**
     * Variant for a 10-cell strip whose image stacks 13 rows; only the top row's height is used as
     * the digit height.
     */
    public static void drawNumber(Image img, int x, int y, int number, int anchor, int i, int j, int n)
    {
        String s = "" + number;
        int len = img.getWidth() / 10;

        if ((anchor & 8) == 8)
        {
            x -= ("" + number).length() * len;
        }
        int digitHeight = img.getHeight() / 13;
        for (int pos = 0; pos < s.length(); pos++)
        {
            int digit = Integer.parseInt(s.substring(pos, pos + 1));
            ImageUtil.drawRegion(img, x + pos * len, y, digit * len, 0, len, digitHeight, 20);
        }
    }

    /**
     * Prepares the achievement pop-up animation. The "cjdata" group and both sprites are built
     * once and shared statically, and pic is taken from Level.cell on first use, because
     * createAnim reads both. Each call rewinds the intro and restarts the outro timer.
     */
    public final void startAnim() {
        if (null == box)
            box = new SimpleGroups(this, "cjdata", 40);
        if (null == pic)
            pic = Level.cell;

        if (introAnim == null)
        {
            introAnim = createAnim(144);
            outroAnim = createAnim(145);
        }
        anim = introAnim;
        introAnim.reset();
        imgout = 0;
    }

    /**
     * Builds sprite id on box and loads its frame data from pic's entry for the same id.
     */
    private Sprite createAnim(int id) {
        Sprite sprite = new Sprite(box, id, 0);
        sprite.setup(pic.getData(), pic.getEntry(id));
        return sprite;
    }

    /**
     * Plays the pop-up outside the result card: intro, then outro for 30 frames, then back to
     * owner.returnState. A confirm key during the outro ends it early.
     */
    public final void updateAnim() {
        anim.draw(120, 160, 20, 0, -1);
        anim.nextFrame();
        if (anim == introAnim) {
            if (anim.isFinished()) {
                anim = outroAnim;
            }
        }
        else {
            imgout++;
            if (imgout > 30) {
                owner.setState(owner.returnState);
                owner.finishAnimation();
            }
        }
        if (DialogUtil.isOpen()) {
            return;
        }

        switch (GameCanvas2.keyCode)
        {
            case -6:
            case -5:
            case 53:
                if (anim == outroAnim) {
                    owner.setState(owner.returnState);
                    owner.finishAnimation();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills the screen with an 8x8 grid of 55-pixel tiles from npcPic, cycling through frames 21,
     * 18, 19 and 20. Outside canvas state 6 the grid drifts 2 pixels down-left per call and jumps
     * back after 110 pixels, two tiles.
     */
    public final void drawScrollingBackground() {
        int xxx_Place = 0;
        for (int ii = -1; ii < 7; ii++)
        {
            for (int jj = -1; jj < 7; jj++)
            {
                xxx_Place++;
                if (xxx_Place % 7 == 0)
                {
                    npcPic.select(21);
                }
                if (xxx_Place % 7 == 1)
                {
                    npcPic.select(18);
                }
                if (xxx_Place % 7 == 2)
                {
                    npcPic.select(19);
                }
                if (xxx_Place % 7 == 3)
                {
                    npcPic.select(20);
                }
                if (xxx_Place % 7 == 4)
                {
                    npcPic.select(21);
                }
                if (xxx_Place % 7 == 5)
                {
                    npcPic.select(18);
                }
                if (xxx_Place % 7 == 6)
                {
                    npcPic.select(19);
                }
                if (xxx_Place % 7 == 7)
                {
                    npcPic.select(20);
                }

                npcPic.draw(ii * 55 - xTT, jj * 55 - 55 + yTT, 20);
            }
        }

        if (GameCanvas.state != 6)
        {
            // movingBG is reset as soon as it reaches 1, so the drift advances on every call.
            movingBG++;
            if (movingBG == 1)
            {
                movingBG = 0;
                xTT += 2;
                yTT += 2;
                if (xTT >= 110)
                {
                    xTT = 0;
                    yTT = 0;
                }
            }
        }
    }
}
