package de.brirato.soarsmp.features;

import de.brirato.soarsmp.SoarSMP;
import de.brirato.soarsmp.managers.CooldownManager;

import java.util.Arrays;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * Vanilla items of the same material would match these shaped recipes, so this listener clears the
 * result unless the tagged custom ingredient is used.
 */
public class CustomCraftingRecipes implements Listener {
    @EventHandler
    public void onPrepareItemCraft(PrepareItemCraftEvent event) { // Only allow custom recipes when the custom ingredients are used
        // The matrix is indexed row by row from 0 to 8, so index 4 is the center and index 7 is
        // the bottom middle.
        ItemStack[] itemStacks = event.getInventory().getMatrix(); // Getting the ingredients from the crafting menu
        try {
            // A diamond in the center marks the Sky Rim recipe; every ender eye in the grid must
            // carry the SoarOrb tag, and one plain eye is enough to clear the result.
            if (itemStacks[4] != null && itemStacks[4].getType() == Material.DIAMOND) { // Sky Rim: Diamond needs to be in the middle
                for (ItemStack i : itemStacks) {
                    if (i != null && i.getType() == Material.ENDER_EYE) { // Check if there is an ender eye
                        boolean is_soar_orb = Objects.requireNonNull(i.getItemMeta()).getPersistentDataContainer().has(new NamespacedKey(SoarSMP.getInstance(), "SoarOrb"), PersistentDataType.STRING); // Check if the ender eye is the correct one
                        if (!is_soar_orb) {
                            event.getInventory().setResult(null); // Remove the result if its not
                            return;
                        }
                    }
                }
            }
            // A blaze rod at the bottom middle marks the Soar Blade recipe; every nether star must
            // carry the SkyRim tag.
            if (itemStacks[7] != null && itemStacks[7].getType() == Material.BLAZE_ROD) { // Soar Blade: Blaze rod needs to be at the bottom
                for (ItemStack i : itemStacks) {
                    if (i != null && i.getType() == Material.NETHER_STAR) { // Check if there is a nether star
                        boolean is_sky_rim = Objects.requireNonNull(i.getItemMeta()).getPersistentDataContainer().has(new NamespacedKey(SoarSMP.getInstance(), "SkyRim"), PersistentDataType.STRING); // Check if the nether star is the correct one
                        if (!is_sky_rim) {
                            event.getInventory().setResult(null); // If not, remove the result
                            return;
                        }
                    }
                }
            }
            // Checked for the Revive Beacon recipe; each feather must carry the ExtraLife tag.
            if (itemStacks[7] != null && itemStacks[4].getType() == Material.BEACON) { // Revive beacon: Beacon needs to be in the center
                // The Life recipe also has a beacon in the center, with diamond blocks in the
                // corners, so it returns here and keeps its plain feathers allowed.
                if (itemStacks[0] != null && itemStacks[0].getType() == Material.DIAMOND_BLOCK) { // Don't mess with the Life recipe
                    return;
                }
                for (ItemStack i : itemStacks) {
                    if (i != null && i.getType() == Material.FEATHER) { // Check if there is a feather
                        boolean is_life = Objects.requireNonNull(i.getItemMeta()).getPersistentDataContainer().has(new NamespacedKey(SoarSMP.getInstance(), "ExtraLife"), PersistentDataType.STRING); // Check if the feather is the correct one
                        if (!is_life) {
                            event.getInventory().setResult(null); // If not, remove the result
                            return;
                        }
                    }
                }
            }
        } catch (NullPointerException ignored) {} // Ignore empty slots and items without meta
    }

