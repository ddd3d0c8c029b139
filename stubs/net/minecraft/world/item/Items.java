/* Plain stand-in for Minecraft's Items, written for this project; not Minecraft's code. */
package net.minecraft.world.item;

import net.minecraft.tags.ItemTags;

/**
 * The axes, and a stick as a plain item.
 */
public final class Items {
    public static final Item WOODEN_AXE = axe("wooden_axe", 59);
    public static final Item STONE_AXE = axe("stone_axe", 131);
    public static final Item IRON_AXE = axe("iron_axe", 250);
    public static final Item GOLDEN_AXE = axe("golden_axe", 32);
    public static final Item DIAMOND_AXE = axe("diamond_axe", 1561);
    public static final Item NETHERITE_AXE = axe("netherite_axe", 2031);
    public static final Item STICK = new Item("stick", 0);

    private Items() {
    }

    private static Item axe(String id, int maxDamage) {
        Item item = new Item(id, maxDamage);
        ItemTags.AXES.add(item);
        return item;
    }
}
