/* Plain stand-in for Minecraft's EquipmentSlot, written for this project; not Minecraft's code. */
package net.minecraft.world.entity;

/**
 * Where a player holds an item.
 */
public enum EquipmentSlot {
    MAINHAND
}
