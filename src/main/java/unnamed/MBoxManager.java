package unnamed;

import com.tencent.mbox.MBoxClient;
import com.tencent.mbox.cp.InfoListener;
import com.tencent.mbox.cp.OppUserInfo;
import com.tencent.mbox.cp.PlayerInfo;
import com.tencent.mbox.cp.ResponseInfo;
import com.tencent.mbox.cp.UserInfo;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public final class MBoxManager implements InfoListener {
    public static int mode = 0;
    private boolean waiting = false;
    private static int operation = 0;
    private static long startTime = 0L;
    private EventListener handler = null;

    public UserInfo userInfo;
    public OppUserInfo oppUserInfo;
    public PlayerInfo[] players;

    public MBoxClient client = null;

    public MBoxManager(MIDlet midlet, Display display, Displayable displayable, int leftKey, int rightKey, int w, int h, EventListener eventListener, int productId, int channelId, String s) {
        client = new MBoxClient(midlet, display, displayable, this, 240, 320, -6, -7, productId, channelId, s);
        handler = eventListener;
    }

    public final void startOperation(int op) {
        operation = op;
        waiting = true;
        startTime = System.currentTimeMillis();
    }

    // reports an error once a pending request has waited 10 seconds
    public final void checkTimeout() {
        if (!waiting || System.currentTimeMillis() - startTime < 10000L) {
            return;
        }
        reportError(false);
    }

    public final void connect() {
        operation = 1;
        handler.setEnabled(false);
        try {
            client.startMBox(1, 10);
            System.out.println((new StringBuffer()).append("\ufffd\ufffd\u0333").append(client.isInForum()).append("   \ufffd\ufffd\u00bd\ufffd\ufffd").append(client.isLogin()).toString());
            return;
        } catch (Exception exception) {
            reportError(false);
            exception.printStackTrace();
        }
        return;
    }

    public final void openSession() {
        operation = 6;
        handler.setEnabled(false);
        client.startMBox(1, 12);
    }

    public final void uploadScore(int score, String dataKey, String dataValue, String ext) {
        operation = 2;
        handler.setEnabled(false);
        try {
            if (client.getUserInfo() == null || client.getUserInfo().status == 0) {
                client.uploadUserData(score, "", 0, 0, dataKey, dataValue, ext);
                System.out.println((new StringBuffer()).append("\u65E0\u6311\u6218\u4E0A\u4F20").toString());
            } else if (client.getUserInfo().status == 1) {
                client.uploadUserData(score, oppUserInfo.uid, oppUserInfo.score, 0, dataKey, dataValue, ext);
            }
            startOperation(2);
            return;
        } catch (Exception exception) {
            reportError(false);
        }
        return;
    }

    public final void requestRanking() {
        operation = 3;
        handler.setEnabled(false);
        MBoxManager.mode = 0;
        client.requestData(2005);
        startOperation(3);
    }

    private void reportError(boolean x) {
        handler.onResult(operation, true,
                operation == 1 ? "\u8BBF\u95EE\u8BBA\u575B\u5F02\u5E38"
                : operation == 3 ? "\u83B7\u53D6\u6392\u884C\u699C\u6570\u636E\u5F02\u5E38"
                : operation == 5 ? "\u91D1\u8C46\u652F\u4ED8\u5F02\u5E38"
                : operation == 4 ? "Q\u5E01\u652F\u4ED8\u5F02\u5E38"
                : operation == 2 ? "\u4E0A\u4F20\u79EF\u5206\u5F02\u5E38"
                : operation == 7 ? "\u83B7\u53D6\u6570\u636E\u5F02\u5E38" : "\u51FA\u9519\u5566");
        waiting = false;
        startTime = 0L;
    }

    public final void notify(int type, ResponseInfo responseInfo) {
        try {
            if (mode == 1) {
                handler.onResponse(type, responseInfo);
                return;
            }
            switch (type) {
                default:
                    return;

                case 1:
                case 3:
                case 4:
                case 12:
                case 13:
                    if (responseInfo.getCode() == 0) {
                        String msg = responseInfo.getMessage();
                        waiting = false;
                        handler.onResult(operation, false, msg);
                    } else {
                        reportError(false);
                    }
                    return;

                case 7:
                    if (responseInfo.getCode() == 0) {
                        userInfo = client.getUserInfo();
                        System.out.println((new StringBuffer()).append("\ufffd\ufffd\ufffd\ufffd:").append(userInfo.uid).append("\ufffd\u01f3\ufffd:").append(userInfo.nickName).append("\ufffd\ufffd\ufffd\ufffd:").append(userInfo.age).append("\ufffd\u0571\ufffd:").append(userInfo.sex).append("\ufffd\ufffd\ufffd\ufffd:").append(userInfo.score).toString());
                    }
                    return;

                case 8:
                    if (responseInfo.getCode() == 0) {
                        oppUserInfo = client.getOppUserInfo();
                    }
                    return;

                case 9:
                    if (responseInfo.getCode() == 0) {
                        players = client.getPlayersInfo();
                    }
                    return;

            }
        } catch (Exception exception) {
            return;
        }
    }
}
