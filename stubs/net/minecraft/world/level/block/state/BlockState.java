/* Plain stand-in for Minecraft's BlockState, written for this project; not Minecraft's code. */
package net.minecraft.world.level.block.state;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * The state of a block; each block here has only its default state.
 */
public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    public boolean is(TagKey<Block> tag, Predicate<BlockState> predicate) {
        return tag.contains(block) && predicate.test(this);
    }

    /**
     * A sapling, propagule or fungus needs soil under it; any other block survives anywhere.
     */
    public boolean canSurvive(Level level, BlockPos pos) {
        return !block.needsSoil || level.getBlockState(pos.below()).getBlock().soil;
    }
}
