package com.tencent.mbox.cp;

/** Stand-in for the QQ MBox SDK answer: a code (0 = ok) and a message text. */
public class ResponseInfo {
    private int code;
    private String message;

    public ResponseInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
