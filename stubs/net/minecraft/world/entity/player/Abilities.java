/* Plain stand-in for Minecraft's Abilities, written for this project; not Minecraft's code. */
package net.minecraft.world.entity.player;

/**
 * What a player may do; instabuild is true in creative.
 */
public class Abilities {
    public boolean instabuild = false;
}
