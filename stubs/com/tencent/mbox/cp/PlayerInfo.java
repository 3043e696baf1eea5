package com.tencent.mbox.cp;

/** Stand-in for the QQ MBox SDK record of one player in a player list. */
public class PlayerInfo {
    public String uid;
    public String nickName;
    public String dataKey;
    public String dataValue;
    public int score;
}
