package net.minecraft;

/**
 * Stand-in for Minecraft's CraftingInventory (class_1715): the crafting grid.
 */
public class class_1715 extends class_1277 {
    public class_1715(int size) {
        super(size);
    }
}
