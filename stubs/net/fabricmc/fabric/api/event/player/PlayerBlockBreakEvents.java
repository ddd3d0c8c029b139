/* Plain stand-in for Fabric API's PlayerBlockBreakEvents, written for this project; not Fabric's code. */
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class PlayerBlockBreakEvents {
    /**
     * Asked before a player breaks a block: false from any callback cancels the break, and the
     * callbacks after it are not asked.
     */
    public static final Event<Before> BEFORE = new Event<>(callbacks -> (level, player, pos, state, blockEntity) -> {
        for (Before callback : callbacks) {
            if (!callback.beforeBlockBreak(level, player, pos, state, blockEntity)) {
                return false;
            }
        }
        return true;
    });

    private PlayerBlockBreakEvents() {
    }

    @FunctionalInterface
    public interface Before {
        boolean beforeBlockBreak(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity);
    }
}
