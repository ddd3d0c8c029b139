package com.dravivik.timberreplant.event;

import com.dravivik.timberreplant.TimberReplantMod;
import com.dravivik.timberreplant.config.TimberReplantConfig;
import com.dravivik.timberreplant.util.SaplingUtil;
import com.dravivik.timberreplant.util.TreeDetector;

import java.util.List;

import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_173;
import net.minecraft.class_1799;
import net.minecraft.class_181;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_47;
import net.minecraft.class_52;

/**
 * Event handler for block breaking.
 * Detects when a log is broken and fells the entire connected tree.
 */
public class TreeFellingEventHandler {

    /**
     * Called before a block is broken.
     * This is the main entry point for detecting tree felling.
     *
     * @return true to allow the break, false to cancel it
     */
    public boolean onBlockBreak(class_1937 world, class_1657 player, class_2338 pos, class_2680 state, class_2586 blockEntity) {
        // Only process on server side
        if (world.method_8608()) {
            // This early return is what makes the cast to class_3218 in fellEntireTree hold. Every
            // felling path depends on it.
            return true;
        }

        // Check if player exists
        if (player == null) {
            return true;
        }

        // Only handle log blocks
        if (!TreeDetector.isLog(state)) {
            return true;
        }

        // Check if tree felling is enabled in config
        if (!TimberReplantConfig.getEnableTreeFelling()) {
            return true;
        }

        // Check if player needs a suitable tool (configurable)
        if (TimberReplantConfig.getRequireTool()) {
            class_1799 mainHand = player.method_6047();
            // An empty hand, or a stack whose method_7951 check rejects this state, leaves the
            // break to normal handling. Only that one block is broken.
            if (mainHand.method_7960() || !mainHand.method_7951(state)) {
                return true;
            }
        }

        // Detect the tree structure
        TreeDetector.TreeData treeData = TreeDetector.detectTree(world, pos);

        // Only fell the tree if we found more than just this one log AND it's a natural tree
        if (treeData.logs.size() > 1 && TreeDetector.isNaturalTree(treeData)) {
            // The sapling is chosen from the block that was hit, so a tree mixing log types
            // replants the type of the clicked log.
            fellEntireTree(world, treeData, player, pos, state.method_26204());
            // With false, the engine neither removes this block nor drops its loot. All removal
            // and drops come from fellEntireTree.
            return false; // Cancel the original block break since we handled it
        } else if (treeData.logs.size() > 1) {
            // Log why we're not felling the tree
            TimberReplantMod.LOGGER.info("Found {} connected logs but not treating as natural tree - allowing normal single-block break",
                treeData.logs.size());
        }

        // Allow normal single-block break if only one log was detected (or disabled by config)
        return true;
    }

