package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class InStageTest {

    @Before
    public void inLevelOne() throws Exception {
        new GameplayTest().newPlayer();
        for (int i = 0; i < GameState.achievements.length; i++) {
            GameState.achievements[i] = 0;
        }
        StageMenu.killCount = 0;
        StageMenu.comboKills = 0;
        GameplayTest.play(0);
        frames(6);
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            Phone.frame(Phone.NONE);
        }
    }

    @Test
    public void pauseMenuStopsTheClockAndItsItemsLeadOnAndBack() throws Exception {
        Phone.frame(-6);
        assertEquals(3, GameState.screen);
        long stopped = TextUtil.elapsedMillis();
        Thread.sleep(30);
        frames(1);
        assertEquals(stopped, TextUtil.elapsedMillis());
        Phone.frame(-2);
        Phone.frame(-6);
        assertEquals("本关任务", 17, GameState.screen);
        Phone.frame(-6);
        assertEquals(1, GameState.screen);
        Thread.sleep(30);
        assertTrue(TextUtil.elapsedMillis() > stopped);
        Phone.frame(-6);
        Phone.frame(-2);
        Phone.frame(-2);
        Phone.frame(53);
        assertEquals("成就一览", 6, GameState.screen);
        Phone.frame(-7);
        assertEquals(1, GameState.screen);
        Phone.frame(-6);
        Phone.frame(-1);
        Phone.frame(-6);
        assertEquals("退出本关 asks first", 3, GameState.screen);
        assertTrue(DialogUtil.isOpen());
        frames(1);
        Phone.frame(-6);
        frames(1);
        assertEquals(8, GameState.screen);
    }

    // 商店里从顶上往下数到第 index 个道具并按确认
    static void buy(int index) {
        Phone.frame(-7);
        assertEquals(7, GameState.screen);
        for (int i = 0; i < index; i++) {
            Phone.frame(-2);
        }
        Phone.frame(-6);
        assertTrue(DialogUtil.isOpen());
        frames(1);
        Phone.frame(-6);
        frames(1);
    }

    @Test
    public void shopRefusesWithTooFewFragmentsAndABoughtStatShowsInPlay() {
        buy(5);
        assertEquals(0, GameState.fragments);
        assertEquals(1, Counter.firePower);
        assertTrue("the code's message", DialogUtil.isOpen());
        Phone.frame(-6);
        frames(1);
        Phone.frame(-7);
        assertEquals(1, GameState.screen);

        GameState.fragments = 1000;
        buy(5);
        assertEquals(200, GameState.fragments);
        assertEquals(2, Counter.firePower);
        Phone.frame(-6);
        frames(1);
        Phone.frame(-7);
        assertEquals(1, GameState.screen);
        assertEquals(2, Counter.getFirePower());
    }

    static Entity enemy(int n) {
        GameState panel = GameCanvas.mainPanel;
        for (int i = 0; i < panel.markerCount; i++) {
            if (panel.markers[i].seqType == 23 && n-- == 0) {
                return panel.markers[i];
            }
        }
        return null;
    }

    // 火焰盖住小怪所在的格和左右两格（它每帧走 8 像素）
    static void burnUnder(Entity e) {
        Tiles map = GameCanvas.mainPanel.stage.tileMap;
        int cell = (e.pixelY / map.tileHeight - 1) * map.columns + (e.pixelX + map.tileWidth / 2) / map.tileWidth - 1;
        for (int i = cell - 1; i <= cell + 1; i++) {
            GameState.resources.blast[i] = 12;
        }
    }

    @Test
    public void killingAnEnemyEarnsTheFirstAchievementWhichPopsUpAndIsSaved() {
        Entity e = enemy(0);
        burnUnder(e);
        frames(1);
        assertFalse(23 == Level.tileAt(e.tileX, e.tileY));
        assertEquals(1, StageMenu.killCount);
        assertEquals(9, GameState.screen);
        assertEquals(1, GameState.achievements[0]);
        GameState.achievements[0] = 0;
        GameCanvas.loadAll();
        assertEquals(1, GameState.achievements[0]);
        for (int i = 0; i < 200 && GameState.screen == 9; i++) {
            Phone.frame(Phone.NONE);
        }
        assertEquals(1, GameState.screen);
        assertTrue("names the achievement", DialogUtil.isOpen());
    }

    @Test
    public void oneBlastKillingTwoEnemiesCountsAsTwoAtOnceAndShowsTheComboHint() {
        GameState.achievements[0] = 1;
        GameState.achievements[6] = 1;
        GameplayTest.play(1);
        burnUnder(enemy(0));
        burnUnder(enemy(1));
        frames(4);
        assertEquals(2, StageMenu.comboKills);
        assertTrue(GameState.hud.showComboHint);
        assertEquals(2, StageMenu.currentCombo);
    }
}
