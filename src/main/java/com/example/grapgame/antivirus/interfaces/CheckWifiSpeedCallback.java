package com.example.grapgame.antivirus.interfaces;

import java.math.BigDecimal;

/**
 * Receives the progress of a download speed test; speeds are in bit/s.
 */
public interface CheckWifiSpeedCallback {
    /**
     * May be called from a worker thread. The percent is cut to a whole number for display, so
     * 99.7 shows as 99.
     */
    void onProgressUpdate(float percent, BigDecimal speed);

    void onTestComplete(BigDecimal speed);

    /**
     * The message is shown to the user as given, for example "Connection refused".
     */
    void onError(String errorMessage);
}
