package com.example.grapgame.antivirus.models;

import java.math.BigDecimal;

/**
 * One progress report of the speed test: percent done and the rate so far in bit/s.
 */
public class WifiSpeedUpdateModel {
    private final float percent;
    private final BigDecimal speed;

    /**
     * Speed is in bit/s. The screen divides it by 1,000,000 to show Mbit/s.
     */
    public WifiSpeedUpdateModel(float percent, BigDecimal speed) {
        this.percent = percent;
        this.speed = speed;
    }

    public float getPercent() {
        return percent;
    }

    public BigDecimal getSpeed() {
        return speed;
    }
}
