package com.example.grapgame.antivirus.interfaces;

/**
 * Receives the progress of a RAM boost or junk clean task.
 */
public interface BoostRamCallback {
    /**
     * Progress is shown as a percentage, so it runs from 0 to 100.
     */
    void onProgressUpdate(int progress);

    /**
     * BoostRamActivity stores the boost time here, so calling it again restarts the 36 second
     * window.
     */
    void onComplete();
}
