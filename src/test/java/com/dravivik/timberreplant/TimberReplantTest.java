/*
 * Runs the mod's entrypoints once and then checks tree felling, replanting and the settings file
 * end to end through StandInGame. Each test builds a fresh level with plantTree, has a player
 * break a log with breakBlock, may run ticks, and then inspects the level with count and blockAt.
 * A false return from breakBlock means a BEFORE callback cancelled the ordinary break, which the
 * tests read as the mod taking over. A true return means only that one block broke as usual. All
 * tests share one config object, which the per-test reset puts back to its defaults.
 */
package com.dravivik.timberreplant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravivik.timberreplant.config.TimberReplantConfig;
import com.dravivik.timberreplant.util.TreeDetector;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The mod as Fabric starts it: onInitialize() once, then breaks through PlayerBlockBreakEvents.BEFORE
 * and ticks through ServerTickEvents.END_SERVER_TICK, on levels built here.
 */
class TimberReplantTest {
    /**
     * The instance the mod reads; tests change its public fields directly rather than going
     * through the settings file.
     */
    private static TimberReplantConfig config;

    @BeforeAll
    static void start() throws Exception {
        // Runs the mod's entrypoints before any break or tick; it runs once for the whole class
        // because the event objects are static and keep every callback registered on them.
        StandInGame.loadMods();
        config = TimberReplantConfig.getInstance();
    }

    /**
     * The config instance is shared: each test starts from the defaults and sets what it needs.
     */
    @BeforeEach
    void defaults() throws Exception {
        // getFields returns only public fields, so only those are reset, each copied from a
        // freshly built instance that holds the defaults.
        TimberReplantConfig defaults = new TimberReplantConfig();
        for (Field field : TimberReplantConfig.class.getFields()) {
            field.set(config, field.get(defaults));
        }
    }

    @Test
    void fellsAtOnce() {
        ServerLevel level = new ServerLevel();
        List<BlockPos> logs = plantTree(level, 0, 1, Blocks.GRASS_BLOCK, Blocks.OAK_LOG, Blocks.OAK_LEAVES);
        ItemStack axe = new ItemStack(Items.IRON_AXE);

        // False means the ordinary single-block break was cancelled; with width 1 the trunk is
        // four logs, so four log drops are expected.
        assertFalse(StandInGame.breakBlock(level, new Player(level, axe), logs.get(0)));
        assertEquals(0, count(level, Blocks.OAK_LOG));
        assertEquals(0, count(level, Blocks.OAK_LEAVES));
        assertEquals(logs.size(), level.drops.stream().filter(drop -> drop.item() == Blocks.OAK_LOG).count());
        assertTrue(level.drops.stream().anyMatch(drop -> drop.item() == Blocks.OAK_LEAVES));
        // At most one point per log: with four logs the iron axe's damage must fall between 1 and
        // 4.
        assertTrue(axe.getDamageValue() > 0 && axe.getDamageValue() <= logs.size(), "damage " + axe.getDamageValue());
        // The sapling goes where the bottom log stood, which is on grass.
        assertEquals(Blocks.OAK_SAPLING, blockAt(level, logs.get(0)));
    }

    @Test
    void replantsFourSaplingsOnATwoByTwoTrunk() {
        ServerLevel level = new ServerLevel();
        // Width 2 gives 2 × 2 × 4 = 16 logs; because plantTree fills layer by layer, entries 0 to
        // 3 are the bottom layer, all of it on grass.
        List<BlockPos> logs = plantTree(level, 0, 2, Blocks.GRASS_BLOCK, Blocks.DARK_OAK_LOG, Blocks.DARK_OAK_LEAVES);

        assertFalse(StandInGame.breakBlock(level, new Player(level, new ItemStack(Items.IRON_AXE)), logs.get(0)));
        assertEquals(4, count(level, Blocks.DARK_OAK_SAPLING));
        logs.subList(0, 4).forEach(pos -> assertEquals(Blocks.DARK_OAK_SAPLING, blockAt(level, pos)));
    }

