package com.dravivik.timberreplant;

import com.dravivik.timberreplant.config.TimberReplantConfig;
import com.dravivik.timberreplant.util.TreeDetector;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Handles the actual felling of trees.
 * Breaks blocks instantly by default, with optional delayed felling.
 */
public class TreeFeller {

    /**
     * Positions of trees being felled. They stay marked from detection until felling, and any
     * scheduled replanting, has finished. A break inside one does not start another felling.
     */
    private static final Set<BlockPos> processingPositions = new HashSet<>();
    /**
     * Delayed actions shared by all levels. They are counted down once per server tick.
     */
    private static final List<ScheduledTask> scheduledTasks = new ArrayList<>();
    private static boolean tickHandlerRegistered = false;

    /**
     * The flag keeps a second call from registering the callback twice, which would count tasks
     * down twice per tick.
     */
    public static void registerServerTickHandler() {
        if (tickHandlerRegistered) {
            return;
        }

        ServerTickEvents.END_SERVER_TICK.register(TreeFeller::tickScheduledTasks);
        tickHandlerRegistered = true;
    }

    /**
     * Attempts to fell a tree starting from the given position.
     * This is called when a player breaks a log block.
     */
    public static boolean fellTree(Level world, BlockPos pos, Player player, ItemStack tool) {
        // Returns false when disabled, on the client, already in progress, not permitted, or when
        // no tree is detected.
        TimberReplantConfig config = TimberReplantConfig.getInstance();

        if (!config.enabled) {
            return false;
        }

        // Don't process on client side
        if (world.isClientSide()) {
            return false;
        }

        // Don't process if already being handled
        if (processingPositions.contains(pos)) {
            // Without this check, a second detection would run over blocks another felling already
            // owns.
            return false;
        }

        // Check player permissions
        if (!canPlayerFellTree(player, tool, config)) {
            return false;
        }

        // Detect the tree structure
        TreeDetector.TreeStructure tree = TreeDetector.detectTree(world, pos);
        if (tree == null) {
            return false;
        }

        if (config.logFelling) {
            TimberReplant.LOGGER.info("Felling tree at {} with {} log blocks and {} leaf blocks",
                    pos, tree.logPositions.size(), tree.leafPositions.size());
        }

        // Mark all positions as being processed
        processingPositions.addAll(tree.logPositions);
        processingPositions.addAll(tree.leafPositions);

        // Scheduled felling clears its positions itself when its last task runs. The instant path
        // clears them here even if breaking throws, so its positions are never left marked.
        boolean scheduledFelling = false;
        try {
            if (config.instantBreak) {
                fellTreeInstantly(world, tree, player, tool);
                if (config.replantSaplings) {
                    plantSaplings(world, tree);
                }
            } else {
                // Passing null when replanting is off makes the finishing step only clear
                // positions.
                scheduleTreeFelling(world, tree, player, tool, config.replantSaplings ? tree : null);
                scheduledFelling = true;
            }
        } finally {
            if (!scheduledFelling) {
                clearProcessingPositions(tree);
            }
        }

        return true;
    }

    /**
     * Checks if a player is allowed to fell trees based on config settings.
     */
    private static boolean canPlayerFellTree(Player player, ItemStack tool, TimberReplantConfig config) {
        // Check if axe is required
        if (config.requireAxe && !tool.is(ItemTags.AXES)) {
            return false;
        }

        // Check if sneaking is required
        if (config.requireSneaking && !player.isShiftKeyDown()) {
            return false;
        }

        return true;
    }

    /**
     * Instantly breaks all blocks in the tree structure.
     */
    private static void fellTreeInstantly(Level world, TreeDetector.TreeStructure tree, Player player, ItemStack tool) {
        TimberReplantConfig config = TimberReplantConfig.getInstance();

        // Break all log blocks first
        for (BlockPos logPos : tree.logPositions) {
            breakBlockWithDrops(world, logPos, player, tool);

            // Damage the tool for each log broken
            if (config.consumeDurability && !player.getAbilities().instabuild) {
                // Costs one durability per log and none in creative mode. Leaves cost nothing. If
                // the tool breaks partway, the remaining logs are still broken with the emptied
                // stack.
                damageToolSafely(tool, 1, player);
            }
        }

        // Break leaf blocks if configured
        if (config.breakLeaves) {
            for (BlockPos leafPos : tree.leafPositions) {
                breakBlockWithDrops(world, leafPos, player, tool);
            }
        }
    }

