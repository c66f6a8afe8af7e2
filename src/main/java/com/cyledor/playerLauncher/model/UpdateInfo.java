/*
 * The version and installer URL read from the update manifest; a field absent from the JSON stays
 * null.
 */
package com.cyledor.playerLauncher.model;

public class UpdateInfo {

    private String version;
    private String installer;

    public String getVersion() {
        return version;
    }

    public String getInstaller() {
        return installer;
    }
}
