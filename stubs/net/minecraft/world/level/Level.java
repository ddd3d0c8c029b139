/* Plain stand-in for Minecraft's Level, written for this project; not Minecraft's code. */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The blocks of a world, with the items dropped in it and the level events played in it.
 */
public class Level {
    /**
     * An item dropped at a position: here the broken block's own item.
     */
    public record Drop(Block item, BlockPos pos) {
    }

    /**
     * A level event played at a position, such as 2001 for a block broken.
     */
    public record LevelEvent(int event, BlockPos pos, int data) {
    }

    public final List<Drop> drops = new ArrayList<>();
    public final List<LevelEvent> levelEvents = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final boolean clientSide;
    private final RandomSource random = new RandomSource(0L);

    public Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    /**
     * Air where nothing was set.
     */
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /**
     * The flags, which tell the game whom to update, change nothing here.
     */
    public void setBlock(BlockPos pos, BlockState state, int flags) {
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
    }

    public void levelEvent(int event, BlockPos pos, int data) {
        levelEvents.add(new LevelEvent(event, pos, data));
    }

    public RandomSource getRandom() {
        return random;
    }
}
