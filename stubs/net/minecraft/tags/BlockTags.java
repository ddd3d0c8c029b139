/* Plain stand-in for Minecraft's BlockTags, written for this project; not Minecraft's code. */
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;

/**
 * Block tags; Blocks adds their members.
 */
public final class BlockTags {
    /** The logs, woods and stripped ones, and the stems. */
    public static final TagKey<Block> LOGS = new TagKey<>();
    /** Every leaves block. */
    public static final TagKey<Block> LEAVES = new TagKey<>();

    private BlockTags() {
    }
}
