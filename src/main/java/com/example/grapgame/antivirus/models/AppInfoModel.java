/*
 * Holds one app's package name, display label, icon, size text and numeric id as plain mutable
 * fields. Device scan results carry lists of these as potentially harmful apps.
 */
package com.example.grapgame.antivirus.models;

import android.graphics.drawable.Drawable;

/**
 * An installed or running app.
 */
public class AppInfoModel {
    private String packageName;
    private String appName;
    private Drawable appIcon;
    /**
     * Kept as ready-to-show text rather than as a byte count.
     */
    private String size;
    private int appId;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }
}
