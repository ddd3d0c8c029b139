/* Plain stand-in for Minecraft's Blocks, written for this project; not Minecraft's code. */
package net.minecraft.world.level.block;

import net.minecraft.tags.BlockTags;

/**
 * The blocks that the mod names, with the leaves of each wood and stone for building worlds.
 */
public final class Blocks {
    /**
     * Each block here is made from its id and two soil flags only, unlike Minecraft, where Blocks
     * registers every block in the block registry with its full properties.
     */
    public static final Block AIR = block("air");
    public static final Block STONE = block("stone");
    public static final Block DIRT = soil("dirt");
    public static final Block GRASS_BLOCK = soil("grass_block");
    public static final Block COARSE_DIRT = soil("coarse_dirt");
    public static final Block PODZOL = soil("podzol");
    public static final Block MYCELIUM = soil("mycelium");
    public static final Block ROOTED_DIRT = soil("rooted_dirt");
    public static final Block CRIMSON_NYLIUM = soil("crimson_nylium");
    public static final Block WARPED_NYLIUM = soil("warped_nylium");
    public static final Block FARMLAND = soil("farmland");

    public static final Block OAK_LOG = log("oak_log");
    public static final Block OAK_WOOD = log("oak_wood");
    public static final Block STRIPPED_OAK_LOG = log("stripped_oak_log");
    public static final Block STRIPPED_OAK_WOOD = log("stripped_oak_wood");
    public static final Block OAK_LEAVES = leaves("oak_leaves");
    public static final Block OAK_SAPLING = plant("oak_sapling");

    public static final Block PALE_OAK_LOG = log("pale_oak_log");
    public static final Block PALE_OAK_WOOD = log("pale_oak_wood");
    public static final Block STRIPPED_PALE_OAK_LOG = log("stripped_pale_oak_log");
    public static final Block STRIPPED_PALE_OAK_WOOD = log("stripped_pale_oak_wood");
    public static final Block PALE_OAK_LEAVES = leaves("pale_oak_leaves");
    public static final Block PALE_OAK_SAPLING = plant("pale_oak_sapling");

    public static final Block BIRCH_LOG = log("birch_log");
    public static final Block BIRCH_WOOD = log("birch_wood");
    public static final Block STRIPPED_BIRCH_LOG = log("stripped_birch_log");
    public static final Block STRIPPED_BIRCH_WOOD = log("stripped_birch_wood");
    public static final Block BIRCH_LEAVES = leaves("birch_leaves");
    public static final Block BIRCH_SAPLING = plant("birch_sapling");

    public static final Block SPRUCE_LOG = log("spruce_log");
    public static final Block SPRUCE_WOOD = log("spruce_wood");
    public static final Block STRIPPED_SPRUCE_LOG = log("stripped_spruce_log");
    public static final Block STRIPPED_SPRUCE_WOOD = log("stripped_spruce_wood");
    public static final Block SPRUCE_LEAVES = leaves("spruce_leaves");
    public static final Block SPRUCE_SAPLING = plant("spruce_sapling");

    public static final Block JUNGLE_LOG = log("jungle_log");
    public static final Block JUNGLE_WOOD = log("jungle_wood");
    public static final Block STRIPPED_JUNGLE_LOG = log("stripped_jungle_log");
    public static final Block STRIPPED_JUNGLE_WOOD = log("stripped_jungle_wood");
    public static final Block JUNGLE_LEAVES = leaves("jungle_leaves");
    public static final Block JUNGLE_SAPLING = plant("jungle_sapling");

    public static final Block ACACIA_LOG = log("acacia_log");
    public static final Block ACACIA_WOOD = log("acacia_wood");
    public static final Block STRIPPED_ACACIA_LOG = log("stripped_acacia_log");
    public static final Block STRIPPED_ACACIA_WOOD = log("stripped_acacia_wood");
    public static final Block ACACIA_LEAVES = leaves("acacia_leaves");
    public static final Block ACACIA_SAPLING = plant("acacia_sapling");

    public static final Block DARK_OAK_LOG = log("dark_oak_log");
    public static final Block DARK_OAK_WOOD = log("dark_oak_wood");
    public static final Block STRIPPED_DARK_OAK_LOG = log("stripped_dark_oak_log");
    public static final Block STRIPPED_DARK_OAK_WOOD = log("stripped_dark_oak_wood");
    public static final Block DARK_OAK_LEAVES = leaves("dark_oak_leaves");
    public static final Block DARK_OAK_SAPLING = plant("dark_oak_sapling");

    public static final Block MANGROVE_LOG = log("mangrove_log");
    public static final Block MANGROVE_WOOD = log("mangrove_wood");
    public static final Block STRIPPED_MANGROVE_LOG = log("stripped_mangrove_log");
    public static final Block STRIPPED_MANGROVE_WOOD = log("stripped_mangrove_wood");
    public static final Block MANGROVE_LEAVES = leaves("mangrove_leaves");
    public static final Block MANGROVE_PROPAGULE = plant("mangrove_propagule");

    public static final Block CHERRY_LOG = log("cherry_log");
    public static final Block CHERRY_WOOD = log("cherry_wood");
    public static final Block STRIPPED_CHERRY_LOG = log("stripped_cherry_log");
    public static final Block STRIPPED_CHERRY_WOOD = log("stripped_cherry_wood");
    public static final Block CHERRY_LEAVES = leaves("cherry_leaves");
    public static final Block CHERRY_SAPLING = plant("cherry_sapling");

    public static final Block BAMBOO_BLOCK = log("bamboo_block");
    public static final Block STRIPPED_BAMBOO_BLOCK = log("stripped_bamboo_block");
    public static final Block BAMBOO_SAPLING = plant("bamboo_sapling");

    public static final Block CRIMSON_STEM = log("crimson_stem");
    public static final Block STRIPPED_CRIMSON_STEM = log("stripped_crimson_stem");
    public static final Block CRIMSON_HYPHAE = log("crimson_hyphae");
    public static final Block CRIMSON_FUNGUS = plant("crimson_fungus");
    public static final Block WARPED_STEM = log("warped_stem");
    public static final Block STRIPPED_WARPED_STEM = log("stripped_warped_stem");
    public static final Block WARPED_FUNGUS = plant("warped_fungus");
    public static final Block NETHER_WART_BLOCK = block("nether_wart_block");
    public static final Block WARPED_WART_BLOCK = block("warped_wart_block");

    private Blocks() {
    }

    private static Block block(String id) {
        return new Block(id, false, false);
    }

    /**
     * One soil flag serves every plant kind, so a sapling here survives on crimson or warped
     * nylium, unlike Minecraft, where a sapling needs a dirt-tagged block or farmland and only a
     * fungus also accepts nylium.
     */
    private static Block soil(String id) {
        return new Block(id, true, false);
    }

    private static Block plant(String id) {
        return new Block(id, false, true);
    }

    /**
     * Logs and leaves join their tags as each block is made, unlike Minecraft, whose block tags
     * are loaded from data packs, not filled in by Blocks.
     */
    private static Block log(String id) {
        Block block = block(id);
        BlockTags.LOGS.add(block);
        return block;
    }

    private static Block leaves(String id) {
        Block block = block(id);
        BlockTags.LEAVES.add(block);
        return block;
    }
}
