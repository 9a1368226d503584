package net.minecraft;

/**
 * Stand-in for Minecraft's PlayerScreenHandler (class_1723): the player's own menu, with the
 * crafting result, the 2x2 crafting grid, the inventory and the hotbar.
 */
public class class_1723 extends class_1703 {
    public final class_1715 craftingInput = new class_1715(4);

    public class_1723(class_1661 playerInventory) {
        super(0);
        field_7761.add(new class_1735(new class_1731(), 0, 154, 28));
        for (int i = 0; i < 4; i++) {
            field_7761.add(new class_1735(craftingInput, i, 98 + (i % 2) * 18, 18 + (i / 2) * 18));
        }
        // No armor or offhand slots, unlike the game.
        for (int i = 9; i < 36; i++) {
            field_7761.add(new class_1735(playerInventory, i, 8 + (i % 9) * 18, 84 + (i / 9 - 1) * 18));
        }
        for (int i = 0; i < 9; i++) {
            field_7761.add(new class_1735(playerInventory, i, 8 + i * 18, 142));
        }
    }
}
