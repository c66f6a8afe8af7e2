/*
 * Picks an installed browser and starts it as a separate process that shows one URL full-screen.
 * The public launch asks VersionUtil for each browser's path and takes the first one found, in the
 * order Chrome, Edge, Firefox. If none is found it falls back to the operating system's URL
 * handler. The private launch overload then maps that choice to the command line built for it, and
 * the started Process is kept for getProcess.
 */
package com.cyledor.playerLauncher.services;

import com.cyledor.playerLauncher.constants.Constants;
import com.cyledor.playerLauncher.utils.VersionUtil;

import java.io.IOException;

public class BrowserService {

    private enum BrowserType {
        CHROME,
        EDGE,
        FIREFOX,
        SYSTEM_DEFAULT
    }

    /**
     * Null until launch runs. For the system default case it holds the helper command (cmd, open
     * or xdg-open), not the browser itself.
     */
    private Process process;

    public void launch(String url) throws IOException {
        String chrome = VersionUtil.findChrome();
        String edge = VersionUtil.findEdge();
        String firefox = VersionUtil.findFirefox();

        BrowserType type;
        String binaryPath = null;

        // A null path means that browser was not found; binaryPath stays null only for
        // SYSTEM_DEFAULT, which never reads it.
        if (chrome != null) {
            type = BrowserType.CHROME;
            binaryPath = chrome;
        } else if (edge != null) {
            type = BrowserType.EDGE;
            binaryPath = edge;
        } else if (firefox != null) {
            type = BrowserType.FIREFOX;
            binaryPath = firefox;
        } else {
            type = BrowserType.SYSTEM_DEFAULT;
        }

        process = launch(type, binaryPath, url);
    }

    private Process launch(BrowserType type, String binaryPath, String url) throws IOException {
        return switch (type) {

            case CHROME ->
                    launchChromiumBased(binaryPath, url, "--incognito");

            case EDGE ->
                    launchChromiumBased(binaryPath, url, "--inprivate");

            case FIREFOX ->
                    launchFirefox(binaryPath, url);

            case SYSTEM_DEFAULT ->
                    launchSystemDefault(url);
        };
    }

    /**
     * Chrome and Edge share these switches and differ only in the private-mode flag. The
     * user-data-dir from Constants sets a fixed profile directory, and the autoplay settings let
     * media start without a click.
     */
    private Process launchChromiumBased(String binaryPath, String url, String privateModeFlag) throws IOException {
        return new ProcessBuilder(
                binaryPath,
                "--kiosk",
                privateModeFlag,
                "--autoplay-policy=no-user-gesture-required",
                "--user-data-dir=" + Constants.PROFILE_DIR,
                "--disable-features=PreloadMediaEngagementData,MediaEngagementBypassAutoplayPolicies",
                "--no-first-run",
                "--disable-infobars",
                "--noerrdialogs",
                url
        ).start();
    }

    private Process launchFirefox(String binaryPath, String url) throws IOException {
        return new ProcessBuilder(
                binaryPath,
                "-kiosk",
                "-new-window",
                url
        ).start();
    }



    private Process launchSystemDefault(String url) throws IOException {
        String os = System.getProperty("os.name").toLowerCase();

        if (os.contains("win")) {
            // The empty argument fills start's window-title slot, so the URL is not taken as the
            // title.
            return new ProcessBuilder("cmd", "/c", "start", "", url).start();
        }
        if (os.contains("mac")) {
            return new ProcessBuilder("open", url).start();
        }
        // Any other OS name, such as Linux, is handed to xdg-open.
        return new ProcessBuilder("xdg-open", url).start();
    }

    public Process getProcess() {
        return process;
    }
}
