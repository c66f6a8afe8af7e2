/*
 * Checks that BrowserService starts Chrome in kiosk, incognito mode with the launcher's profile
 * directory and the URL last. It does this by reading the command line that the Chrome under
 * ProgramFiles writes to the STUBS_LOG file.
 */
package com.cyledor.playerLauncher.services;

import com.cyledor.playerLauncher.constants.Constants;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertTrue;

// surefire points ProgramFiles at stubs/, where the stand-in Chrome records its arguments in STUBS_LOG
class BrowserServiceTest {

    @Test
    void opensThePlayerInChromeKiosk() throws Exception {
        Path log = Path.of(System.getenv("STUBS_LOG"));
        // deleted first so a log left by an earlier run can't satisfy the assertions.
        Files.deleteIfExists(log);

        BrowserService browser = new BrowserService();
        browser.launch("https://player.display.example");
        // wait for exit so the log is completely written before it is read.
        browser.getProcess().waitFor();

        String call = Files.readString(log);
        assertTrue(call.startsWith("chrome.exe --kiosk --incognito "), call);
        // the spaces on both sides pin the flag as one whole argument.
        assertTrue(call.contains(" --user-data-dir=" + Constants.PROFILE_DIR + " "), call);
        assertTrue(call.trim().endsWith(" https://player.display.example"), call);
    }
}
