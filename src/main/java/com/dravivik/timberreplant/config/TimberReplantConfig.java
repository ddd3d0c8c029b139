/*
 * Holds the mod's settings as public fields that Gson maps to and from a JSON file in the loader's
 * config directory. getInstance lazily loads one shared instance. load reads and migrates an
 * existing file, or falls back to defaults and writes them out. save rewrites the file from the
 * current field values.
 */
package com.dravivik.timberreplant.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Configuration class for TimberReplant mod.
 * Stores all configurable options for tree felling and replanting.
 */
public class TimberReplantConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("timberreplant.json");

    /**
     * Filled on the first getInstance call and kept for the rest of the run; load itself never
     * assigns it.
     */
    private static TimberReplantConfig instance;

    // General settings
    public int settingsVersion = 2;
    public boolean enabled = true;
    public boolean replantSaplings = true;

    // Tree detection settings
    public int maxTreeSize = 500;
    public int maxTreeHeight = 50;

    // Behavior settings
    public boolean requireAxe = true;
    public boolean consumeDurability = true;
    public boolean breakLeaves = true;
    public boolean dropSaplings = true;

    // Animation settings
    public boolean instantBreak = true;  // If true, breaks all blocks immediately
    public int breakDelay = 1;           // Ticks between each log block break (only used if instantBreak = false)

    // Advanced settings
    public boolean requireSneaking = false;
    public boolean logFelling = true;

    public static TimberReplantConfig getInstance() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    public static TimberReplantConfig load() {
        if (Files.exists(CONFIG_PATH)) {
            try {
                String json = Files.readString(CONFIG_PATH);
                JsonObject savedSettings = JsonParser.parseString(json).getAsJsonObject();
                TimberReplantConfig config = GSON.fromJson(savedSettings, TimberReplantConfig.class);

                if (config != null) {
                    // Migrate configs older than settings version 2: force instant breaking.
                    if (!savedSettings.has("settingsVersion") || config.settingsVersion < 2) {
                        config.instantBreak = true;
                        config.settingsVersion = 2;
                        config.save();
                    }
                    return config;
                }
            } catch (IOException | JsonParseException | IllegalStateException e) {
                System.err.println("Failed to load TimberReplant config: " + e.getMessage());
            }
        }

        // Create default config
        TimberReplantConfig config = new TimberReplantConfig();
        config.save();
        return config;
    }

    public void save() {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            Files.writeString(CONFIG_PATH, GSON.toJson(this));
        } catch (IOException e) {
            System.err.println("Failed to save TimberReplant config: " + e.getMessage());
        }
    }
}
