// Stand-in for the server's AttributeModifier type.
package org.bukkit.attribute;

import java.util.UUID;

import org.bukkit.inventory.EquipmentSlot;

public class AttributeModifier {
    public enum Operation { ADD_NUMBER }

    public final UUID uuid;
    public final String name;
    public final double amount;
    public final Operation operation;
    public final EquipmentSlot slot;

    /**
     * No null checks here, while Bukkit rejects a null uuid, name or operation.
     */
    public AttributeModifier(UUID uuid, String name, double amount, Operation operation, EquipmentSlot slot) {
        this.uuid = uuid;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
        this.slot = slot;
    }
}
