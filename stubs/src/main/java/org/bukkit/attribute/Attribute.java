// Stand-in for the server's Attribute type.
package org.bukkit.attribute;

public enum Attribute { GENERIC_ATTACK_DAMAGE }
