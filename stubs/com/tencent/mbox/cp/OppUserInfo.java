package com.tencent.mbox.cp;

/** Stand-in for the QQ MBox SDK record of the user's challenge opponent. */
public class OppUserInfo {
    public String uid;
    public String nickName;
    public String dataKey;
    public int score;
    public int level;
}
