/* Plain stand-in for Fabric Loader's ModInitializer, written for this project; not Fabric's code. */
package net.fabricmc.api;

/**
 * A mod's main entrypoint, started once when the game loads.
 */
public interface ModInitializer {
    void onInitialize();
}
