package net.minecraft;

/**
 * Stand-in for Minecraft's CraftingResultInventory (class_1731): the crafting result slot.
 */
public class class_1731 extends class_1277 {
    public class_1731() {
        super(1);
    }
}
