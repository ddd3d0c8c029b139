/* Plain stand-in for Fabric Loader's FabricLoader, written for this project; not Fabric's code. */
package net.fabricmc.loader.api;

import java.nio.file.Path;

/**
 * The loader, as far as the mod asks it: where the game's config folder is.
 */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /**
     * The folder config/ under the working directory, which is the game's folder.
     */
    public Path getConfigDir() {
        return Path.of("config").toAbsolutePath();
    }
}
