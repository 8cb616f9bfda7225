// Stand-in for the server's PlayerInventory type: 36 slots, the first one held in the main hand.
package org.bukkit.inventory;

import java.util.Arrays;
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
            int empty = Arrays.asList(getContents()).indexOf(null);
            if (empty < 0) left.put(index, items[index]);
            else slots[empty] = items[index];
        }
        return left;
    }

    public ItemStack getItemInMainHand() {
        ItemStack held = getContents()[0];
        return held == null ? new ItemStack(Material.AIR) : held;
    }
}
