package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for Fabric Loader's FabricLoader: the config directory is config/ under the working
 * directory (the game directory), made when it is missing.
 */
public interface FabricLoader {
    static FabricLoader getInstance() {
        return () -> {
            Path dir = Path.of(System.getProperty("user.dir"), "config");
            try {
                return Files.createDirectories(dir);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        };
    }

    Path getConfigDir();
}
