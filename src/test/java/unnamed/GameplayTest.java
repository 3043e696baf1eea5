package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class GameplayTest {

    static final int RIGHT = 1 << 16, LEFT = 1 << 15, UP = 1 << 17, DOWN = 1 << 18;

    @Before
    public void newPlayer() throws Exception {
        Phone.boot();
        DialogUtil.dismiss();
        for (int i = 0; i < 30; i++) {
            GameState.levelScores[i] = 0;
            GameState.levelStars[i] = 0;
        }
        StageMenu.unlockedLevel = 0;
        StageMenu.play = false;
        GameState.activated = false;
        GameState.fragments = 0;
        GameState.lifeLevel = 3;
        GameState.bombs = 1;
        GameState.speedLevel = 0;
        Counter.firePower = 1;
        GameCanvas2.keyStates = 0;
    }

    static GameState panel() {
        return GameCanvas.mainPanel;
    }

    // 进入游戏（状态 6）并跳过开场，停在第 level 关的游戏中
    static void play(int level) {
        Phone.game.changeState(6);
        Phone.frame(Phone.NONE);
        if (level == 0 && GameState.screen == 10) {
            Phone.frame(-7);
        } else {
            GameState.level = level;
            panel().setState(2);
        }
        assertEquals(2, GameState.screen);
        while (GameState.screen == 2) {
            Phone.frame(Phone.NONE);
        }
        assertEquals(1, GameState.screen);
    }

    // 按住方向键走一格
    static void walk(int keys) {
        GameCanvas2.keyStates = keys;
        Phone.frame(Phone.NONE);
        GameCanvas2.keyStates = 0;
        for (int i = 0; i < 20; i++) {
            Phone.frame(Phone.NONE);
        }
    }

    static int tile(int x, int y) {
        return Level.tileAt(x, y);
    }

    @Test
    public void chooseLevelOneWalkBombPickUpGetHurtClearAndFindLevelTwoOpenAfterRestart() throws Exception {
        play(0);
        StageAssets hero = GameState.resources;
        assertEquals(2, hero.tileX);
        walk(RIGHT);
        assertEquals(3, hero.tileX);
        assertEquals(1, tile(4, 2));
        Phone.frame(53);
        walk(LEFT);
        walk(DOWN);
        for (int i = 0; i < 130; i++) {
            Phone.frame(Phone.NONE);
        }
        assertEquals("the blast broke the obstacle and showed the fire item", 40, tile(4, 2));
        assertEquals(3, GameState.lives);
        walk(UP);
        walk(RIGHT);
        walk(RIGHT);
        assertEquals(-1, tile(4, 2));
        assertEquals(2, Counter.firePower);
        walk(DOWN);
        walk(DOWN);
        walk(RIGHT);
        walk(RIGHT);
        walk(RIGHT);
        assertEquals(24, tile(hero.tileX, hero.tileY));
        for (int i = 0; i < 12 && GameState.lives == 3; i++) {
            Phone.frame(Phone.NONE);
        }
        assertEquals("the spikes cost a life", 2, GameState.lives);

        for (int i = 0; i < GameState.hud.goalTargets[0]; i++) {
            GameState.hud.addConditionValue(1);
        }
        Phone.frame(Phone.NONE);
        assertEquals(11, GameState.screen);
        assertEquals(1, StageMenu.unlockedLevel);
        assertEquals(3, GameState.levelStars[0]);

        StageMenu.unlockedLevel = 0;
        GameState.levelStars[0] = 0;
        GameCanvas2.loadRecords();
        GameCanvas.loadAll();
        assertEquals(1, StageMenu.unlockedLevel);
        assertEquals(3, GameState.levelStars[0]);
        assertTrue(GameState.levelScores[0] > 0);
    }

    @Test
    public void timeRunningOutShowsTheRetryPromptAndRetryReloadsTheStage() {
        play(0);
        panel().timeLimit = 0;
        Phone.frame(Phone.NONE);
        assertEquals(12, GameState.screen);
        Phone.frame(-6);
        assertEquals(2, GameState.screen);
    }

    @Test
    public void pastTheTrialLevelsChoosingALevelOpensThePurchaseInsteadOfTheStage() {
        StageMenu.unlockedLevel = 2;
        GameState.levelStars[0] = 3;
        Phone.game.changeState(6);
        Phone.frame(Phone.NONE);
        assertEquals(8, GameState.screen);
        GameState.hud.chapterOpened = true;
        GameState.hud.chooseLevel2 = 0;
        Phone.frame(-6);
        Phone.frame(Phone.NONE);
        assertEquals(203, GameCanvas.state);
        assertEquals(8, GameState.screen);
    }

    @Test
    public void theFlameStopsAtWallsAndAtTheFirstObstacleAndSetsOffOtherBombs() {
        Counter.firePower = 3;
        GameState.bombs = 2;
        play(0);
        walk(RIGHT);
        Phone.frame(53);
        walk(LEFT);
        Phone.frame(53);
        walk(DOWN);
        walk(DOWN);
        for (int i = 0; i < 65; i++) {
            Phone.frame(Phone.NONE);
        }
        assertEquals(40, tile(4, 2));
        assertEquals("behind the first obstacle", 1, tile(6, 2));
        assertEquals("the second bomb went off with the first", 41, tile(2, 4));
        assertEquals(3, tile(3, 3));
    }

    @Test
    public void aHitMakesTheHeroSafeForAWhileAndAShieldTakesTheHitInstead() {
        play(0);
        StageAssets hero = GameState.resources;
        hero.damage(1);
        hero.damage(1);
        assertEquals(2, GameState.lives);
        for (int i = 0; i < 45; i++) {
            Phone.frame(Phone.NONE);
        }
        GameState.bonusItems = 1;
        hero.damage(1);
        assertEquals(2, GameState.lives);
        assertEquals(0, GameState.bonusItems);
    }

    @Test
    public void losingTheLastLifeOffersARevivalThenTheRetryPrompt() {
        play(0);
        GameState.resources.damage(3);
        Phone.frame(Phone.NONE);
        assertEquals(12, GameState.screen);
        Phone.frame(Phone.NONE);
        assertEquals(203, GameCanvas.state);
        Phone.game.onDialogResult(false, 3);
        Phone.frame(Phone.NONE);
        assertEquals(6, GameCanvas.state);
        assertTrue(DialogUtil.isOpen());
        Phone.frame(-6);
        Phone.frame(Phone.NONE);
        assertFalse(DialogUtil.isOpen());
        Phone.frame(-7);
        assertEquals(8, GameState.screen);
    }

    @Test
    public void aBossStageChecksItsOtherGoalsWhileTheBossLivesAndPuffsRunOut() {
        StageMenu.unlockedLevel = 12;
        GameState.lifeLevel = 5;
        java.util.Arrays.fill(GameState.achievements, 1);
        play(11);
        GameState.hud.drawChallenge = false;
        panel().actors.addElement(new Boss(0, 60, 60, 1, 0));
        panel().actors.addElement(new Boss(0, 60, 60, 2, 0));
        for (int i = 0; i < 20; i++) {
            Phone.frame(Phone.NONE);
        }
        assertEquals(3, GameState.hud.goalTypes[0]);
        assertFalse(GameState.hud.tab[0]);
        assertTrue("the lives goal counts while the boss lives", GameState.hud.tab[1]);
        assertEquals(0, panel().actors.size());
        java.util.Arrays.fill(GameState.achievements, 0);
    }

    @Test
    public void mapTextGivesCodesHiddenThingsAndWallsOutsideTheMap() {
        play(0);
        Level map = new Level("# c\n3 3 3\n3 . 1/46\n3 23 99\n");
        GameCanvas.mainPanel.stage = map;
        assertEquals(3, map.tileMap.columns);
        assertEquals(3, map.tileMap.rows);
        assertEquals(-1, tile(2, 2));
        assertEquals(1, tile(3, 2));
        assertEquals(46, map.hidden[5]);
        assertEquals(99, tile(3, 3));
        assertEquals(3, tile(4, 3));
        assertEquals(3, tile(0, 1));
        panel().setState(2);
    }

    @Test
    public void everyLevelLoadsAndRunsItsMechanismsEnemiesAndBossWithoutError() {
        GameState.lifeLevel = 15;
        for (int level = 0; level < 30; level++) {
            GameState.level = level;
            panel().setState(2);
            panel().setState(1);
            GameState.hud.drawChallenge = false;
            for (int i = 0; i < 320 && GameState.screen == 1; i++) {
                GameCanvas2.keyCode = i % 40 == 0 ? 53 : Phone.NONE;
                GameCanvas2.keyStates = i % 80 < 40 ? RIGHT : DOWN;
                panel().handleKeys();
                panel().update();
                panel().updateCamera();
                panel().paint(Phone.g);
            }
        }
        GameCanvas2.keyStates = 0;
    }
}
