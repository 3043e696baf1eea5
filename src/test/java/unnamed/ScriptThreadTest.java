package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ScriptThreadTest {

    @Before
    public void boot() {
        DialogUtil.dismiss();
        TextUtil.paused = false;
        ScriptThread.reset();
        ScriptThread.load("/bomb");
    }

    @After
    public void closeMessage() {
        DialogUtil.dismiss();
    }

    private static void awaitEnd() throws InterruptedException {
        for (int i = 0; i < 300 && ScriptThread.isRunning(); i++) {
            Thread.sleep(10);
        }
        assertFalse(ScriptThread.isRunning());
        assertFalse(TextUtil.inputLocked);
    }

    @Test
    public void waitRunsOnTheScriptThread() throws Exception {
        long start = System.currentTimeMillis();
        TextUtil.callHandler("wait(300) DO('msg', 'done', 5)");
        assertTrue(System.currentTimeMillis() - start < 200);
        assertTrue(ScriptThread.isRunning());
        assertTrue(TextUtil.inputLocked);
        TextUtil.callHandler("DO('msg', 'overlap', 5)");
        Thread.sleep(50);
        assertFalse(DialogUtil.isOpen());
        awaitEnd();
        assertTrue(System.currentTimeMillis() - start >= 300);
        assertTrue(DialogUtil.isOpen());
    }

    @Test
    public void waitHoldsWhilePaused() throws Exception {
        TextUtil.paused = true;
        TextUtil.callHandler("wait(20) DO('msg', 'done', 5)");
        Thread.sleep(200);
        assertTrue(ScriptThread.isRunning());
        TextUtil.paused = false;
        awaitEnd();
        assertTrue(DialogUtil.isOpen());
    }

    @Test
    public void scriptErrorIsReportedAndTheGameGoesOn() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            TextUtil.callHandler("DO('fly')");
            awaitEnd();
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString(), printed.toString().indexOf("script error: ") >= 0);
        TextUtil.callHandler("ThankForbuy()");
        awaitEnd();
        assertTrue(DialogUtil.isOpen());
    }

    private static void unpaid() {
        try {
            RecordStore.deleteRecordStore("zhadanr_v1aQQ");
        } catch (Exception none) {
        }
        GameCanvas.menu = new ScoreRankScreen(Phone.game);
    }

    @Test
    public void thankForbuyShowsAfterAPaidActivationInPlay() throws Exception {
        Phone.boot();
        unpaid();
        boolean activated = GameState.activated;
        int unlocked = StageMenu.unlockedLevel;
        GameState.activated = false;
        StageMenu.unlockedLevel = 1;
        GameplayTest.play(1);
        SmsBilling.answer(1);
        try {
            GameCanvas.mainPanel.levelComplete = true;
            Phone.frame(Phone.NONE);
            assertEquals(203, GameCanvas.state);
            Phone.frame(-6);
            for (int i = 0; i < 100 && Phone.field(GameCanvas.menu, "pendingAction").equals(5); i++) {
                Thread.sleep(10);
            }
            Phone.frame(-6);
            assertTrue(ScriptThread.isRunning());
            awaitEnd();
        } finally {
            SmsBilling.answer(-1);
            unpaid();
            GameState.activated = activated;
            StageMenu.unlockedLevel = unlocked;
        }
        Field message = DialogUtil.class.getDeclaredField("message");
        message.setAccessible(true);
        assertEquals("感谢您购买正版！祝您游戏愉快！", message.get(null));
        assertTrue(DialogUtil.isOpen());
    }
}
