/*
 * Holds the browser profile directory, resolved once at class load to
 * .playerLauncher/browser-profile under the user's home directory.
 */
package com.cyledor.playerLauncher.constants;

import java.nio.file.Paths;

public final class Constants {

    public static final String PROFILE_DIR =
            Paths.get(System.getProperty("user.home"), ".playerLauncher", "browser-profile").toString();

    private Constants() {
    }
}
