package com.dravivik.timberreplant;

import com.dravivik.timberreplant.config.TimberReplantConfig;
import com.dravivik.timberreplant.event.BlockBreakEventHandler;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TimberReplant - A Fabric mod that chops down trees and replants saplings.
 *
 * Features:
 * - Chops down entire trees when breaking a log
 * - Automatically replants saplings
 * - Configurable felling behavior
 * - Instant breaking by default, with optional delayed felling
 */
public class TimberReplant implements ModInitializer {
    public static final String MOD_ID = "timberreplant";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Config is loaded first so the file is created or migrated at startup. The tick handler is
     * registered even when instant breaking is on, and does nothing while no tasks are queued.
     */
    @Override
    public void onInitialize() {
        // Load config
        TimberReplantConfig.getInstance();

        // Register the block break event
        BlockBreakEventHandler.register();

        // Register scheduled tree felling ticks if needed
        TreeFeller.registerServerTickHandler();

        LOGGER.info("TimberReplant mod initialized! Sustainable forestry made easy.");
    }
}
