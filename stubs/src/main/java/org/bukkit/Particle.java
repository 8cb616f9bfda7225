// Stand-in for the server's Particle type.
package org.bukkit;

public enum Particle { CLOUD, FIREWORKS_SPARK, SPELL_WITCH, TOTEM, SOUL_FIRE_FLAME, FLASH }
