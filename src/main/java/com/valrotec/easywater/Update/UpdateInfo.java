package com.valrotec.easywater.Update;

/**
 * The installed version and the newest published one, handed to UpdateHelper.UpdateListener.
 */
public class UpdateInfo {
    private String currentVersion;
    private String newVersion;

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }
}
