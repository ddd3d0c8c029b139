/* Plain stand-in for Fabric API's DataGeneratorEntrypoint, written for this project; not Fabric's code. */
package net.fabricmc.fabric.api.datagen.v1;

/**
 * A mod's data generation entrypoint, which registers its providers with the generator.
 */
public interface DataGeneratorEntrypoint {
    void onInitializeDataGenerator(FabricDataGenerator fabricDataGenerator);
}
