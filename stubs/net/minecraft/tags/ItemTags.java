/* Plain stand-in for Minecraft's ItemTags, written for this project; not Minecraft's code. */
package net.minecraft.tags;

import net.minecraft.world.item.Item;

/**
 * Item tags; Items adds their members.
 */
public final class ItemTags {
    public static final TagKey<Item> AXES = new TagKey<>();

    private ItemTags() {
    }
}