    @Test
    void fellsOverTicks() {
        // With instantBreak off the felling is queued and spread over ticks, one step every
        // breakDelay ticks.
        config.instantBreak = false;
        config.breakDelay = 2;
        ServerLevel level = new ServerLevel();
        List<BlockPos> logs = plantTree(level, 0, 1, Blocks.GRASS_BLOCK, Blocks.OAK_LOG, Blocks.OAK_LEAVES);
        Player player = new Player(level, new ItemStack(Items.IRON_AXE));

        assertFalse(StandInGame.breakBlock(level, player, logs.get(0)));
        // Right after the break nothing has been removed yet, but every log is already marked as
        // in progress.
        assertEquals(logs.size(), count(level, Blocks.OAK_LOG));
        assertTrue(logs.stream().allMatch(TreeFeller::isProcessingPosition));
        // A log of the tree being felled breaks as one block meanwhile.
        assertTrue(StandInGame.breakBlock(level, player, logs.get(2)));
        // The log broken by hand is gone; the other three wait for their turn.
        assertEquals(logs.size() - 1, count(level, Blocks.OAK_LOG));

        // Logs at ticks 0, 2, 4 and 6, the leaves at 8, the sapling at 9.
        StandInGame.tick(10);
        assertEquals(0, count(level, Blocks.OAK_LOG));
        assertEquals(0, count(level, Blocks.OAK_LEAVES));
        assertEquals(Blocks.OAK_SAPLING, blockAt(level, logs.get(0)));
        // The marks on these positions are cleared once the felling ends.
        assertTrue(logs.stream().noneMatch(TreeFeller::isProcessingPosition));
    }

    @Test
    void settingsFileIsWrittenReadAndMigrated() throws Exception {
        // Resolved against the working directory, so the test writes a real file under config/.
        Path file = FabricLoader.getInstance().getConfigDir().resolve("timberreplant.json");
        // With no file present, load writes one that holds the defaults.
        Files.deleteIfExists(file);
        TimberReplantConfig.load();
        // Parsed JSON trees are compared, so key order and whitespace do not matter.
        assertEquals(new Gson().toJsonTree(new TimberReplantConfig()), JsonParser.parseString(Files.readString(file)));

        // A file without settingsVersion counts as old. After load, instantBreak is back to its
        // default of true, breakDelay keeps its 3, settingsVersion becomes 2, and the file is
        // rewritten with the migrated values.
        Files.writeString(file, "{\"instantBreak\": false, \"breakDelay\": 3}");
        TimberReplantConfig migrated = TimberReplantConfig.load();
        assertTrue(migrated.instantBreak);
        assertEquals(2, migrated.settingsVersion);
        assertEquals(3, migrated.breakDelay);
        assertEquals(new Gson().toJsonTree(migrated), JsonParser.parseString(Files.readString(file)));

        // With settingsVersion 2 present the file is current, so a false instantBreak is kept.
        Files.writeString(file, "{\"settingsVersion\": 2, \"instantBreak\": false}");
        assertFalse(TimberReplantConfig.load().instantBreak);
    }

    @Test
    void fellsOnlyWhenPermitted() throws Exception {
        // The settings, the level and the item of each refused break; the one log breaks normally.
        for (int refusal = 0; refusal < 4; refusal++) {
            // Reset on each pass so that a setting changed for one refusal does not carry into the
            // next.
            defaults();
            // Refusal 0 holds a stick, 1 requires sneaking without sneaking, 2 has the mod
            // disabled, and 3 runs on a client-side level.
            config.requireSneaking = refusal == 1;
            config.enabled = refusal != 2;
            Level level = refusal == 3 ? new Level(true) : new ServerLevel();
            List<BlockPos> logs = plantTree(level, 0, 1, Blocks.GRASS_BLOCK, Blocks.OAK_LOG, Blocks.OAK_LEAVES);
            Player player = new Player(level, new ItemStack(refusal == 0 ? Items.STICK : Items.IRON_AXE));

            // True, with one log fewer and the leaves still there, means the break went through
            // untouched.
            assertTrue(StandInGame.breakBlock(level, player, logs.get(0)), "refusal " + refusal);
            assertEquals(logs.size() - 1, count(level, Blocks.OAK_LOG), "refusal " + refusal);
            assertTrue(count(level, Blocks.OAK_LEAVES) > 0, "refusal " + refusal);
        }

        defaults();
        config.requireSneaking = true;
        ServerLevel level = new ServerLevel();
        List<BlockPos> logs = plantTree(level, 0, 1, Blocks.GRASS_BLOCK, Blocks.OAK_LOG, Blocks.OAK_LEAVES);
        Player player = new Player(level, new ItemStack(Items.IRON_AXE));
        // Sneaking meets requireSneaking, so the whole trunk goes.
        player.setShiftKeyDown(true);
        assertFalse(StandInGame.breakBlock(level, player, logs.get(0)));
        assertEquals(0, count(level, Blocks.OAK_LOG));
    }

