package net.minecraft;

/**
 * Stand-in for Minecraft's PlayerInventory (class_1661): 36 slots, the first nine the hotbar; the
 * main hand is the selected hotbar slot.
 */
public class class_1661 extends class_1277 {
    public int selectedSlot = 0;

    /**
     * Only 36 slots; the game's also holds armor and offhand.
     */
    public class_1661() {
        super(36);
    }
}