    /**
     * Schedules the tree to be felled over multiple ticks.
     */
    private static void scheduleTreeFelling(Level world, TreeDetector.TreeStructure tree, Player player, ItemStack tool,
                                            TreeDetector.TreeStructure treeForReplanting) {
        if (!(world instanceof ServerLevel)) {
            return;
        }

        TimberReplantConfig config = TimberReplantConfig.getInstance();
        // Negative delays are clamped to 0. With 0, every log is due on the next tick.
        int breakDelay = Math.max(0, config.breakDelay);
        boolean shouldBreakLeaves = config.breakLeaves && !tree.leafPositions.isEmpty();
        // Copied into a list so each log has an index for its delay and the last one can be
        // recognised.
        List<BlockPos> logPositions = new ArrayList<>(tree.logPositions);

        for (int i = 0; i < logPositions.size(); i++) {
            final BlockPos blockPos = logPositions.get(i);
            final boolean isLastLog = i == logPositions.size() - 1;
            // With a delay of 2 and 5 logs, logs break at 0, 2, 4, 6 and 8 ticks.
            final int delay = i * breakDelay;

            scheduleTask(delay, () -> {
                // Check if block is still there (might have been broken elsewhere)
                if (world.getBlockState(blockPos).isAir()) {
                    // The last log still finishes the felling when it is already gone, so
                    // positions do not stay marked.
                    if (isLastLog && !shouldBreakLeaves) {
                        finishScheduledFelling(world, tree, treeForReplanting);
                    }
                    return;
                }

                breakBlockWithDrops(world, blockPos, player, tool);

                // Damage the tool
                if (config.consumeDurability && !player.getAbilities().instabuild) {
                    damageToolSafely(tool, 1, player);
                }

                // If this was the last log block, finish up
                if (isLastLog && !shouldBreakLeaves) {
                    finishScheduledFelling(world, tree, treeForReplanting);
                }
            });
        }

        // Schedule leaf removal after logs (if enabled)
        if (shouldBreakLeaves) {
            // Leaves come one slot after the last log, at 10 in the example above. With a delay of
            // 0 they share that tick, but they were queued after the logs, so they run after them.
            final int leafDelay = logPositions.size() * breakDelay;
            scheduleTask(leafDelay, () -> {
                for (BlockPos leafPos : tree.leafPositions) {
                    breakBlockWithDrops(world, leafPos, player, tool);
                }
                finishScheduledFelling(world, tree, treeForReplanting);
            });
        }
    }

    private static void finishScheduledFelling(Level world, TreeDetector.TreeStructure tree,
                                               TreeDetector.TreeStructure treeForReplanting) {
        if (treeForReplanting != null) {
            // Replanting runs one tick after the last break. Positions stay marked until it has
            // run.
            scheduleTask(1, () -> {
                plantSaplings(world, treeForReplanting);
                clearProcessingPositions(tree);
            });
        } else {
            clearProcessingPositions(tree);
        }
    }

    private static void scheduleTask(int delayTicks, Runnable action) {
        scheduledTasks.add(new ScheduledTask(delayTicks, action));
    }

    /**
     * Every task is counted down first, then the due ones run. Tasks queued by a running action,
     * such as the replant step, are first counted on the next tick. Tasks due together run in the
     * order they were queued.
     */
    private static void tickScheduledTasks(MinecraftServer server) {
        List<ScheduledTask> dueTasks = new ArrayList<>();
        Iterator<ScheduledTask> iterator = scheduledTasks.iterator();

        while (iterator.hasNext()) {
            ScheduledTask task = iterator.next();
            task.ticksRemaining--;

            // Uses <= 0 so that tasks queued with a delay of 0 or 1 both run on the next tick.
            if (task.ticksRemaining <= 0) {
                iterator.remove();
                dueTasks.add(task);
            }
        }

        for (ScheduledTask task : dueTasks) {
            task.action.run();
        }
    }

