package com.tencent.mbox;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import com.tencent.mbox.cp.InfoListener;
import com.tencent.mbox.cp.OppUserInfo;
import com.tencent.mbox.cp.PlayerInfo;
import com.tencent.mbox.cp.ResponseInfo;
import com.tencent.mbox.cp.UserInfo;

/**
 * Stand-in for the QQ MBox client SDK (Tencent's QQ game community service, not obtainable).
 * It plays the service in memory, per client: the players it holds are the ones that uploaded
 * scores to it, plus any named by the system property mbox.players ("uid,nick,score;uid,nick,score",
 * other phones' players). It answers every request through InfoListener.notify, after
 * mbox.delay ms (default 500; 0 = at once, on the caller's thread) as a network service would.
 * mbox.silent=true makes it never answer (to see the game's 10 s timeout).
 * The phone's QQ account is mbox.uid / mbox.nick (default 10001 / QQ玩家): uploads are kept under it,
 * and login (page 17) signs it in (the player screens need that).
 * The forum (page 10) and community (page 12) show a plain screen listing the players; 返回 gives
 * the display back to the game.
 * Answer types: 1 forum, 3 ranking ("score|nick|#|score|nick", "null" when empty), 4 upload,
 * 7 login, 8 opponent info, 9 player list, 10 join challenge (-1 = already challenging),
 * 11 give up, 12 community. Player list tabs: 1 all others, 2 rivals (in a challenge with me),
 * 3 nearest score, 4 best score.
 */
public class MBoxClient implements CommandListener {
    private Display display;
    private Displayable canvas;
    private InfoListener listener;
    private Vector players = new Vector();
    private String[] me;
    private PlayerInfo[] list = new PlayerInfo[0];
    private int page;
    // a player record: uid, nick, score, dataKey, dataValue, level, opponent uid (null = none)
    private static final int UID = 0, NICK = 1, SCORE = 2, KEY = 3, VALUE = 4, LEVEL = 5, OPP = 6;

    public MBoxClient(MIDlet midlet, Display display, Displayable canvas, InfoListener listener, int w, int h, int leftKey, int rightKey, int productId, int channelId, String s) {
        this.display = display;
        this.canvas = canvas;
        this.listener = listener;
        String seed = System.getProperty("mbox.players");
        while (seed != null && seed.length() > 0) {
            int end = seed.indexOf(';') < 0 ? seed.length() : seed.indexOf(';');
            String p = seed.substring(0, end);
            seed = end < seed.length() ? seed.substring(end + 1) : null;
            int a = p.indexOf(','), b = p.lastIndexOf(',');
            record(p.substring(0, a), p.substring(a + 1, b))[SCORE] = p.substring(b + 1);
        }
    }

    private String[] record(String uid, String nick) {
        for (int i = 0; i < players.size(); i++) {
            String[] r = (String[]) players.elementAt(i);
            if (r[UID].equals(uid)) {
                return r;
            }
        }
        String[] r = new String[] { uid, nick, "0", "", "", "0", null };
        players.addElement(r);
        return r;
    }

    private static int score(String[] r) {
        return Integer.parseInt(r[SCORE]);
    }

