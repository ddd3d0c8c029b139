/* Plain stand-in for Fabric API's FabricDataGenerator, written for this project; not Fabric's code. */
package net.fabricmc.fabric.api.datagen.v1;

/**
 * The generator handed to data generation entrypoints. No provider can be registered here.
 */
public final class FabricDataGenerator {
}
