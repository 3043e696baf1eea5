package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class OnlineTest {

    @Before
    public void freshService() throws Exception {
        Phone.boot();
        System.setProperty("mbox.delay", "0");
        System.setProperty("mbox.players", "20001,Alice,1200");
        GameCanvas.menu = new ScoreRankScreen(Phone.game);
    }

    @After
    public void answering() {
        System.clearProperty("mbox.silent");
        System.clearProperty("mbox.players");
    }

    private static void enter(int state) {
        Phone.game.changeState(state);
        Phone.frame(Phone.NONE);
        assertEquals(state, GameCanvas.state);
    }

    private static String[] ranking() throws Exception {
        GameCanvas.menu.openRanking(0);
        Phone.frame(Phone.NONE);
        Phone.frame(Phone.NONE);
        return (String[]) Phone.field(GameCanvas.menu, "lines");
    }

    private static void timeOut() throws Exception {
        Field started = MBoxManager.class.getDeclaredField("startTime");
        started.setAccessible(true);
        started.set(null, System.currentTimeMillis() - 10001);
        Phone.frame(Phone.NONE);
    }

    @Test
    public void scoreUploadedFromTheStageCardShowsInTheRanking() throws Exception {
        GameplayTest.play(0);
        StageMenu.stageScore = 3000;
        GameCanvas.mainPanel.setState(11);
        for (int i = 0; i < 60; i++) {
            Phone.frame(Phone.NONE);
        }
        Phone.frame(-7);
        Phone.frame(Phone.NONE);
        assertEquals(60001, GameCanvas.state);
        System.setProperty("mbox.silent", "true");
        Phone.frame(-6);
        timeOut();
        assertEquals(2, Phone.field(GameCanvas.menu, "uiState"));
        System.clearProperty("mbox.silent");
        Phone.frame(-6);
        assertEquals(3, Phone.field(GameCanvas.menu, "uiState"));
        assertArrayEquals(new String[] {"3000|QQ\u73a9\u5bb6", "1200|Alice"}, ranking());
    }

    @Test
    public void emptyRankingSaysSo() throws Exception {
        System.clearProperty("mbox.players");
        GameCanvas.menu = new ScoreRankScreen(Phone.game);
        assertEquals("\u65e0\u6392\u884c\u699c\u6570\u636e", ranking()[0]);
    }

    @Test
    public void onlyASilentServiceTimesOutAfterTenSeconds() throws Exception {
        System.setProperty("mbox.delay", "20");
        ranking();
        Thread.sleep(300);
        timeOut();
        ((MBoxManager) Phone.field(GameCanvas.menu, "qqClient")).checkTimeout();
        assertEquals("1200|Alice", ((String[]) Phone.field(GameCanvas.menu, "lines"))[0]);
        System.setProperty("mbox.delay", "0");
        System.setProperty("mbox.silent", "true");
        ranking();
        assertEquals(1, Phone.field(GameCanvas.menu, "pendingMode"));
        timeOut();
        assertEquals("\u83b7\u53d6\u6392\u884c\u699c\u6570\u636e\u5f02\u5e38", ((String[]) Phone.field(GameCanvas.menu, "lines"))[0]);
    }

    @Test
    public void loginListChallengeAndGiveUp() throws Exception {
        enter(60002);
        Phone.frame(-6);
        Phone.frame(Phone.NONE);
        Phone.frame(Phone.NONE);
        assertEquals(60003, GameCanvas.state);
        assertEquals(1, Phone.field(GameCanvas.menu, "loadState"));
        Phone.frame(-6);
        Phone.frame(Phone.NONE);
        assertEquals(60004, GameCanvas.state);
        assertEquals(1, Phone.field(GameCanvas.menu, "challengeState"));
        MBoxManager box = (MBoxManager) Phone.field(GameCanvas.menu, "qqClient");
        assertEquals("Alice", box.oppUserInfo.nickName);
        Phone.frame(-7);
        Phone.frame(-6);
        assertEquals(3, Phone.field(GameCanvas.menu, "challengeState"));
        Phone.frame(-7);
        Phone.frame(Phone.NONE);
        assertEquals(60005, GameCanvas.state);
        assertEquals(1, Phone.field(GameCanvas.menu, "giveupState"));
    }

    @Test
    public void gameCenterAndMoreGamesOpenTheirPagesAndEnd() throws Exception {
        Phone.requests.clear();
        enter(201);
        assertEquals("http://localhost/gamecenter", Phone.requests.get(0));
        assertTrue(Phone.destroyed);
        enter(202);
        Phone.frame(-5);
        Phone.frame(-7);
        Phone.frame(Phone.NONE);
        assertFalse(DialogUtil.isOpen());
        assertEquals(202, GameCanvas.state);
        Phone.frame(-5);
        Phone.frame(-6);
        Phone.frame(Phone.NONE);
        Phone.frame(Phone.NONE);
        assertEquals(204, GameCanvas.state);
        assertTrue(Phone.requests.get(1).startsWith("http://localhost/moregame/"));
        GameCanvas2.setRunning(true);
        Phone.newMidlet();
    }
}
