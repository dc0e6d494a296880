package com.example.grapgame.antivirus.models;

/**
 * One step of a device scan: how far it is, what it is doing, and whether a threat was seen yet.
 */
public class ProgressUpdateModel {
    /**
     * Shown as a whole-number percentage, so the fraction is dropped.
     */
    private final float percentage;
    private final String message;
    private final boolean hasDetectedThreat;

    /**
     * All fields are final, so each step gets a new instance rather than being updated in place.
     */
    public ProgressUpdateModel(float percentage, String message, boolean hasDetectedThreat) {
        this.percentage = percentage;
        this.message = message;
        this.hasDetectedThreat = hasDetectedThreat;
    }

    public float getPercentage() {
        return percentage;
    }

    public String getMessage() {
        return message;
    }
}
