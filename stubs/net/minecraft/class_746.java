package net.minecraft;

/**
 * Stand-in for Minecraft's ClientPlayerEntity (class_746): a named player with an inventory, an
 * ender chest inventory and the open menu, by default the player's own.
 */
public class class_746 {
    private final String name;
    private final class_1661 inventory = new class_1661();
    private final class_1277 enderChest = new class_1277(27);
    public class_1703 field_7512;

    public class_746(String name) {
        this.name = name;
        this.field_7512 = new class_1723(inventory);
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    public class_1277 method_7274() {
        return enderChest;
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1799 method_6047() {
        return inventory.method_5438(inventory.selectedSlot);
    }
}
