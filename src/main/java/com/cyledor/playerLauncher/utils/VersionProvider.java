/*
 * Reads app.version from application.yml on the classpath once, when the class is first loaded,
 * and serves it as a constant string.
 */
package com.cyledor.playerLauncher.utils;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class VersionProvider {

    private static final String VERSION;

    static {
        try (InputStream input =
                     VersionProvider.class.getResourceAsStream("/application.yml")) {

            Yaml yaml = new Yaml();
            Map<String, Object> data = yaml.load(input);

            Map<String, Object> app = (Map<String, Object>) data.get("app");
            VERSION = app.get("version").toString();

        } catch (Exception e) {
            // A missing file, a missing key or bad YAML fails class initialization, so every later
            // use of the class throws too.
            throw new RuntimeException("Failed to load application version", e);
        }
    }

    private VersionProvider() {
    }

    public static String getVersion() {
        return VERSION;
    }
}