    /**
     * Removes only this tree's positions. Other trees being felled stay marked.
     */
    private static void clearProcessingPositions(TreeDetector.TreeStructure tree) {
        processingPositions.removeAll(tree.logPositions);
        processingPositions.removeAll(tree.leafPositions);
    }

    /**
     * Breaks a block and drops its items at the position.
     */
    private static void breakBlockWithDrops(Level world, BlockPos pos, Player player, ItemStack tool) {
        BlockState state = world.getBlockState(pos);
        if (state.isAir()) {
            return;
        }

        // Drop the items on server side
        if (world instanceof ServerLevel) {
            // Passing the player and tool lets the loot tables take the tool into account, for
            // example Silk Touch.
            Block.dropResources(state, world, pos, null, player, tool);
        }

        // Remove the block, then play the break particles and sound
        world.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        // The state was read before setBlock, because the effect needs the broken block's id
        // rather than air.
        world.levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, pos, Block.getId(state));
    }

    /**
     * Plants saplings in all the replant positions of the tree.
     * Uses setBlock directly to bypass player placement restrictions.
     */
    private static void plantSaplings(Level world, TreeDetector.TreeStructure tree) {
        // Server-side only
        if (world.isClientSide()) {
            return;
        }

        TimberReplantConfig config = TimberReplantConfig.getInstance();
        Block saplingBlock = TreeDetector.getSaplingForLog(tree.logType);

        if (saplingBlock == null || saplingBlock == Blocks.AIR) {
            if (config.logFelling) {
                TimberReplant.LOGGER.info("Cannot plant: no matching sapling for {}", tree.logType);
            }
            return;
        }

        // Check that all positions are suitable
        BlockState saplingState = saplingBlock.defaultBlockState();

        // Every spot is checked before any is planted, so the tree's saplings are planted all
        // together or not at all.
        for (BlockPos pos : tree.replantPositions) {
            BlockState currentBlock = world.getBlockState(pos);

            // The position must be air and the sapling must be able to survive there
            if (!currentBlock.isAir() || !saplingState.canSurvive(world, pos)) {
                // Skip replanting this tree
                if (config.logFelling) {
                    TimberReplant.LOGGER.info("Cannot plant {} at {}: position or ground is unsuitable", saplingBlock, pos);
                }
                return;
            }
        }

        // Plant all saplings - use setBlock directly to bypass player placement restrictions
        for (BlockPos pos : tree.replantPositions) {
            world.setBlock(pos, saplingState, Block.UPDATE_ALL);
        }

        TimberReplant.LOGGER.info("Planted {} {} at {}", tree.replantPositions.size(), saplingBlock, tree.replantPositions);
    }

    /**
     * Safely damages the tool, handling edge cases.
     */
    private static void damageToolSafely(ItemStack tool, int damage, Player player) {
        if (tool.isEmpty() || !tool.isDamageableItem()) {
            return;
        }

        // 10% chance to skip the durability loss
        if (player.level().getRandom().nextFloat() < 0.1f) {
            // nextFloat() is in [0, 1), so about one break in ten is free. Fifty logs wear the
            // tool by about 45 points.
            return;
        }

        tool.hurtAndBreak(damage, player, EquipmentSlot.MAINHAND);
    }

    /**
     * Check if a position is currently being processed for tree felling.
     */
    public static boolean isProcessingPosition(BlockPos pos) {
        // True from detection until this tree's felling, and any replanting, has cleared it.
        return processingPositions.contains(pos);
    }

    /**
     * The tick loop decrements ticksRemaining in place.
     */
    private static class ScheduledTask {
        private int ticksRemaining;
        private final Runnable action;

        private ScheduledTask(int ticksRemaining, Runnable action) {
            this.ticksRemaining = ticksRemaining;
            this.action = action;
        }
    }
}
