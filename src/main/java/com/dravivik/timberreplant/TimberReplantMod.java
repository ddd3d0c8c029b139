package com.dravivik.timberreplant;

import com.dravivik.timberreplant.config.TimberReplantConfig;
import com.dravivik.timberreplant.event.TreeFellingEventHandler;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main mod class for Timber Replant.
 * Handles initialization of the instant tree felling and auto-replanting feature.
 */
public class TimberReplantMod implements ModInitializer {
    public static final String MODID = "timberreplant";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    @Override
    public void onInitialize() {
        // Load configuration
        TimberReplantConfig.init();

        // Register block break event handler
        TreeFellingEventHandler eventHandler = new TreeFellingEventHandler();
        // Registering on BEFORE lets the handler cancel the player's own break by returning false
        // after it has already broken and dropped the whole tree itself. Config is loaded first
        // because every event reads it.
        PlayerBlockBreakEvents.BEFORE.register(eventHandler::onBlockBreak);

        LOGGER.info("Timber Replant mod initialized - Trees will now fell automatically and replant!");
    }
}
