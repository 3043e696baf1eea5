package com.tencent.mbox.cp;

/** Stand-in for the QQ MBox SDK callback: the service answers every request through notify(type, info). */
public interface InfoListener {

    void notify(int type, ResponseInfo info);
}