    private void answer(final int type, final int code, final String message) {
        if ("true".equals(System.getProperty("mbox.silent"))) {
            return;
        }
        final int delay = Integer.parseInt(property("mbox.delay", "500"));
        if (delay == 0) {
            listener.notify(type, new ResponseInfo(code, message));
            return;
        }
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                }
                listener.notify(type, new ResponseInfo(code, message));
            }
        }.start();
    }

    // the phone's QQ account
    private String[] account() {
        return record(property("mbox.uid", "10001"), property("mbox.nick", "QQ\u73a9\u5bb6"));
    }

    // System.getProperty(key) only: in MicroEmulator a MIDlet's classes get the CLDC System
    private static String property(String key, String otherwise) {
        String value = System.getProperty(key);
        return value == null ? otherwise : value;
    }

    public void startMBox(int connection, int page) {
        if (page == 17) {
            me = account();
            answer(7, 0, "");
            return;
        }
        this.page = page;
        Form form = new Form(page == 10 ? "QQ\u8bba\u575b" : "QQ\u793e\u533a");
        for (int i = 0; i < players.size(); i++) {
            String[] r = (String[]) players.elementAt(i);
            form.append(r[NICK] + "  " + r[SCORE] + "\u5206\n");
        }
        if (players.size() == 0) {
            form.append("\u6682\u65e0\u73a9\u5bb6");
        }
        form.addCommand(new Command("\u8fd4\u56de", Command.BACK, 1));
        form.setCommandListener(this);
        display.setCurrent(form);
    }

    public void commandAction(Command c, Displayable d) {
        display.setCurrent(canvas);
        int type = page == 10 ? 1 : 12;
        page = 0;
        answer(type, 0, "");
    }

    public boolean isInForum() {
        return page != 0;
    }

    public boolean isLogin() {
        return me != null;
    }

    public void uploadUserData(int score, String oppUid, int oppScore, int x, String dataKey, String dataValue, String ext) {
        String[] r = account();
        if (score >= score(r)) {
            r[SCORE] = "" + score;
            r[KEY] = dataKey;
            r[VALUE] = dataValue;
        }
        r[LEVEL] = "" + (Integer.parseInt(r[LEVEL]) + 1);
        String text = "\u4e0a\u4f20\u6210\u529f\uff01\u672c\u6b21\u79ef\u5206" + score + "\uff0c\u6700\u9ad8\u79ef\u5206" + r[SCORE];
        if (oppUid.length() > 0 && oppUid.equals(r[OPP])) {
            text = text + (score > oppScore ? "\uff0c\u6311\u6218\u6210\u529f\uff01" : "\uff0c\u6311\u6218\u5931\u8d25\uff01");
            r[OPP] = null;
        }
        answer(4, 0, text);
    }

    public void requestData(int what) {
        if (what == 2005) {
            Vector v = sorted(null);
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < v.size(); i++) {
                String[] r = (String[]) v.elementAt(i);
                sb.append(i == 0 ? "" : "|#|").append(r[SCORE]).append('|').append(r[NICK]);
            }
            answer(3, 0, v.size() == 0 ? "null" : sb.toString());
        } else if (what == 1002) {
            answer(8, getOppUserInfo() == null ? -1 : 0, "");
        }
    }

    // the players sorted by best score, or by nearness to my score when near != null; me left out when near != null
    private Vector sorted(String[] near) {
        Vector v = new Vector();
        for (int i = 0; i < players.size(); i++) {
            String[] r = (String[]) players.elementAt(i);
            if (r == near) {
                continue;
            }
            int k = key(r, near);
            int j = v.size();
            while (j > 0 && k < key((String[]) v.elementAt(j - 1), near)) {
                j--;
            }
            v.insertElementAt(r, j);
        }
        return v;
    }

    // the sort key of sorted(near): the lower, the earlier
    private static int key(String[] r, String[] near) {
        return near == null ? -score(r) : Math.abs(score(r) - score(near));
    }

    public void requestPlayerInfo(int tab, int count, int pageNo) {
        if (me == null) {
            answer(9, -1, "");
            return;
        }
        Vector v;
        if (tab == 1 || tab == 2) {
            v = new Vector();
            for (int i = 0; i < players.size(); i++) {
                String[] r = (String[]) players.elementAt(i);
                if (r != me && (tab == 1 || r[UID].equals(me[OPP]) || me[UID].equals(r[OPP]))) {
                    v.addElement(r);
                }
            }
        } else {
            v = sorted(tab == 3 ? me : null);
        }
        v.removeElement(me);
        int from = (pageNo - 1) * count;
        int n = Math.max(0, Math.min(count, v.size() - from));
        list = new PlayerInfo[n];
        for (int i = 0; i < n; i++) {
            String[] r = (String[]) v.elementAt(from + i);
            list[i] = new PlayerInfo();
            list[i].uid = r[UID];
            list[i].nickName = r[NICK];
            list[i].score = score(r);
            list[i].dataKey = r[KEY];
            list[i].dataValue = r[VALUE];
        }
        answer(9, 0, "");
    }

    public void joinChallenge(String uid, String dataValue, int score) {
        if (me == null || uid.equals(me[UID])) {
            answer(10, -2, "");
        } else if (me[OPP] != null) {
            answer(10, -1, "");
        } else {
            me[OPP] = uid;
            answer(10, 0, "");
        }
    }

    public void giveupChallenge(String uid) {
        if (me != null && uid.equals(me[OPP])) {
            me[OPP] = null;
            answer(11, 0, "");
        } else {
            answer(11, -1, "");
        }
    }

    public UserInfo getUserInfo() {
        if (me == null) {
            return null;
        }
        UserInfo u = new UserInfo();
        u.uid = me[UID];
        u.nickName = me[NICK];
        u.score = score(me);
        u.dataKey = me[KEY];
        u.level = Integer.parseInt(me[LEVEL]);
        u.status = me[OPP] == null ? 0 : 1;
        return u;
    }

    public OppUserInfo getOppUserInfo() {
        if (me == null || me[OPP] == null) {
            return null;
        }
        String[] r = record(me[OPP], "");
        OppUserInfo o = new OppUserInfo();
        o.uid = r[UID];
        o.nickName = r[NICK];
        o.score = score(r);
        o.dataKey = r[KEY];
        o.level = Integer.parseInt(r[LEVEL]);
        return o;
    }

    public PlayerInfo[] getPlayersInfo() {
        return list;
    }
}