    /**
     * Each crafted item is tagged in its persistent data container; other handlers recognise the
     * items by these tags, not by name or model data.
     */
    public void registerRecipes() {
        // Sky Rim recipe
        ItemStack rim = new ItemStack(Material.NETHER_STAR);
        ItemMeta rim_meta = rim.getItemMeta();
        assert rim_meta != null;
        rim_meta.getPersistentDataContainer().set(new NamespacedKey(SoarSMP.getInstance(), "SkyRim"), PersistentDataType.STRING, "SkyRim"); // Store the custom NBT data contained in skyrims
        rim_meta.setCustomModelData(2); // Set the custom model data
        rim_meta.setDisplayName(ChatColor.DARK_PURPLE + "Sky Rim"); // Set the correct item name
        // The cooldown shown is built from 283 seconds and formatted by secondsToTime.
        rim_meta.setLore(Arrays.asList(ChatColor.BLUE + "90 seconds of flight", ChatColor.BLUE + "Use up to 1 at once", ChatColor.BLUE + CooldownManager.secondsToTime(283) + " cooldown")); // Set the description
        // The enchantment gives only the glint; its effect is hidden by HIDE_ENCHANTS.
        rim_meta.addEnchant(Enchantment.ARROW_INFINITE, 1, false); // Add the enchanted glint
        rim_meta.addItemFlags(ItemFlag.HIDE_ENCHANTS); // Hide the enchantment from the tooltip
        rim.setItemMeta(rim_meta);

        ShapedRecipe rim_craft = new ShapedRecipe(new NamespacedKey(SoarSMP.getInstance(), "SkyRim"), rim); // Register the new recipe
        rim_craft.shape("EEE", "EDE", "EEE");
        rim_craft.setIngredient('D', Material.DIAMOND);
        rim_craft.setIngredient('E', Material.ENDER_EYE);
        SoarSMP.getInstance().getServer().addRecipe(rim_craft);


        // Soar Blade recipe
        ItemStack sword = new ItemStack(Material.NETHERITE_SWORD);
        ItemMeta sword_meta = sword.getItemMeta();
        assert sword_meta != null;

        // Adds 10 to attack damage only while held in the main hand; a new random UUID is used
        // each time recipes are registered.
        AttributeModifier attackModifier = new AttributeModifier(UUID.randomUUID(), "generic.attack_damage", 10, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlot.HAND);
        sword_meta.addAttributeModifier(Attribute.GENERIC_ATTACK_DAMAGE, attackModifier);

        sword_meta.getPersistentDataContainer().set(new NamespacedKey(SoarSMP.getInstance(), "SoarBlade"), PersistentDataType.STRING, "SoarBlade");
        sword_meta.setCustomModelData(3);
        sword_meta.setDisplayName(ChatColor.DARK_PURPLE + "Soar Blade"); // Set the correct item name
        sword_meta.setLore(Arrays.asList(ChatColor.BLUE + "Ability 1: Shift+left-click", ChatColor.BLUE + "Ability 2: right-click")); // Set the description
        sword_meta.addEnchant(Enchantment.SWEEPING_EDGE, 1, false); // Add the enchanted glint
        sword.setItemMeta(sword_meta);

        ShapedRecipe sword_craft = new ShapedRecipe(new NamespacedKey(SoarSMP.getInstance(), "SoarBlade"), sword); // Register the new recipe
        sword_craft.shape(" E ", " E ", " B ");
        sword_craft.setIngredient('B', Material.BLAZE_ROD);
        sword_craft.setIngredient('E', Material.NETHER_STAR);
        SoarSMP.getInstance().getServer().addRecipe(sword_craft);


        // Revive Beacon recipe
        ItemStack beacon = new ItemStack(Material.BEACON);
        ItemMeta beacon_meta = beacon.getItemMeta();
        assert beacon_meta != null;
        beacon_meta.getPersistentDataContainer().set(new NamespacedKey(SoarSMP.getInstance(), "ReviveBeacon"), PersistentDataType.STRING, "ReviveBeacon");
        beacon_meta.setCustomModelData(5);
        beacon_meta.setDisplayName(ChatColor.LIGHT_PURPLE + "Revive Beacon"); // Set the correct item name
        beacon_meta.setLore(Arrays.asList(ChatColor.BLUE + "Allows you to revive a player", ChatColor.BLUE + "/revive <player>")); // Set the description
        beacon_meta.addEnchant(Enchantment.ARROW_INFINITE, 1, false); // Add the enchanted glint
        beacon_meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        beacon.setItemMeta(beacon_meta);

        ShapedRecipe beacon_craft = new ShapedRecipe(new NamespacedKey(SoarSMP.getInstance(), "ReviveBeacon"), beacon); // Register the new recipe
        beacon_craft.shape(" L ", "LBL", " L ");
        beacon_craft.setIngredient('B', Material.BEACON);
        beacon_craft.setIngredient('L', Material.FEATHER);
        SoarSMP.getInstance().getServer().addRecipe(beacon_craft);


        // Add an extra life recipe
        ItemStack life = new ItemStack(Material.FEATHER);
        ItemMeta life_meta = life.getItemMeta();
        assert life_meta != null;
        life_meta.getPersistentDataContainer().set(new NamespacedKey(SoarSMP.getInstance(), "ExtraLife"), PersistentDataType.STRING, "ExtraLife");
        life_meta.setCustomModelData(4);
        life_meta.setDisplayName(ChatColor.AQUA + "Extra Life"); // Set the correct item name
        life_meta.setLore(Arrays.asList(ChatColor.BLUE + "Gives you an extra life", ChatColor.BLUE + "Right-click to use")); // Set the description
        life_meta.addEnchant(Enchantment.ARROW_INFINITE, 1, false); // Add the enchanted glint
        life_meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        life.setItemMeta(life_meta);

        // The recipe key Life differs from the item tag ExtraLife; onDisable removes recipes by
        // these keys.
        ShapedRecipe life_craft = new ShapedRecipe(new NamespacedKey(SoarSMP.getInstance(), "Life"), life); // Register the new recipe
        life_craft.shape("DTD", "FBF", "DTD");
        life_craft.setIngredient('B', Material.BEACON);
        life_craft.setIngredient('F', Material.FEATHER);
        life_craft.setIngredient('T', Material.TOTEM_OF_UNDYING);
        life_craft.setIngredient('D', Material.DIAMOND_BLOCK);
        SoarSMP.getInstance().getServer().addRecipe(life_craft);
    }
}
