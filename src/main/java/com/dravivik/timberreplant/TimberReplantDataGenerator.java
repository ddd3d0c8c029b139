/*
 * Registers a data generator entrypoint whose hook adds no providers, so a data run through it
 * generates nothing.
 */
package com.dravivik.timberreplant;

import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;

/**
 * Data generator entrypoint for TimberReplant.
 */
public class TimberReplantDataGenerator implements DataGeneratorEntrypoint {
    @Override
    public void onInitializeDataGenerator(FabricDataGenerator fabricDataGenerator) {
    }
}