    /**
     * Fells an entire tree: breaks all logs and leaves, drops items, damages tool, and replants sapling.
     *
     * @param world The world
     * @param treeData The detected tree structure
     * @param player The player who broke the block
     * @param originalPos The original position that was broken
     * @param logType The type of log that was broken
     */
    private void fellEntireTree(class_1937 world, TreeDetector.TreeData treeData, class_1657 player, class_2338 originalPos, class_2248 logType) {
        // The stack is read once, before anything breaks, and the durability damage at the end
        // goes to this same stack.
        class_1799 tool = player.method_6047();
        boolean canDamageTool = !tool.method_7960() && tool.method_7963();

        // Track number of logs broken for tool damage
        int logsBroken = 0;

        // Cast to ServerWorld for loot table access
        class_3218 serverWorld = (class_3218) world;

        TimberReplantMod.LOGGER.info("Felling tree with {} logs and {} leaves", treeData.logs.size(), treeData.leaves.size());

        // Break all log blocks first
        for (class_2338 logPos : treeData.logs) {
            class_2680 logState = world.method_8320(logPos);
            // The state is read again at break time. A listed position that no longer holds a log
            // is neither dropped nor counted.
            if (TreeDetector.isLog(logState)) {
                // Drop the log item
                dropBlockLoot(serverWorld, logPos, logState, player);

                // Break the block without drops (we manually dropped)
                world.method_8650(logPos, false);
                // Only logs actually removed are counted. This count is the durability cost, so
                // leaves and skipped positions cost nothing.
                logsBroken++;

                // Optional: Play break sound
                if (TimberReplantConfig.getPlaySounds()) {
                    world.method_8396(null, logPos,
                        class_3417.field_15215,
                        class_3419.field_15245, 1.0f, 1.0f);
                }
            }
        }

        // Then break all leaf blocks (if enabled in config)
        if (TimberReplantConfig.getFellLeaves()) {
            // Leaves are cleared after all logs and are checked against their current state, just
            // as logs are.
            for (class_2338 leafPos : treeData.leaves) {
                class_2680 leafState = world.method_8320(leafPos);
                if (TreeDetector.isLeaf(leafState)) {
                    // Drop the leaf items
                    dropBlockLoot(serverWorld, leafPos, leafState, player);

                    // Break the block without drops
                    world.method_8650(leafPos, false);

                    // Optional: Play leaf break sound
                    if (TimberReplantConfig.getPlaySounds() && world.method_8409().method_43057() < 0.1f) {
                        world.method_8396(null, leafPos,
                            class_3417.field_15037,
                            class_3419.field_15245, 0.5f, 1.2f);
                    }
                }
            }
        }

        // Try to replant sapling at the tree's base (if enabled)
        // Only replant for natural-looking trees
        if (TimberReplantConfig.getEnableSaplingReplanting() && TreeDetector.isNaturalTree(treeData)) {
            class_2248 saplingBlock = SaplingUtil.getSaplingForLog(logType);
            // Planting comes after the logs are removed, so a base position that held a log is
            // clear by now. saplingBlock is null for unmapped log types, and then nothing is
            // planted or dropped.
            boolean planted = SaplingUtil.plantSapling(world, treeData.basePos, saplingBlock);

            if (planted) {
                // Optional: Play planting sound
                if (TimberReplantConfig.getPlaySounds()) {
                    world.method_8396(null, treeData.basePos,
                        class_3417.field_14653,
                        class_3419.field_15245, 1.0f, 1.0f);
                }
                TimberReplantMod.LOGGER.info("Replanted {} at {}", saplingBlock.method_9539(), treeData.basePos);
            } else {
                // Couldn't plant - drop as item
                SaplingUtil.dropSaplingAsItem(world, treeData.basePos, saplingBlock);
                TimberReplantMod.LOGGER.info("Dropped sapling item at {} (couldn't plant)", treeData.basePos);
            }
        } else if (TimberReplantConfig.getEnableSaplingReplanting()) {
            TimberReplantMod.LOGGER.info("Skipped sapling planting - detected structure is not a natural tree (likely placed blocks)");
        }

        // Apply tool durability damage based on number of logs (not leaves) if enabled
        if (TimberReplantConfig.getDamageTools() && canDamageTool && logsBroken > 0) {
            boolean broken;
            if (player instanceof class_3222) {
                // The damage equals the number of logs removed. For example, a tree of 6 logs
                // costs 6 durability in one call.
                broken = tool.method_7970(logsBroken, world.method_8409(), (class_3222) player);
            } else {
                broken = tool.method_7970(logsBroken, world.method_8409(), null);
            }
            // method_7970 only reports the break, so a tool worn out by this damage is used up here.
            if (broken) {
                tool.method_7934(1);
            }

            TimberReplantMod.LOGGER.debug("Applied {} durability damage to tool for {} logs", logsBroken, logsBroken);
        }
    }

    /**
     * Manually drop a block's loot table items.
     */
    private void dropBlockLoot(class_3218 world, class_2338 pos, class_2680 state, class_1657 player) {
        // Get the loot table for this block
        class_52 lootTable = world.method_8503().method_3857()
            .method_367(state.method_26204().method_26162());

        // Build the loot context
        class_47.class_48 lootContextBuilder = new class_47.class_48(world)
            .method_312(class_181.field_24424,
                new class_243(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5))
            .method_312(class_181.field_1229, player.method_6047())
            .method_306(class_181.field_1226, player)
            .method_306(class_181.field_1224, state);

        // Build the context with BLOCK context type
        class_47 lootContext = lootContextBuilder
            .method_309(class_173.field_1172);

        // Generate and drop the items
        List<class_1799> drops = lootTable.method_319(lootContext);

        for (class_1799 drop : drops) {
            // Empty stacks are skipped so that no empty item entities are spawned.
            if (!drop.method_7960()) {
                // Create and spawn the item entity
                class_1542 itemEntity = new class_1542(
                    world,
                    pos.method_10263() + 0.5,
                    pos.method_10264() + 0.5,
                    pos.method_10260() + 0.5,
                    drop
                );
                itemEntity.method_6988();
                world.method_8649(itemEntity);
            }
        }
    }
}
