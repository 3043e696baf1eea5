package com.tencent.mbox.cp;

/** Stand-in for the QQ MBox SDK record of the logged-in user; status 1 = in a challenge. */
public class UserInfo {
    public String uid;
    public String nickName;
    public String dataKey;
    public int score;
    public int status;
    public int level;
    public int age;
    public int sex;
}
