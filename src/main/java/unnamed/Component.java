package unnamed;

/**
 * Base of the two billing backends (AppConfig: SMS; AppPropertyReader: per-fee billing), an
 * AppEventListener: initialize(MIDlet) reads the backend's .jad settings, onMessage(number, content)
 * sends an SMS order, onCommand(pricePerSms, feeId, sequence) pays one fee.
 * The sending itself is done by SmsBilling, the billing stand-in, which answers -1 (not paid).
 * ScoreRankScreen pauses the frame loop (GameCanvas2.setRunning(false)) before it sends; when the
 * send is over the backend resumes it with GameCanvas2.setRunning(true) and only then reports the
 * answer to the Context (handleCommand(1) paid / handleCommand(-1) failed), so that the success
 * and failure screens run.
 */
public abstract class Component implements AppEventListener {
    protected Context context;
    public String netSp;
    public String netPCode;

    public Component(Context context) {
        this.context = context;
    }

    public void onMessage(String number, String content) {
        report(SmsBilling.send(number, content));
    }

    public void onCommand(int pricePerSms, String feeId, String sequence) {
        report(SmsBilling.send(netSp, feeId + sequence + pricePerSms));
    }

    private void report(int result) {
        GameCanvas2.setRunning(true);
        context.handleCommand(result);
    }
}
