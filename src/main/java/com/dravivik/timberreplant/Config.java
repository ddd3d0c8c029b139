/*
 * Declares the mod's settings as static entries on one shared ModConfigSpec builder, each with a
 * key, a default and, for numbers, an allowed range. SPEC is built last and holds every entry.
 */
package com.dravivik.timberreplant;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class Config {
    /**
     * Every field below adds its entry to this one builder through its define call.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue ENABLED = BUILDER
            .comment("Enable or disable automatic tree felling.")
            .define("enabled", true);

    public static final ModConfigSpec.BooleanValue REPLANT_SAPLINGS = BUILDER
            .comment("Automatically plant the matching sapling after a tree is felled.")
            .define("replantSaplings", true);

    /**
     * Accepts 1 to 10000 with a default of 500. Stored values outside that range fail the spec's
     * validation.
     */
    public static final ModConfigSpec.IntValue MAX_TREE_SIZE = BUILDER
            .comment("Maximum combined number of logs and leaves scanned per tree.")
            .defineInRange("maxTreeSize", 500, 1, 10000);

    /**
     * The upper bound of 384 equals the overworld's full build height, from -64 to 320.
     */
    public static final ModConfigSpec.IntValue MAX_TREE_HEIGHT = BUILDER
            .comment("Maximum vertical distance scanned for connected logs.")
            .defineInRange("maxTreeHeight", 50, 1, 384);

    public static final ModConfigSpec.BooleanValue REQUIRE_AXE = BUILDER
            .comment("Only fell trees while holding an item in the Minecraft axes tag.")
            .define("requireAxe", true);

    public static final ModConfigSpec.BooleanValue CONSUME_DURABILITY = BUILDER
            .comment("Damage the held tool once for every log broken.")
            .define("consumeDurability", true);

    public static final ModConfigSpec.BooleanValue BREAK_LEAVES = BUILDER
            .comment("Break the detected tree canopy after its logs.")
            .define("breakLeaves", true);

    public static final ModConfigSpec.BooleanValue DROP_SAPLINGS = BUILDER
            .comment("Allow sapling items to drop from automatically broken leaves.")
            .define("dropSaplings", true);

    public static final ModConfigSpec.BooleanValue INSTANT_BREAK = BUILDER
            .comment("Break every detected tree block immediately.")
            .define("instantBreak", false);

    /**
     * Accepts 0 to 200 ticks with a default of 1. At 20 ticks per second, the maximum of 200 is a
     * 10-second gap between logs.
     */
    public static final ModConfigSpec.IntValue BREAK_DELAY = BUILDER
            .comment("Ticks between automatically broken logs when instant breaking is disabled.")
            .defineInRange("breakDelay", 1, 0, 200);

    public static final ModConfigSpec.BooleanValue REQUIRE_SNEAKING = BUILDER
            .comment("Only activate while the player is sneaking.")
            .define("requireSneaking", false);

    public static final ModConfigSpec.BooleanValue LOG_FELLING = BUILDER
            .comment("Write detailed tree detection and replanting information to the game log.")
            .define("logFelling", true);

    /**
     * This must stay after every define, because static fields initialize in textual order. An
     * entry declared below this line would be missing from the built spec.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * The constructor is private so this holder of static entries is never instantiated.
     */
    private Config() {
    }
}
