/*
 * Immutable unpacking progress message: a type code and its text.
 */
package com.xh.commbean;

/**
 * 解压进度消息：type 1 进度，2 出错，3 完成
 */
public class MsgInfo {

    public final int type;
    public final String msg;

    public MsgInfo(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }
}
