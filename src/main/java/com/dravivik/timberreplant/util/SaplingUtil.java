package com.dravivik.timberreplant.util;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

/**
 * Utility class for sapling-related operations.
 * Maps log types to their corresponding sapling blocks and handles planting.
 */
public class SaplingUtil {

    // Map from log/wood blocks to their corresponding sapling
    private static final Map<class_2248, class_2248> LOG_TO_SAPLING = new HashMap<>();

    static {
        // Oak
        LOG_TO_SAPLING.put(class_2246.field_10431, class_2246.field_10394);
        // Each species maps four blocks to one shared sapling. Any block not listed here yields
        // null from getSaplingForLog, which means no replant.
        LOG_TO_SAPLING.put(class_2246.field_10519, class_2246.field_10394);
        LOG_TO_SAPLING.put(class_2246.field_10126, class_2246.field_10394);
        LOG_TO_SAPLING.put(class_2246.field_10250, class_2246.field_10394);

        // Birch
        LOG_TO_SAPLING.put(class_2246.field_10511, class_2246.field_10575);
        LOG_TO_SAPLING.put(class_2246.field_10366, class_2246.field_10575);
        LOG_TO_SAPLING.put(class_2246.field_10307, class_2246.field_10575);
        LOG_TO_SAPLING.put(class_2246.field_10204, class_2246.field_10575);

        // Spruce
        LOG_TO_SAPLING.put(class_2246.field_10037, class_2246.field_10217);
        LOG_TO_SAPLING.put(class_2246.field_10436, class_2246.field_10217);
        LOG_TO_SAPLING.put(class_2246.field_10155, class_2246.field_10217);
        LOG_TO_SAPLING.put(class_2246.field_10558, class_2246.field_10217);

        // Jungle
        LOG_TO_SAPLING.put(class_2246.field_10306, class_2246.field_10276);
        LOG_TO_SAPLING.put(class_2246.field_10254, class_2246.field_10276);
        LOG_TO_SAPLING.put(class_2246.field_10303, class_2246.field_10276);
        LOG_TO_SAPLING.put(class_2246.field_10084, class_2246.field_10276);

        // Acacia
        LOG_TO_SAPLING.put(class_2246.field_10533, class_2246.field_10385);
        LOG_TO_SAPLING.put(class_2246.field_10622, class_2246.field_10385);
        LOG_TO_SAPLING.put(class_2246.field_9999, class_2246.field_10385);
        LOG_TO_SAPLING.put(class_2246.field_10103, class_2246.field_10385);

        // Dark oak
        LOG_TO_SAPLING.put(class_2246.field_10010, class_2246.field_10160);
        LOG_TO_SAPLING.put(class_2246.field_10244, class_2246.field_10160);
        LOG_TO_SAPLING.put(class_2246.field_10178, class_2246.field_10160);
        LOG_TO_SAPLING.put(class_2246.field_10374, class_2246.field_10160);
    }

    /**
     * Gets the sapling block for a given log block.
     *
     * @param logBlock The log block that was broken
     * @return The corresponding sapling block, or null if not found
     */
    public static class_2248 getSaplingForLog(class_2248 logBlock) {
        // Null for unmapped blocks. plantSapling and dropSaplingAsItem both accept null and do
        // nothing with it.
        return LOG_TO_SAPLING.get(logBlock);
    }

    /**
     * Attempts to plant a sapling at the specified position.
     *
     * @param world The world
     * @param pos The position to plant at (usually where the logs were)
     * @param saplingBlock The sapling block to plant
     * @return true if successfully planted, false otherwise
     */
    public static boolean plantSapling(class_1937 world, class_2338 pos, class_2248 saplingBlock) {
        // A null sapling is reported as a failed plant rather than throwing.
        if (saplingBlock == null) {
            return false;
        }

        // Check if we can plant here (the position should be air or replaceable)
        if (!canPlantSapling(world, pos, saplingBlock)) {
            return false;
        }

        // Create the block state and place it
        class_2680 saplingState = saplingBlock.method_9564();
        world.method_8652(pos, saplingState, 3); // 3 = notify neighbors and clients

        return true;
    }

    /**
     * Checks if a sapling can be planted at the given position.
     *
     * @param world The world
     * @param pos The position
     * @param saplingBlock The sapling block
     * @return true if the sapling can be planted here
     */
    private static boolean canPlantSapling(class_1937 world, class_2338 pos, class_2248 saplingBlock) {
        // Check if the current position is air or replaceable
        class_2680 currentState = world.method_8320(pos);
        // The spot must be air or replaceable. Because fellEntireTree removes logs before calling
        // this, a base that held a log passes.
        if (!currentState.method_26215() && !currentState.method_26207().method_15800()) {
            return false;
        }

        // Check if the block below is valid (dirt, grass, etc.)
        class_2338 belowPos = pos.method_10074();
        class_2680 belowState = world.method_8320(belowPos);

        // Basic check - is it a soil-like block?
        if (belowState.method_27852(class_2246.field_10566) ||
            belowState.method_27852(class_2246.field_10219) ||
            belowState.method_27852(class_2246.field_10520) ||
            belowState.method_27852(class_2246.field_10253) ||
            belowState.method_27852(class_2246.field_28685) ||
            belowState.method_27852(class_2246.field_10402)) {
            return true;
        }

        return false;
    }

    /**
     * Drops a sapling item at the specified position.
     * Used when the sapling cannot be planted automatically.
     *
     * @param world The world
     * @param pos The position to drop at
     * @param saplingBlock The sapling block to drop
     */
    public static void dropSaplingAsItem(class_1937 world, class_2338 pos, class_2248 saplingBlock) {
        if (saplingBlock == null) {
            return;
        }

        // Exactly one sapling item is dropped, at the center of the base position.
        class_1799 saplingStack = new class_1799(saplingBlock.method_8389());
        class_1542 itemEntity = new class_1542(
            world,
            pos.method_10263() + 0.5,
            pos.method_10264() + 0.5,
            pos.method_10260() + 0.5,
            saplingStack
        );
        world.method_8649(itemEntity);
    }
}
