/* Plain stand-in for Minecraft's Player, written for this project; not Minecraft's code. */
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A player in a level, holding one item in the main hand.
 */
public class Player {
    private final Level level;
    private final ItemStack mainHandItem;
    private final Abilities abilities = new Abilities();
    private boolean shiftKeyDown = false;

    public Player(Level level, ItemStack mainHandItem) {
        this.level = level;
        this.mainHandItem = mainHandItem;
    }

    public Level level() {
        return level;
    }

    public ItemStack getMainHandItem() {
        return mainHandItem;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }
}
