package com.example.grapgame.antivirus.interfaces;

import com.example.grapgame.antivirus.models.ScanResultsForUserModel;

/**
 * Receives the Ignore and Resolve taps on a scan finding.
 */
public interface IgnoreResolveCallback {
    /**
     * Hides the finding without acting on it.
     */
    void onIgnoreClicked(ScanResultsForUserModel scanResultsForUserModel);

    /**
     * The model carries the package name or file path that the resolve action needs.
     */
    void onResolveClicked(ScanResultsForUserModel scanResultsForUserModel);
}
