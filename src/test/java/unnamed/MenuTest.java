package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** The main menu's screens: settings, help pages, achievements, exit. */
public class MenuTest {

    @Before
    public void atTheMenu() throws Exception {
        Phone.boot();
        DialogUtil.dismiss();
        Phone.game.changeState(2);
        Phone.frame(Phone.NONE);
        for (int i = 0; i < 10; i++) {
            Phone.frame(Phone.NONE);
        }
    }

    // moves the cursor down n rows from the top item and chooses
    private static void choose(int down) {
        while (((Integer) field("cursorIndex")).intValue() != 0) {
            Phone.frame(-1);
        }
        for (int i = 0; i < down; i++) {
            Phone.frame(-2);
        }
        Phone.frame(-5);
        Phone.frame(Phone.NONE);
    }

    private static Object field(String name) {
        try {
            return Phone.field(Phone.game, name);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void volumeStaysWithinZeroToFiveAndIsRestoredAtTheNextStart() throws Exception {
        choose(2);
        assertEquals(14, GameCanvas.state);
        for (int i = 0; i < 7; i++) {
            Phone.frame(-3);
        }
        assertEquals(0, GameCanvas.volumeLevel);
        for (int i = 0; i < 7; i++) {
            Phone.frame(54);
        }
        assertEquals(5, GameCanvas.volumeLevel);
        Phone.frame(-6);
        Phone.frame(Phone.NONE);
        assertEquals(2, GameCanvas.state);
        GameCanvas.volumeLevel = 1;
        GameCanvas.firstRun = false;
        Phone.game.enterState(35);
        assertEquals(5, GameCanvas.volumeLevel);
    }

    @Test
    public void helpPagesTurnWithinTheirRangeAndBackReturnsToTheMenu() {
        choose(6);
        assertEquals(3, GameCanvas.state);
        assertTrue(GameCanvas.pageCount > 1);
        Phone.frame(-3);
        assertEquals(1, GameCanvas.page);
        for (int i = 0; i <= GameCanvas.pageCount; i++) {
            Phone.frame(-4);
        }
        assertEquals(GameCanvas.pageCount, GameCanvas.page);
        Phone.frame(-7);
        Phone.frame(Phone.NONE);
        assertEquals(2, GameCanvas.state);
    }

    @Test
    public void achievementsShowTheSavedCountsAndGoBack() {
        StageMenu.killCount = 7;
        GameCanvas.saveRecords();
        StageMenu.killCount = 0;
        GameCanvas.loadAll();
        choose(1);
        assertEquals(15, GameCanvas.state);
        assertEquals(7, StageMenu.killCount);
        Phone.frame(-7);
        Phone.frame(Phone.NONE);
        assertEquals(2, GameCanvas.state);
    }

    @Test
    public void exitAsksFirstNoStaysYesGoesOn() {
        choose(8);
        assertTrue(DialogUtil.isOpen());
        Phone.frame(-7);
        Phone.frame(Phone.NONE);
        assertFalse(DialogUtil.isOpen());
        assertEquals(2, GameCanvas.state);
        Phone.frame(-5);
        Phone.frame(Phone.NONE);
        assertTrue(DialogUtil.isOpen());
        Phone.frame(-6);
        Phone.frame(Phone.NONE);
        Phone.frame(Phone.NONE);
        assertEquals(200, GameCanvas.state);
    }
}
