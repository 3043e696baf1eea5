package unnamed;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import st.STA;

public class PurchaseTest {

    @Before
    public void freshBilling() throws Exception {
        Phone.boot();
        try {
            RecordStore.deleteRecordStore("zhadanr_v1aQQ");
        } catch (Exception none) {
        }
        GameCanvas.menu = new ScoreRankScreen(Phone.game);
        GameState.activated = false;
    }

    @After
    public void unpaid() {
        SmsBilling.answer(-1);
        Phone.props.put("FeeMode", "1");
    }

    private void sendFor(int item) throws Exception {
        assertTrue(GameCanvas.menu.trySend(item));
        Phone.frame(Phone.NONE);
        assertEquals(203, GameCanvas.state);
        Phone.frame(-6);
        answered();
    }

    // the send runs on its own thread; 发送中.. shows until it answers
    private static void answered() throws Exception {
        assertEquals(5, Phone.field(GameCanvas.menu, "pendingAction"));
        while (Phone.field(GameCanvas.menu, "pendingAction").equals(Integer.valueOf(5))) {
            Thread.sleep(20);
        }
    }

    @Test
    public void unpaidSendShowsFailureGrantsNothingAndTheGateStays() throws Exception {
        sendFor(0);
        assertEquals(11, Phone.field(GameCanvas.menu, "pendingAction"));
        Phone.frame(-7);
        Phone.frame(Phone.NONE);
        assertEquals(6, GameCanvas.state);
        assertFalse(GameState.activated);
        assertTrue(GameCanvas.menu.trySend(0));
    }

    @Test
    public void paidAnswerGrantsActivationAndSaves() throws Exception {
        SmsBilling.answer(1);
        sendFor(0);
        assertEquals(12, Phone.field(GameCanvas.menu, "pendingAction"));
        int fragments = GameState.fragments;
        Phone.frame(-6);
        Phone.frame(Phone.NONE);
        assertEquals(6, GameCanvas.state);
        assertTrue(GameState.activated);
        assertEquals(fragments + 500, GameState.fragments);
        GameState.activated = false;
        GameCanvas.loadAll();
        assertTrue(GameState.activated);
        assertFalse(new ScoreRankScreen(Phone.game).trySend(0));
    }

    @Test
    public void twoSmsItemWantsTheSecondBeforeGranting() throws Exception {
        Phone.props.remove("FeeMode");
        GameConfig.SMS_ReqCount_OfCharge[0] = 2;
        GameCanvas.menu = new ScoreRankScreen(Phone.game);
        SmsBilling.answer(1);
        sendFor(0);
        assertEquals(10, Phone.field(GameCanvas.menu, "pendingAction"));
        assertFalse(GameState.activated);
        assertTrue(new ScoreRankScreen(Phone.game).trySend(0));
        Phone.frame(-6);
        answered();
        assertEquals(12, Phone.field(GameCanvas.menu, "pendingAction"));
        GameConfig.SMS_ReqCount_OfCharge[0] = 1;
    }

    @Test
    public void consumablesCanBeBoughtAgain() throws Exception {
        SmsBilling.answer(1);
        int fragments = GameState.fragments;
        sendFor(2);
        Phone.frame(-6);
        assertEquals(fragments + 50000, GameState.fragments);
        assertTrue(GameCanvas.menu.trySend(2));
    }

    @Test
    public void smsSettingsMustPassTheirDigest() {
        AppEventListener sms = PaymentFactory.create(GameCanvas.menu, 0);
        assertEquals(0, sms.initialize(STA.midlet));
        String chid = Phone.props.put("CHID", "0fc48917NjQ=04");
        assertEquals(-12, sms.initialize(STA.midlet));
        Phone.props.put("CHID", chid);
        String dest = Phone.props.remove("DEST");
        assertEquals(-11, sms.initialize(STA.midlet));
        Phone.props.put("DEST", dest);
    }
}
