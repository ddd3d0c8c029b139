/*
 * Finds the blocks of a natural tree from one broken log and decides where to replant it.
 * detectTree first flood-fills logs of the same wood type and picks the lowest log resting on soil
 * as the base. It then flood-fills leaves that lie nearer this tree's logs than any other log, and
 * checks the result before returning a TreeStructure. It returns null when any step rejects the
 * start. Both flood fills share one size budget from the config instance, while getSaplingForLog,
 * isLog and isLeaf are also called on their own.
 */
package com.dravivik.timberreplant.util;

import com.dravivik.timberreplant.TimberReplant;
import com.dravivik.timberreplant.config.TimberReplantConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class TreeDetector {
    private static final Direction[] ALL_DIRECTIONS = Direction.values();
    /**
     * Built once by createBranchLogOffsets; unlike ALL_DIRECTIONS, which gives only the six face
     * neighbours, these 26 offsets let the log search follow diagonal branches.
     */
    private static final List<BlockPos> BRANCH_LOG_OFFSETS = createBranchLogOffsets();

    /**
     * Result of detectTree; the constructor copies the sets and list, so later changes to the
     * caller's collections do not reach it, and replantPositions is unmodifiable.
     */
    public static class TreeStructure {
        public final Set<BlockPos> logPositions;
        public final Set<BlockPos> leafPositions;
        public final BlockPos basePosition;
        /**
         * Either the four cells of a 2x2 trunk or just the base, as chosen by
         * findReplantPositions.
         */
        public final List<BlockPos> replantPositions;
        public final Block logType;

        public TreeStructure(Set<BlockPos> logPositions, Set<BlockPos> leafPositions, 
                           BlockPos basePosition, List<BlockPos> replantPositions, Block logType) {
            this.logPositions = new HashSet<>(logPositions);
            this.leafPositions = new HashSet<>(leafPositions);
            this.basePosition = basePosition;
            this.replantPositions = List.copyOf(replantPositions);
            this.logType = logType;
        }

        public int getTotalBlocks() {
            return logPositions.size() + leafPositions.size();
        }
    }

    public static TreeStructure detectTree(Level world, BlockPos startPos) {
        TimberReplantConfig config = TimberReplantConfig.getInstance();
        Block startBlock = world.getBlockState(startPos).getBlock();

        // Checking for leaves up front rejects logs with no leaves in the box around them before
        // any search runs.
        if (!isLog(startBlock)) return null;
        if (!hasNearbyLeaves(world, startPos)) {
            if (config.logFelling) TimberReplant.LOGGER.info("No nearby leaves found at {}, not a natural tree", startPos);
            return null;
        }

        Set<BlockPos> visitedLogs = new HashSet<>();
        Queue<BlockPos> logQueue = new LinkedList<>();
        logQueue.add(startPos);
        visitedLogs.add(startPos);

        // Lowest log met so far; the height limit is measured from it, so it moves down as lower
        // logs are found.
        BlockPos currentBasePos = startPos;

        // Breadth-first over the logs; the size limit is tested before each dequeue, not after
        // each neighbour is added.
        while (!logQueue.isEmpty() && visitedLogs.size() < config.maxTreeSize) {
            BlockPos currentPos = logQueue.poll();
            if (currentPos.getY() < currentBasePos.getY()) currentBasePos = currentPos;

            for (BlockPos offset : BRANCH_LOG_OFFSETS) {
                BlockPos neighborPos = currentPos.offset(offset);
                if (visitedLogs.contains(neighborPos)) continue;

                Block neighborBlock = world.getBlockState(neighborPos).getBlock();
                if (isSameLogType(startBlock, neighborBlock)) {
                    // With the lowest log at y=64 and maxTreeHeight 30, a neighbour at y=94 is
                    // accepted and one at y=95 is not.
                    if (neighborPos.getY() - currentBasePos.getY() <= config.maxTreeHeight) {
                        // Chebyshev distance from the broken log, so a log 12 blocks away along
                        // both x and z still counts.
                        int horizontalDistance = Math.max(Math.abs(neighborPos.getX() - startPos.getX()),
                                Math.abs(neighborPos.getZ() - startPos.getZ()));
                        // Stop if too far from the start or this looks like a side trunk
                        if (horizontalDistance > 12 || looksLikeSeparateGroundedTrunk(world, currentPos, neighborPos)) continue;

                        // Marking a log visited when it is queued, not when it is polled, keeps it
                        // from being queued twice by different neighbours.
                        visitedLogs.add(neighborPos);
                        logQueue.add(neighborPos);
                    }
                }
            }
        }

        // The base is recomputed over all found logs, preferring soil contact over height alone,
        // because currentBasePos may be a log that does not stand on soil.
        BlockPos finalBasePos = findTrueTreeBase(world, visitedLogs, startBlock);
        if (finalBasePos == null) {
            if (config.logFelling) TimberReplant.LOGGER.info("Validation failed: Could not find ground-connected base.");
            return null;
        }

        // Leaves are seeded from the six face neighbours of every log, then spread face to face;
        // each candidate must pass belongsToThisTree, and the cap now counts logs and leaves
        // together.
        Set<BlockPos> visitedLeaves = new HashSet<>();
        Queue<BlockPos> leafQueue = new LinkedList<>();
        for (BlockPos logPos : visitedLogs) {
            for (Direction direction : ALL_DIRECTIONS) {
                BlockPos neighborPos = logPos.relative(direction);
                if (visitedLeaves.contains(neighborPos) || visitedLogs.contains(neighborPos)) continue;
                Block neighborBlock = world.getBlockState(neighborPos).getBlock();
                if (isLeaf(neighborBlock) && belongsToThisTree(world, neighborPos, visitedLogs, finalBasePos)) {
                    visitedLeaves.add(neighborPos);
                    leafQueue.add(neighborPos);
                }
            }
        }

        while (!leafQueue.isEmpty() && visitedLogs.size() + visitedLeaves.size() < config.maxTreeSize) {
            BlockPos currentPos = leafQueue.poll();
            for (Direction direction : ALL_DIRECTIONS) {
                BlockPos neighborPos = currentPos.relative(direction);
                if (visitedLeaves.contains(neighborPos) || visitedLogs.contains(neighborPos)) continue;
                Block neighborBlock = world.getBlockState(neighborPos).getBlock();
                if (isLeaf(neighborBlock) && belongsToThisTree(world, neighborPos, visitedLogs, finalBasePos)) {
                    visitedLeaves.add(neighborPos);
                    leafQueue.add(neighborPos);
                }
            }
        }

        if (!isValidNaturalTree(world, visitedLogs, visitedLeaves, finalBasePos)) {
            if (config.logFelling) TimberReplant.LOGGER.info("Tree structure validation failed at {}", finalBasePos);
            return null;
        }

        if (config.logFelling) TimberReplant.LOGGER.info("Valid natural tree detected: {} logs, {} leaves at {}", visitedLogs.size(), visitedLeaves.size(), finalBasePos);

        return new TreeStructure(visitedLogs, visitedLeaves, finalBasePos, findReplantPositions(world, visitedLogs, finalBasePos), startBlock);
    }

    /**
     * Tries the four 2x2 squares containing the base, returning the first whose four cells are all
     * found logs standing on soil; for a base at (10,64,10) the first square tried is (9,64,9),
     * (10,64,9), (9,64,10), (10,64,10). If none fits, the base alone is used.
     */
    private static List<BlockPos> findReplantPositions(Level world, Set<BlockPos> logs, BlockPos base) {
        for (int dx = -1; dx <= 0; dx++) {
            for (int dz = -1; dz <= 0; dz++) {
                BlockPos corner = base.offset(dx, 0, dz);
                List<BlockPos> square = List.of(corner, corner.east(), corner.south(), corner.east().south());
                
                // 2x2 replant is valid only if all 4 blocks have logs and all 4 have their own dirt below
                boolean allExist = square.stream().allMatch(p -> logs.contains(p) && 
                                   isValidBaseBlock(world.getBlockState(p.below()).getBlock()));
                if (allExist) return square;
            }
        }
        return List.of(base);
    }

    /**
     * Lowest log standing on soil, ties going to whichever the set iteration meets first. If no
     * log stands on soil it falls back to the lowest log overall, which isValidNaturalTree then
     * rejects because the block below it is not soil.
     */
    private static BlockPos findTrueTreeBase(Level world, Set<BlockPos> logPositions, Block logType) {
        BlockPos trueBase = null;
        for (BlockPos logPos : logPositions) {
            Block belowBlock = world.getBlockState(logPos.relative(Direction.DOWN)).getBlock();
            if (isValidBaseBlock(belowBlock)) {
                if (trueBase == null || logPos.getY() < trueBase.getY()) {
                    trueBase = logPos;
                }
            }
        }
        if (trueBase == null) {
            for (BlockPos logPos : logPositions) {
                if (trueBase == null || logPos.getY() < trueBase.getY()) trueBase = logPos;
            }
        }
        return trueBase;
    }

    /**
     * Scans a 7 by 15 by 7 box, up to 735 block reads, and stops at the first leaf.
     */
    private static boolean hasNearbyLeaves(Level world, BlockPos logPos) {
        for (int dx = -3; dx <= 3; dx++) {
            // dy reaches up to 12 so the canopies of tall trees are found
            for (int dy = -2; dy <= 12; dy++) {
                for (int dz = -3; dz <= 3; dz++) {
                    BlockPos checkPos = logPos.offset(dx, dy, dz);
                    if (isLeaf(world.getBlockState(checkPos).getBlock())) return true;
                }
            }
        }
        return false;
    }

    /**
     * A leaf is kept only if it is within Chebyshev distance 10 of the base, between 3 below and
     * 40 above it, within squared distance 49 of some log in this tree, and no other log nearby is
     * clearly closer.
     */
    private static boolean belongsToThisTree(Level world, BlockPos leafPos, Set<BlockPos> treeLogs, BlockPos treeBase) {
        int horizontalDistance = Math.max(Math.abs(leafPos.getX() - treeBase.getX()), Math.abs(leafPos.getZ() - treeBase.getZ()));
        // Wide horizontal range to cover large canopies
        if (horizontalDistance > 10) return false;

        int verticalDistance = leafPos.getY() - treeBase.getY();
        if (verticalDistance < -3 || verticalDistance > 40) return false;

        boolean hasNearbyTreeLog = false;
        for (BlockPos logPos : treeLogs) {
            double distance = logPos.distSqr(leafPos);
            if (distance <= 49.0) { // Support large leaf clusters
                hasNearbyTreeLog = true;
                break;
            }
        }
        if (!hasNearbyTreeLog) return false;

        // Claim leaves to the closest trunk
        double closestTreeDistance = Double.MAX_VALUE;
        // Squared distance to the nearest log of this tree; by this point it is at most 49.
        for (BlockPos logPos : treeLogs) {
            double distance = logPos.distSqr(leafPos);
            if (distance < closestTreeDistance) closestTreeDistance = distance;
        }

        // Looks for logs of any wood outside this tree in a 7 by 5 by 7 box around the leaf. With
        // the nearest tree log at squared distance 9, a foreign log at 4 rejects the leaf because
        // 4 is below 8, while one at 9 leaves it with this tree.
        for (int dx = -3; dx <= 3; dx++) {
            for (int dy = -2; dy <= 2; dy++) {
                for (int dz = -3; dz <= 3; dz++) {
                    BlockPos checkPos = leafPos.offset(dx, dy, dz);
                    if (treeLogs.contains(checkPos)) continue;
                    Block checkBlock = world.getBlockState(checkPos).getBlock();
                    if (isLog(checkBlock)) {
                        double distance = checkPos.distSqr(leafPos);
                        if (distance < (closestTreeDistance - 1.0)) return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Final checks: the block under the base is soil, at least one leaf was found, the base is one
     * of the logs, and some leaf sits within one block sideways and from one below to two above
     * some log.
     */
    private static boolean isValidNaturalTree(Level world, Set<BlockPos> logPositions, Set<BlockPos> leafPositions, BlockPos basePos) {
        TimberReplantConfig config = TimberReplantConfig.getInstance();
        Block belowBase = world.getBlockState(basePos.relative(Direction.DOWN)).getBlock();
        if (!isValidBaseBlock(belowBase)) {
            if (config.logFelling) TimberReplant.LOGGER.info("Validation failed: Invalid base block {}", belowBase);
            return false;
        }
        if (leafPositions.isEmpty()) {
            if (config.logFelling) TimberReplant.LOGGER.info("Validation failed: No leaves detected");
            return false;
        }
        if (!logPositions.contains(basePos)) {
            if (config.logFelling) TimberReplant.LOGGER.info("Validation failed: Base log not in found positions.");
            return false;
        }
        // The flag is tested after each inner loop so the first match leaves all four nested
        // loops.
        boolean hasLeavesAboveLogs = false;
        for (BlockPos logPos : logPositions) {
            for (int dy = -1; dy <= 2; dy++) {
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        BlockPos checkPos = logPos.offset(dx, dy, dz);
                        if (leafPositions.contains(checkPos)) {
                            hasLeavesAboveLogs = true;
                            break;
                        }
                    }
                    if (hasLeavesAboveLogs) break;
                }
                if (hasLeavesAboveLogs) break;
            }
            if (hasLeavesAboveLogs) break;
        }
        if (!hasLeavesAboveLogs && config.logFelling) TimberReplant.LOGGER.info("Validation failed: No leaves found near or above logs");
        return hasLeavesAboveLogs;
    }

    /**
     * Soil a tree may stand on, including nylium so crimson and warped stems qualify.
     */
    private static boolean isValidBaseBlock(Block block) {
        return block == Blocks.DIRT || block == Blocks.GRASS_BLOCK || block == Blocks.COARSE_DIRT ||
               block == Blocks.PODZOL || block == Blocks.MYCELIUM || block == Blocks.ROOTED_DIRT ||
               block == Blocks.CRIMSON_NYLIUM || block == Blocks.WARPED_NYLIUM || block == Blocks.FARMLAND;
    }

    private static List<BlockPos> createBranchLogOffsets() {
        List<BlockPos> offsets = new ArrayList<>();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx == 0 && dy == 0 && dz == 0) continue;
                    offsets.add(new BlockPos(dx, dy, dz));
                }
            }
        }
        return offsets;
    }

    /**
     * True when the step to candidatePos is diagonal (Manhattan distance above 1) and the
     * candidate stands on soil, marking it as the foot of a neighbouring trunk. Cells of a 2x2
     * trunk are still found, since each is also reached through a face neighbour.
     */
    private static boolean looksLikeSeparateGroundedTrunk(Level world, BlockPos fromPos, BlockPos candidatePos) {
        boolean faceConnected = Math.abs(candidatePos.getX() - fromPos.getX()) + 
                               Math.abs(candidatePos.getY() - fromPos.getY()) + 
                               Math.abs(candidatePos.getZ() - fromPos.getZ()) == 1;
        return !faceConnected && isValidBaseBlock(world.getBlockState(candidatePos.relative(Direction.DOWN)).getBlock());
    }

    public static boolean isLog(Block block) {
        return block.defaultBlockState().is(BlockTags.LOGS, s -> true);
    }

    /**
     * Nether wart and warped wart blocks count as leaves so the caps of crimson and warped fungi
     * are detected.
     */
    public static boolean isLeaf(Block block) {
        return block.defaultBlockState().is(BlockTags.LEAVES, s -> true) ||
               block == Blocks.NETHER_WART_BLOCK || block == Blocks.WARPED_WART_BLOCK;
    }

    /**
     * Logs match when their string forms name the same wood, so stripped logs and wood blocks join
     * the same tree as plain logs.
     */
    private static boolean isSameLogType(Block block1, Block block2) {
        if (!isLog(block1) || !isLog(block2)) return false;
        return getWoodType(block1.toString()).equals(getWoodType(block2.toString()));
    }
    
    /**
     * dark_oak and pale_oak are tested before oak because both names also contain oak. Names
     * matching none of the words give unknown, so two such logs still count as the same type.
     */
    private static String getWoodType(String blockName) {
        if (blockName.contains("dark_oak")) return "dark_oak";
        if (blockName.contains("pale_oak")) return "pale_oak";
        if (blockName.contains("oak")) return "oak";
        if (blockName.contains("birch")) return "birch";
        if (blockName.contains("spruce")) return "spruce";
        if (blockName.contains("jungle")) return "jungle";
        if (blockName.contains("acacia")) return "acacia";
        if (blockName.contains("cherry")) return "cherry";
        if (blockName.contains("mangrove")) return "mangrove";
        if (blockName.contains("bamboo")) return "bamboo";
        if (blockName.contains("crimson")) return "crimson";
        if (blockName.contains("warped")) return "warped";
        return "unknown";
    }
    
    /**
     * Maps each log, wood, stripped or stem variant to the block planted for its species; any
     * other block gets an oak sapling.
     */
    public static Block getSaplingForLog(Block logBlock) {
        if (logBlock == Blocks.OAK_LOG || logBlock == Blocks.OAK_WOOD ||
            logBlock == Blocks.STRIPPED_OAK_LOG || logBlock == Blocks.STRIPPED_OAK_WOOD) return Blocks.OAK_SAPLING;
        else if (logBlock == Blocks.PALE_OAK_LOG || logBlock == Blocks.PALE_OAK_WOOD ||
                 logBlock == Blocks.STRIPPED_PALE_OAK_LOG || logBlock == Blocks.STRIPPED_PALE_OAK_WOOD) return Blocks.PALE_OAK_SAPLING;
        else if (logBlock == Blocks.BIRCH_LOG || logBlock == Blocks.BIRCH_WOOD ||
                 logBlock == Blocks.STRIPPED_BIRCH_LOG || logBlock == Blocks.STRIPPED_BIRCH_WOOD) return Blocks.BIRCH_SAPLING;
        else if (logBlock == Blocks.SPRUCE_LOG || logBlock == Blocks.SPRUCE_WOOD ||
                 logBlock == Blocks.STRIPPED_SPRUCE_LOG || logBlock == Blocks.STRIPPED_SPRUCE_WOOD) return Blocks.SPRUCE_SAPLING;
        else if (logBlock == Blocks.JUNGLE_LOG || logBlock == Blocks.JUNGLE_WOOD ||
                 logBlock == Blocks.STRIPPED_JUNGLE_LOG || logBlock == Blocks.STRIPPED_JUNGLE_WOOD) return Blocks.JUNGLE_SAPLING;
        else if (logBlock == Blocks.ACACIA_LOG || logBlock == Blocks.ACACIA_WOOD ||
                 logBlock == Blocks.STRIPPED_ACACIA_LOG || logBlock == Blocks.STRIPPED_ACACIA_WOOD) return Blocks.ACACIA_SAPLING;
        else if (logBlock == Blocks.DARK_OAK_LOG || logBlock == Blocks.DARK_OAK_WOOD ||
                 logBlock == Blocks.STRIPPED_DARK_OAK_LOG || logBlock == Blocks.STRIPPED_DARK_OAK_WOOD) return Blocks.DARK_OAK_SAPLING;
        else if (logBlock == Blocks.MANGROVE_LOG || logBlock == Blocks.MANGROVE_WOOD ||
                 logBlock == Blocks.STRIPPED_MANGROVE_LOG || logBlock == Blocks.STRIPPED_MANGROVE_WOOD) return Blocks.MANGROVE_PROPAGULE;
        else if (logBlock == Blocks.CHERRY_LOG || logBlock == Blocks.CHERRY_WOOD ||
                 logBlock == Blocks.STRIPPED_CHERRY_LOG || logBlock == Blocks.STRIPPED_CHERRY_WOOD) return Blocks.CHERRY_SAPLING;
        else if (logBlock == Blocks.BAMBOO_BLOCK || logBlock == Blocks.STRIPPED_BAMBOO_BLOCK) return Blocks.BAMBOO_SAPLING;
        else if (logBlock == Blocks.CRIMSON_STEM || logBlock == Blocks.STRIPPED_CRIMSON_STEM) return Blocks.CRIMSON_FUNGUS;
        else if (logBlock == Blocks.WARPED_STEM || logBlock == Blocks.STRIPPED_WARPED_STEM) return Blocks.WARPED_FUNGUS;
        return Blocks.OAK_SAPLING;
    }
}
