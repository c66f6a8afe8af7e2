/*
 * Checks a JSON endpoint for a newer launcher version and, if one is found, downloads and runs its
 * installer. checkForUpdates fetches the UpdateInfo, compares its version with the one from
 * VersionProvider, then hands off to applyUpdate. Every failure is printed and turned into a false
 * result, so startup continues. A true result is returned only when applyUpdate comes back, which
 * happens when validation fails or the download or launch throws, since a successful run exits the
 * process.
 */
package com.cyledor.playerLauncher.services;

import com.cyledor.playerLauncher.api.ApiClient;
import com.cyledor.playerLauncher.model.UpdateInfo;
import com.cyledor.playerLauncher.utils.VersionProvider;
import com.cyledor.playerLauncher.utils.VersionUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.file.Path;

public class UpdateService {

    public boolean checkForUpdates() {
        System.out.println("Checking for updates...");

        try {
            UpdateInfo update = fetchUpdateInfo();

            if (update == null) {
                System.out.println("No update info returned (null response)");
                return false;
            }

            System.out.println("Current version: " + VersionProvider.getVersion());
            System.out.println("Server version : " + update.getVersion());

            if (!isUpdateAvailable(update)) {
                System.out.println("No update found - continuing with current version");
                return false;
            }

            applyUpdate(update);
            return true;

        } catch (SocketTimeoutException e) {
            System.out.println("Update check timed out - continuing with current version");
            return false;
        } catch (IOException e) {
            System.out.println("Network/parse error checking for updates: " + e.getMessage() + " - continuing with current version");
            return false;
        } catch (Exception e) {
            System.out.println("Unexpected error during update check - continuing with current version:");
            e.printStackTrace();
            return false;
        }
    }

    private UpdateInfo fetchUpdateInfo() throws Exception {
        return ApiClient.get(
                System.getProperty("playerLauncher.updateUrl",
                        "https://updates.display.example/windows-playerLauncher/windowsLauncher.json"),
                UpdateInfo.class
        );
    }

    private boolean isUpdateAvailable(UpdateInfo update) {
        // Both fields are required: the version for the comparison and the installer URL for the
        // download.
        if (update.getVersion() == null || update.getInstaller() == null) {
            System.out.println("Malformed update info (missing version or installer URL), skipping");
            return false;
        }
        // The server version is passed first and the running version second.
        return VersionUtil.isNewer(update.getVersion(), VersionProvider.getVersion());
    }

    private void applyUpdate(UpdateInfo update) {
        try {
            System.out.println("New version found: " + update.getVersion());

            Path installer = InstallerService.download(update.getInstaller());
            System.out.println("Downloaded to: " + installer.toAbsolutePath());

            // Validation rejects only a missing or zero-byte file, which is deleted before
            // returning.
            if (!InstallerService.isValidInstaller(installer)) {
                System.out.println("Downloaded installer failed validation - aborting update, continuing with current version");
                InstallerService.cleanup(installer);
                return;
            }

            // On success this call exits the JVM and never returns.
            InstallerService.run(installer);
        } catch (Exception e) {
            System.out.println("Update download/launch failed - continuing with current version:");
            e.printStackTrace();
        }
    }

}
