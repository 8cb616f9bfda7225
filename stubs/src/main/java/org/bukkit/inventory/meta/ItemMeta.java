// Stand-in for the server's ItemMeta type: tags, name, lore, enchantments, flags and modifiers.
package org.bukkit.inventory.meta;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta {
    private final PersistentDataContainer container = new PersistentDataContainer();
    public Integer customModelData;
    public String displayName;
    public List<String> lore;
    public final Map<Enchantment, Integer> enchants = new HashMap<>();
    public final Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    public final Map<Attribute, AttributeModifier> modifiers = new HashMap<>();

    public PersistentDataContainer getPersistentDataContainer() {
        return container;
    }

    public void setCustomModelData(Integer data) {
        customModelData = data;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public void setLore(List<String> lore) {
        this.lore = lore;
    }

    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // Ignores the restriction flag, and a re-add at a new level returns false here, while
        // Bukkit returns true then.
        return enchants.put(enchantment, level) == null;
    }

    public void addItemFlags(ItemFlag... itemFlags) {
        flags.addAll(List.of(itemFlags));
    }

    public boolean addAttributeModifier(Attribute attribute, AttributeModifier modifier) {
        // Replaces an earlier modifier here, while Bukkit keeps several per attribute.
        modifiers.put(attribute, modifier);
        return true;
    }
}
