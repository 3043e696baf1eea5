package unnamed;

import com.tencent.mbox.cp.ResponseInfo;

/**
 * What MBoxManager reports the QQ MBox service's answers to (ScoreRankScreen).
 * setEnabled(false) is called when a request leaves; onResult's second argument is true for an
 * error (the message is then the error text); onResponse gets the raw answers while MBoxManager.mode == 1.
 */
public interface EventListener {

    public void setEnabled(boolean enabled);

    public void onResult(int operation, boolean isError, String message);

    public void onResponse(int type, ResponseInfo info);
}
