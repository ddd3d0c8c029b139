/* Plain stand-in for Minecraft's Block, written for this project; not Minecraft's code. */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A kind of block, named by its id. It has one state.
 */
public class Block {
    /** The setBlock flags that update neighbours and clients. */
    public static final int UPDATE_ALL = 3;

    private static int nextId = 0;

    private final String id;
    private final int numericId = nextId++;
    private final BlockState defaultState = new BlockState(this);
    /** Whether a sapling, propagule or fungus may grow on this block. */
    public final boolean soil;
    /** Whether this block needs soil under it to survive. */
    public final boolean needsSoil;

    public Block(String id, boolean soil, boolean needsSoil) {
        this.id = id;
        this.soil = soil;
        this.needsSoil = needsSoil;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    /**
     * Records the broken block's item as dropped at pos; the tool and the breaker change nothing here.
     */
    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity,
                                     Player entity, ItemStack tool) {
        level.drops.add(new Level.Drop(state.getBlock(), pos));
    }

    public static int getId(BlockState state) {
        return state.getBlock().numericId;
    }

    @Override
    public String toString() {
        return id;
    }
}
