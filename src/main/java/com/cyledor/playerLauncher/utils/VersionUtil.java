/*
 * Compares dotted version strings number by number and looks for browser executables under Windows
 * install roots named by environment variables.
 */
package com.cyledor.playerLauncher.utils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class VersionUtil {

    /**
     * searched in this order; the first root holding the file wins, and unset variables are
     * skipped.
     */
    private static final String[] INSTALL_ROOTS = {"ProgramFiles", "ProgramFiles(x86)", "LOCALAPPDATA"};

    private VersionUtil() {
    }

    public static boolean isNewer(String candidate, String current) {
        String[] a = candidate.split("\\.");
        String[] b = current.split("\\.");
        // missing trailing parts count as 0, so 1.0 equals 1.0.0; for 1.10.0 against 1.9.3 the
        // second part decides, 10 > 9, so it is newer.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Integer.parseInt throws NumberFormatException for a part that is not a plain number,
            // such as 0-beta.
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        // equal versions are not newer.
        return false;
    }

    public static String findChrome() {
        return find("Google", "Chrome", "Application", "chrome.exe");
    }

    public static String findEdge() {
        return find("Microsoft", "Edge", "Application", "msedge.exe");
    }

    public static String findFirefox() {
        // Firefox's folder sits directly under the root, with no vendor level.
        return find("Mozilla Firefox", "firefox.exe");
    }

    private static String find(String... relativePath) {
        for (String variable : INSTALL_ROOTS) {
            String root = System.getenv(variable);
            if (root == null) {
                continue;
            }
            Path candidate = Paths.get(root, relativePath);
            if (Files.isRegularFile(candidate)) {
                return candidate.toAbsolutePath().toString();
            }
        }
        // null when no root holds the file.
        return null;
    }
}
