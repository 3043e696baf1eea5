package unnamed;

/**
 * Base of the two billing backends (AppConfig: SMS; AppPropertyReader: per-fee billing), an
 * AppEventListener: initialize(MIDlet) reads the backend's .jad settings, onMessage(number, content)
 * sends an SMS order, onCommand(pricePerSms, feeId, sequence) pays one fee.
 * The sending itself is done by SmsBilling, the billing stand-in, which answers -1 (not paid).
 * An SMS send blocks until the network answers, so it runs on its own thread while the game shows
 * 发送中... ScoreRankScreen stops taking keys (GameCanvas2.setRunning(false)) before it sends; when the
 * send is over the backend takes keys again with GameCanvas2.setRunning(true) and then reports the
 * answer to the Context (handleCommand(1) paid / handleCommand(-1) failed).
 */
public abstract class Component implements AppEventListener, Runnable {
    protected Context context;
    public String netSp;
    public String netPCode;

    public Component(Context context) {
        this.context = context;
    }

    private String number;
    private String content;

    public void onMessage(String number, String content) {
        send(number, content);
    }

    public void onCommand(int pricePerSms, String feeId, String sequence) {
        send(netSp, feeId + sequence + pricePerSms);
    }

    private void send(String to, String text) {
        number = to;
        content = text;
        new Thread(this).start();
    }

    public void run() {
        int result = SmsBilling.send(number, content);
        GameCanvas2.setRunning(true);
        context.handleCommand(result);
    }
}
