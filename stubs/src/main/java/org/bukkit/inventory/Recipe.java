// Stand-in for the server's Recipe type: a key and the item it makes.
package org.bukkit.inventory;

import org.bukkit.NamespacedKey;

public class Recipe {
    private final NamespacedKey key;
    private final ItemStack result;

    protected Recipe(NamespacedKey key, ItemStack result) {
        this.key = key;
        this.result = result;
    }

    public NamespacedKey getKey() {
        return key;
    }

    public ItemStack getResult() {
        return result;
    }
}
