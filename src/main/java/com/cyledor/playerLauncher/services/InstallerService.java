/*
 * Static helpers for the update installer: download it to a temporary .msi file, check that it is
 * non-empty, delete it, and start it through PowerShell and msiexec with elevation before exiting
 * the JVM.
 */
package com.cyledor.playerLauncher.services;

import com.cyledor.playerLauncher.api.ApiClient;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class InstallerService {

    public static Path download(String installerUrl) throws Exception {
        Path tempFile = Files.createTempFile("playerLauncher-update", ".msi");
        try {
            return ApiClient.download(installerUrl, tempFile);
        } catch (Exception e) {
            // Removes the partly written temp file before rethrowing, so a failed download leaves
            // nothing behind.
            Files.deleteIfExists(tempFile);
            throw e;
        }
    }

    public static boolean isValidInstaller(Path installerPath) {
        try {
            return Files.exists(installerPath) && Files.size(installerPath) > 0;
        } catch (IOException e) {
            return false;
        }
    }

    public static void cleanup(Path installerPath) {
        try {
            Files.deleteIfExists(installerPath);
        } catch (IOException ignored) {
        }
    }

    public static void run(Path installer) throws Exception {
        String command = String.format(
                "Start-Process msiexec -ArgumentList '/i \"%s\" /quiet /norestart' -Verb RunAs -Wait",
                installer.toString().replace("'", "''")
        );

        new ProcessBuilder(
                "powershell",
                "-Command",
                command
        ).start();

        // Exits right after starting PowerShell without waiting on it, so the launcher is closed
        // while the installer runs.
        System.exit(0);
    }

}