    @Test
    void axeTakesNoDamageInCreativeOrWithoutConsumeDurability() {
        // In creative with consumeDurability on, then out of creative with it off.
        for (boolean creative : new boolean[] {true, false}) {
            // On the true pass the player is in creative with consumeDurability on; on the false
            // pass the player is in survival with it off. In both cases the axe must stay at zero
            // damage.
            config.consumeDurability = creative;
            ServerLevel level = new ServerLevel();
            List<BlockPos> logs = plantTree(level, 0, 1, Blocks.GRASS_BLOCK, Blocks.OAK_LOG, Blocks.OAK_LEAVES);
            ItemStack axe = new ItemStack(Items.IRON_AXE);
            Player player = new Player(level, axe);
            player.getAbilities().instabuild = creative;

            assertFalse(StandInGame.breakBlock(level, player, logs.get(0)));
            assertEquals(0, axe.getDamageValue(), "creative " + creative);
        }
    }

    @Test
    void breakLeavesAndReplantSaplingsCanBeTurnedOff() {
        config.breakLeaves = false;
        config.replantSaplings = false;
        ServerLevel level = new ServerLevel();
        List<BlockPos> logs = plantTree(level, 0, 1, Blocks.GRASS_BLOCK, Blocks.OAK_LOG, Blocks.OAK_LEAVES);
        // Counted before the break so the test can check that not one leaf went.
        long leaves = count(level, Blocks.OAK_LEAVES);

        assertFalse(StandInGame.breakBlock(level, new Player(level, new ItemStack(Items.IRON_AXE)), logs.get(0)));
        assertEquals(0, count(level, Blocks.OAK_LOG));
        assertEquals(leaves, count(level, Blocks.OAK_LEAVES));
        // Air rather than a sapling at the base, since replanting is off.
        assertEquals(Blocks.AIR, blockAt(level, logs.get(0)));
    }

    @Test
    void buildsAreNotTrees() {
        // Logs on stone, and logs with no leaves near: the one block breaks as usual.
        for (Block leaves : new Block[] {Blocks.OAK_LEAVES, Blocks.AIR}) {
            ServerLevel level = new ServerLevel();
            // Real leaves go with stone ground, and grass ground goes with Blocks.AIR leaves.
            // plantTree places those as nothing, because setBlock with air leaves the position
            // empty.
            Block ground = leaves == Blocks.AIR ? Blocks.GRASS_BLOCK : Blocks.STONE;
            List<BlockPos> logs = plantTree(level, 0, 1, ground, Blocks.OAK_LOG, leaves);

            assertTrue(StandInGame.breakBlock(level, new Player(level, new ItemStack(Items.IRON_AXE)), logs.get(0)));
            // In either case only the broken log is gone.
            assertEquals(logs.size() - 1, count(level, Blocks.OAK_LOG), "on " + ground);
        }
    }

    @Test
    void neighboursAreLeftAlone() {
        ServerLevel level = new ServerLevel();
        List<BlockPos> logs = plantTree(level, 0, 1, Blocks.GRASS_BLOCK, Blocks.OAK_LOG, Blocks.OAK_LEAVES);
        // Its trunk stands at x = 4, so its leaf square from x 2 to 6 overlaps the first tree's −2
        // to 2 at x = 2.
        List<BlockPos> neighbour = plantTree(level, 4, 1, Blocks.GRASS_BLOCK, Blocks.OAK_LOG, Blocks.OAK_LEAVES);
        // This is (1, 1, 0), against the oak's bottom log but of another wood.
        BlockPos birch = logs.get(0).east();
        level.setBlock(birch, Blocks.BIRCH_LOG.defaultBlockState(), Block.UPDATE_ALL);

        assertFalse(StandInGame.breakBlock(level, new Player(level, new ItemStack(Items.IRON_AXE)), logs.get(0)));
        neighbour.forEach(pos -> assertEquals(Blocks.OAK_LOG, blockAt(level, pos)));
        // The canopies touch: a leaf beside the neighbour's trunk is the neighbour's.
        assertEquals(Blocks.OAK_LEAVES, blockAt(level, neighbour.get(2).relative(Direction.WEST)));
        // neighbour.get(2) is (4, 3, 0), so the leaf checked above is (3, 3, 0).
        assertEquals(Blocks.BIRCH_LOG, blockAt(level, birch));
    }

