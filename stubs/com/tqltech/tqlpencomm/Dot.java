// Stand-in for the TQL smart-pen SDK (com.tqltech.tqlpencomm), which no registry serves:
// one pen sample as the SDK hands it to TQLPenListener.
package com.tqltech.tqlpencomm;

public class Dot {
    public static final int DOWN = 0, MOVE = 1, UP = 2;

    //笔sn码
    public String pen = "";
    public int type;
    public int x;
    public int y;
    public int force;

    @Override
    public String toString() {
        return "Dot{type=" + type + ", x=" + x + ", y=" + y + ", force=" + force + '}';
    }
}
