package net.minecraft;

/**
 * Stand-in for Minecraft's GenericContainerScreenHandler (class_1707): rows of nine container
 * slots above the player's inventory and hotbar, placed as the game places them.
 */
public class class_1707 extends class_1703 {
    private final class_1263 inventory;
    private final int rows;

    public class_1707(int syncId, class_1661 playerInventory, class_1263 inventory, int rows) {
        super(syncId);
        this.inventory = inventory;
        this.rows = rows;
        for (int i = 0; i < rows * 9; i++) {
            field_7761.add(new class_1735(inventory, i, 8 + (i % 9) * 18, 18 + (i / 9) * 18));
        }
        int offset = (rows - 4) * 18;
        for (int i = 9; i < 36; i++) {
            field_7761.add(new class_1735(playerInventory, i, 8 + (i % 9) * 18, 103 + offset + (i / 9 - 1) * 18));
        }
        for (int i = 0; i < 9; i++) {
            field_7761.add(new class_1735(playerInventory, i, 8 + i * 18, 161 + offset));
        }
    }

    public class_1263 method_7629() {
        return inventory;
    }

    public int method_17388() {
        return rows;
    }
}
