/*
 * Hooks the Fabric before-break event so a player breaking a log on the server may fell the whole
 * tree through TreeFeller. register must run once before breaks are seen, and the handler returns
 * true to let the vanilla break proceed.
 */
package com.dravivik.timberreplant.event;

import com.dravivik.timberreplant.TreeFeller;
import com.dravivik.timberreplant.util.TreeDetector;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BlockBreakEventHandler {
    public static void register() {
        PlayerBlockBreakEvents.BEFORE.register(BlockBreakEventHandler::onBlockBreak);
    }

    private static boolean onBlockBreak(Level world, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity) {
        if (world.isClientSide()) return true;

        if (!TreeDetector.isLog(state.getBlock())) return true;

        // Positions TreeFeller reports as in progress pass straight through, so breaks it makes
        // itself do not start another fell.
        if (TreeFeller.isProcessingPosition(pos)) return true;

        // Returning false cancels the vanilla break once the tree has been felled.
        boolean treeWasFelled = TreeFeller.fellTree(
            world,
            pos,
            player,
            player.getMainHandItem()
        );

        return !treeWasFelled;
    }
}
