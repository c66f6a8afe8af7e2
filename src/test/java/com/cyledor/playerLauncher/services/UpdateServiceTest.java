/*
 * Tests UpdateService against an in-process HTTP server on a free loopback port, reached through
 * the playerLauncher.updateUrl system property, and checks what it prints by capturing System.out.
 * Each test registers the manifest and installer handlers it needs with serve, then runs a check.
 * The last test runs the whole launcher in a child JVM and inspects the powershell command line
 * logged to STUBS_LOG.
 */
package com.cyledor.playerLauncher.services;

import com.cyledor.playerLauncher.utils.VersionUtil;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.*;

class UpdateServiceTest {

    private HttpServer server;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * kept so stop can restore the real stdout; JUnit creates a new instance for each test.
     */
    private final PrintStream systemOut = System.out;

    @BeforeEach
    void start() throws Exception {
        // port 0 lets the OS pick a free port, and url reads the bound one back, so the property
        // below can only be set after create.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        System.setProperty("playerLauncher.updateUrl", url("/windowsLauncher.json"));
        // autoflush pushes each println into the buffer at once.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
    }

    @AfterEach
    void stop() {
        System.setOut(systemOut);
        // cleared so a later test never sees a stale URL; stop(0) closes without waiting for
        // exchanges.
        System.clearProperty("playerLauncher.updateUrl");
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void serve(String path, int status, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // HttpServer takes -1 as no body, while 0 would mean chunked encoding, so an empty
            // response needs -1.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    private String check() {
        // the buffer is shared for the whole test, so reset keeps only this check's output.
        out.reset();
        new UpdateService().checkForUpdates();
        return out.toString(StandardCharsets.UTF_8);
    }

    @Test
    void sameVersionOnTheServerKeepsTheCurrentOne() {
        serve("/windowsLauncher.json", 200, "{\"version\":\"1.0.0\",\"installer\":\"" + url("/setup.msi") + "\"}");

        assertFalse(new UpdateService().checkForUpdates());

        String printed = out.toString(StandardCharsets.UTF_8);
        assertTrue(printed.contains("Server version : 1.0.0"), printed);
        assertTrue(printed.contains("No update found"), printed);
    }

    @Test
    void versionsCompareNumberByNumber() {
        assertTrue(VersionUtil.isNewer("1.10.0", "1.9.3"));
        // 1.0 is padded to 1.0.0, so the third part decides, 1 > 0.
        assertTrue(VersionUtil.isNewer("1.0.1", "1.0"));
        assertFalse(VersionUtil.isNewer("1.9.3", "1.10.0"));
        // padding makes these two pairs equal in both directions, and equal is never newer.
        assertFalse(VersionUtil.isNewer("1.0", "1.0.0"));
        assertFalse(VersionUtil.isNewer("1.0.0", "1.0"));
    }

    @Test
    void badManifestsLeaveTheCurrentVersion() {
        // no installer field, so the test expects the manifest to be reported as malformed.
        serve("/windowsLauncher.json", 200, "{\"version\":\"9.0.0\"}");
        assertTrue(check().contains("Malformed update info"));

        // createContext throws IllegalArgumentException for a path that is already registered, so
        // the old handler is removed first.
        server.removeContext("/windowsLauncher.json");
        // a 500 status makes getInputStream throw.
        serve("/windowsLauncher.json", 500, "boom");
        assertTrue(check().contains("Network/parse error"));

        server.removeContext("/windowsLauncher.json");
        // a 200 reply whose body Jackson cannot parse ends in the same error message as the failed
        // request.
        serve("/windowsLauncher.json", 200, "<html>not json</html>");
        assertTrue(check().contains("Network/parse error"));
    }

    @Test
    void emptyInstallerIsRejectedAndDeleted() {
        serve("/windowsLauncher.json", 200, "{\"version\":\"9.0.0\",\"installer\":\"" + url("/setup.msi") + "\"}");
        // sent with length -1, so the installer file is downloaded but empty.
        serve("/setup.msi", 200, "");

        String printed = check();

        assertTrue(printed.contains("failed validation"), printed);
        // the path runs up to the first whitespace; it must no longer exist once validation has
        // failed.
        Matcher downloaded = Pattern.compile("Downloaded to: (\\S+)").matcher(printed);
        assertTrue(downloaded.find(), printed);
        assertFalse(Files.exists(Path.of(downloaded.group(1))));
    }

    // InstallerService.run ends the JVM, so the launcher runs in its own, with the stand-in powershell
    @Test
    void newerVersionStartsTheDownloadedInstaller(@TempDir Path temp) throws Exception {
        serve("/windowsLauncher.json", 200, "{\"version\":\"9.0.0\",\"installer\":\"" + url("/setup.msi") + "\"}");
        serve("/setup.msi", 200, "msi");
        // the apostrophe checks the quoting: inside the single-quoted -ArgumentList it must appear
        // doubled.
        Path tmpdir = Files.createDirectory(temp.resolve("o'brien"));
        Path log = Path.of(System.getenv("STUBS_LOG"));
        Files.deleteIfExists(log);

        ProcessBuilder launcher = new ProcessBuilder(
                Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"),
                "-Djava.io.tmpdir=" + tmpdir,
                "-DplayerLauncher.updateUrl=" + url("/windowsLauncher.json"),
                "com.cyledor.playerLauncher.PlayerLauncher").inheritIO();
        // ProgramFiles/bin goes first so the child finds powershell there; the colon separator
        // suits a Unix-style PATH.
        launcher.environment().put("PATH", System.getenv("ProgramFiles") + "/bin:" + System.getenv("PATH"));
        // waitFor returns false if the child is still running after 30 seconds.
        assertTrue(launcher.start().waitFor(30, TimeUnit.SECONDS));

        // polls up to 50 × 100 ms = 5 s, since the log can appear after the launcher JVM has
        // exited.
        for (int i = 0; i < 50 && !Files.exists(log); i++) {
            Thread.sleep(100);
        }
        String call = Files.readString(log);
        // the installer is expected under java.io.tmpdir, with a name starting
        // playerLauncher-update.
        assertTrue(call.startsWith("powershell -Command Start-Process msiexec -ArgumentList '/i \"" + temp + "/o''brien/playerLauncher-update"), call);
        // the tail shows a quiet install without restart, elevated with RunAs, and waited for.
        assertTrue(call.trim().endsWith(".msi\" /quiet /norestart' -Verb RunAs -Wait"), call);
    }
}
