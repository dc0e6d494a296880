package com.example.grapgame.antivirus.interfaces;

import com.example.grapgame.antivirus.models.ProgressUpdateModel;
import com.example.grapgame.antivirus.models.ScanDeviceResultModel;

/**
 * Receives the steps and the result of a device scan.
 */
public interface ScanDeviceCallback {
    /**
     * Called once for each scan step, in the order the steps are shown on screen.
     */
    void onProgressUpdate(ProgressUpdateModel progressUpdateModel);

    /**
     * Called only once, even when the scan was cancelled.
     */
    void onDeviceScanComplete(ScanDeviceResultModel scanDeviceResultModel);
}
