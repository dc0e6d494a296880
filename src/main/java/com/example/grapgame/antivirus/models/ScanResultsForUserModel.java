/*
 * Describes one row of the results list: a title, a description, and the RESOLVE_ACTIONS value
 * that says what resolving the row does. It is Serializable because the scan screen passes a list
 * of these to the results screen as an Intent extra. The tests expect a package name on
 * APP_UNINSTALL rows and a file path on FILE_DELETE rows.
 */
package com.example.grapgame.antivirus.models;

import com.example.grapgame.antivirus.helpers.RESOLVE_ACTIONS;

import java.io.Serializable;

/**
 * One finding shown to the user, with the action that resolves it.
 */
public class ScanResultsForUserModel implements Serializable {
    private String title;
    private String description;
    /**
     * Picks the resolve behaviour; the tests use SETTINGS_DEBUG, APP_UNINSTALL and FILE_DELETE.
     */
    private RESOLVE_ACTIONS resolveActions;
    private String appPackageName;
    private String filePath;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public RESOLVE_ACTIONS getResolveActions() {
        return resolveActions;
    }

    public void setResolveActions(RESOLVE_ACTIONS resolveActions) {
        this.resolveActions = resolveActions;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