    @Test
    void twoByTwoTrunkWithACornerOnStoneGetsOneSapling() {
        ServerLevel level = new ServerLevel();
        List<BlockPos> logs = plantTree(level, 0, 2, Blocks.GRASS_BLOCK, Blocks.DARK_OAK_LOG, Blocks.DARK_OAK_LEAVES);
        // logs.get(3) is (1, 1, 1), the last of the bottom layer, so stone now lies under one of
        // the four trunk corners.
        level.setBlock(logs.get(3).below(), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);

        assertFalse(StandInGame.breakBlock(level, new Player(level, new ItemStack(Items.IRON_AXE)), logs.get(0)));
        assertEquals(0, count(level, Blocks.DARK_OAK_LOG));
        // Three corners still stand on grass, yet a single sapling is expected rather than three.
        assertEquals(1, count(level, Blocks.DARK_OAK_SAPLING));
    }

    @Test
    void saplingMatchesTheWood() {
        // Log, wood and stripped log of one kind map to the same sapling.
        assertEquals(Blocks.CHERRY_SAPLING, TreeDetector.getSaplingForLog(Blocks.CHERRY_LOG));
        assertEquals(Blocks.CHERRY_SAPLING, TreeDetector.getSaplingForLog(Blocks.CHERRY_WOOD));
        assertEquals(Blocks.CHERRY_SAPLING, TreeDetector.getSaplingForLog(Blocks.STRIPPED_CHERRY_LOG));
        // A stem block with no sapling of its own yields oak.
        assertEquals(Blocks.OAK_SAPLING, TreeDetector.getSaplingForLog(Blocks.CRIMSON_HYPHAE));
    }

    /**
     * Plants a width by width trunk, four logs high, at (x, 1, 0) on a floor of ground, with leaves
     * two out around its top two logs and one out above them; returns the logs, bottom layer first.
     */
    private static List<BlockPos> plantTree(Level level, int x, int width, Block ground, Block log, Block leaves) {
        // For width 1 this makes a 5 × 5 floor at y 0, logs at y 1 to 4, 24 leaves at each of y 3
        // and y 4 (the square less the trunk), and a 3 × 3 cap at y 5: 4 logs and 57 leaves in
        // all.
        List<BlockPos> logs = new ArrayList<>();
        for (int y = 0; y <= 5; y++) {
            int radius = y == 5 ? 1 : 2;
            // The square runs from −radius to width + radius − 1 on each axis, around the trunk
            // columns.
            for (int dx = -radius; dx < width + radius; dx++) {
                for (int dz = -radius; dz < width + radius; dz++) {
                    BlockPos pos = new BlockPos(x + dx, y, dz);
                    boolean trunk = dx >= 0 && dx < width && dz >= 0 && dz < width;
                    if (y == 0) {
                        level.setBlock(pos, ground.defaultBlockState(), Block.UPDATE_ALL);
                    } else if (trunk && y <= 4) {
                        level.setBlock(pos, log.defaultBlockState(), Block.UPDATE_ALL);
                        logs.add(pos);
                    } else if (y >= 3) {
                        level.setBlock(pos, leaves.defaultBlockState(), Block.UPDATE_ALL);
                    }
                }
            }
        }
        return logs;
    }

    private static long count(Level level, Block block) {
        long count = 0;
        // The box from x −3 to 8, z −3 to 4 and y 0 to 6 holds every tree these tests plant,
        // including the neighbour at x = 4; a tree placed farther out would go uncounted. Dropped
        // items are kept apart in level.drops and are not seen here.
        for (int x = -3; x <= 8; x++) {
            for (int y = 0; y <= 6; y++) {
                for (int z = -3; z <= 4; z++) {
                    if (blockAt(level, new BlockPos(x, y, z)) == block) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    private static Block blockAt(Level level, BlockPos pos) {
        // Positions never set read as air.
        return level.getBlockState(pos).getBlock();
    }
}
