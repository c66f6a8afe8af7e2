/*
 * Entry point that checks for updates and then opens the player page in a browser window.
 */
package com.cyledor.playerLauncher;

import com.cyledor.playerLauncher.services.BrowserService;
import com.cyledor.playerLauncher.services.UpdateService;

public class PlayerLauncher {

    public static void main(String[] args) {

        UpdateService updateService = new UpdateService();
        // Runs before the browser starts because applying an update ends the process; its boolean
        // result is ignored.
        updateService.checkForUpdates();


        BrowserService browser = new BrowserService();

        try {
            browser.launch("https://player.display.example");
        } catch (Exception e) {
            System.out.println("Failed to launch browser view:");
            e.printStackTrace();
        }

    }
}
