/*
 * Immutable pair of a speed number and its unit string, both fixed by the constructor.
 */
package com.xh.business_module.wifipower.module;

/**
 * 一次网速采样：数值和单位（b/s、kb/s）
 */
public class NetSpeedBean {
    /**
     * Holds no unit conversion, so the number only makes sense together with speedUnit.
     */
    private final int speed;
    private final String speedUnit;

    public NetSpeedBean(int speed, String speedUnit) {
        this.speed = speed;
        this.speedUnit = speedUnit;
    }

    public int getSpeed() {
        return speed;
    }

    public String getSpeedUnit() {
        return speedUnit;
    }
}
