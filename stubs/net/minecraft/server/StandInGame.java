/* Plain stand-in for the game and Fabric Loader, written for this project; not their code. It
 * starts the mod from fabric.mod.json, has a player break an oak's bottom log and ticks the server. */
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.stream.Collectors;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class StandInGame {
    /**
     * Enough for the five logs, the leaves and the sapling at a breakDelay of 200 ticks, the most
     * that the NeoForge version's config allows.
     */
    private static final int TICKS = 1400;

    private StandInGame() {
    }

    public static void main(String[] args) throws Exception {
        loadMods();

        ServerLevel level = new ServerLevel();
        for (int x = -4; x <= 4; x++) {
            for (int z = -4; z <= 4; z++) {
                level.setBlock(new BlockPos(x, 0, z), Blocks.GRASS_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        List<BlockPos> logs = new ArrayList<>();
        List<BlockPos> leaves = new ArrayList<>();
        for (int y = 1; y <= 5; y++) {
            logs.add(new BlockPos(0, y, 0));
        }
        for (int y = 4; y <= 7; y++) {
            int radius = y <= 5 ? 2 : 1;
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (!logs.contains(pos)) {
                        leaves.add(pos);
                    }
                }
            }
        }
        logs.forEach(pos -> level.setBlock(pos, Blocks.OAK_LOG.defaultBlockState(), Block.UPDATE_ALL));
        leaves.forEach(pos -> level.setBlock(pos, Blocks.OAK_LEAVES.defaultBlockState(), Block.UPDATE_ALL));

        ItemStack axe = new ItemStack(Items.IRON_AXE);
        boolean allowed = breakBlock(level, new Player(level, axe), logs.get(0));
        tick(TICKS);

        System.out.println("BEFORE returned " + allowed);
        System.out.println("logs left: " + logs.stream().filter(pos -> level.getBlockState(pos).getBlock() == Blocks.OAK_LOG).count()
                + ", leaves left: " + leaves.stream().filter(pos -> level.getBlockState(pos).getBlock() == Blocks.OAK_LEAVES).count());
        System.out.println("block at the base: " + level.getBlockState(logs.get(0)).getBlock());
        System.out.println("drops: " + level.drops.stream()
                .collect(Collectors.groupingBy(drop -> drop.item().toString(), TreeMap::new, Collectors.counting())));
        System.out.println("axe damage: " + axe.getDamageValue());
    }

    /**
     * Reads fabric.mod.json from the classpath, as Fabric does, and starts each main entrypoint,
     * then each fabric-datagen entrypoint.
     */
    public static void loadMods() throws Exception {
        JsonObject entrypoints;
        try (Reader reader = new InputStreamReader(StandInGame.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
        }
        for (JsonElement name : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) create(name.getAsString())).onInitialize();
        }
        for (JsonElement name : entrypoints.getAsJsonArray("fabric-datagen")) {
            ((DataGeneratorEntrypoint) create(name.getAsString())).onInitializeDataGenerator(new FabricDataGenerator());
        }
    }

    private static Object create(String className) throws Exception {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }

    /**
     * A player breaks a block: the game asks BEFORE, and where it returns true breaks the block
     * itself, with its drops.
     */
    public static boolean breakBlock(Level level, Player player, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        boolean allowed = PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, pos, state, null);
        if (allowed) {
            Block.dropResources(state, level, pos, null, player, player.getMainHandItem());
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
        return allowed;
    }

    /**
     * Runs the given number of server ticks, calling END_SERVER_TICK after each.
     */
    public static void tick(int ticks) {
        MinecraftServer server = new MinecraftServer();
        for (int i = 0; i < ticks; i++) {
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
        }
    }
}
