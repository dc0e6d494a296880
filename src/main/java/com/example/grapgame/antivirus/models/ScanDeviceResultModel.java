package com.example.grapgame.antivirus.models;

import java.io.File;
import java.util.List;

/**
 * What a device scan found.
 */
public class ScanDeviceResultModel {
    /**
     * Holds the outcome of one device scan: two device setting flags plus the apps and files the
     * scan flagged. The fields are final, but the lists are stored as the references passed in, so
     * later changes to those lists show through the getters. The scan screen's tests expect these
     * findings to become rows in this order: debugging setting first, then apps, then files.
     */
    private final boolean usbDebuggingEnabled;
    private final boolean installationFromUnknownSourcesEnabled;
    private final List<AppInfoModel> potentiallyHarmfulApps;
    private final List<File> harmFulFiles;

    public ScanDeviceResultModel(boolean usbDebuggingEnabled, boolean installationFromUnknownSourcesEnabled,
                                 List<AppInfoModel> potentiallyHarmfulApps, List<File> harmFulFiles) {
        this.usbDebuggingEnabled = usbDebuggingEnabled;
        this.installationFromUnknownSourcesEnabled = installationFromUnknownSourcesEnabled;
        this.potentiallyHarmfulApps = potentiallyHarmfulApps;
        this.harmFulFiles = harmFulFiles;
    }

    public boolean isUSBDebuggingEnabled() {
        return usbDebuggingEnabled;
    }

    public boolean isInstallationFromUnknownSourcesEnabled() {
        return installationFromUnknownSourcesEnabled;
    }

    public List<AppInfoModel> getPotentiallyHarmfulApps() {
        return potentiallyHarmfulApps;
    }

    public List<File> getHarmFulFiles() {
        return harmFulFiles;
    }
}
