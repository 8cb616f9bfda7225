// Stand-in for the server's PlayerInventory type: 36 slots, the first one held in the main hand.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

public class PlayerInventory {
    private final ItemStack[] slots = new ItemStack[36];

    /** The slots, null where empty; a stack used up to 0 leaves its slot. */
    public ItemStack[] getContents() {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i].getAmount() <= 0) slots[i] = null;
        }
        return slots.clone();
    }

    /** Puts each item into the first empty slot; returns those that found none, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int index = 0; index < items.length; index++) {
            left.put(index, items[index]);
            ItemStack[] contents = getContents();
            for (int i = 0; i < contents.length; i++) {
                if (contents[i] == null) {
                    slots[i] = items[index];
                    left.remove(index);
                    break;
                }
            }
        }
        return left;
    }

    public ItemStack getItemInMainHand() {
        ItemStack held = getContents()[0];
        return held == null ? new ItemStack(Material.AIR) : held;
    }
}
