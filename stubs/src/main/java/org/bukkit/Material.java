// Stand-in for the server's Material type: the materials SoarSMP uses, and AIR for an empty hand.
package org.bukkit;

public enum Material {
    AIR, ENDER_EYE, DIAMOND, BLAZE_ROD, NETHER_STAR, BEACON, DIAMOND_BLOCK, FEATHER, NETHERITE_SWORD, TOTEM_OF_UNDYING
}
