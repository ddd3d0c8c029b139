/* Plain stand-in for Minecraft's ItemStack, written for this project; not Minecraft's code. */
package net.minecraft.world.item;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;

/**
 * One item held, with the damage it has taken. It is empty once it breaks.
 */
public class ItemStack {
    private final Item item;
    private int damage = 0;
    private boolean broken = false;

    public ItemStack(Item item) {
        this.item = item;
    }

    public boolean is(TagKey<Item> tag) {
        return !isEmpty() && tag.contains(item);
    }

    public boolean isEmpty() {
        return broken;
    }

    public boolean isDamageableItem() {
        return !isEmpty() && item.maxDamage > 0;
    }

    public int getDamageValue() {
        return damage;
    }

    /**
     * Adds the damage; the stack breaks when the damage reaches the item's most.
     */
    public void hurtAndBreak(int amount, Player player, EquipmentSlot slot) {
        if (!isDamageableItem()) {
            return;
        }
        damage += amount;
        if (damage >= item.maxDamage) {
            broken = true;
        }
    }
}
