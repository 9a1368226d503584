package net.minecraft;

/**
 * Stand-in for Minecraft's Items (class_1802): the items that the mod draws as icons.
 */
public final class class_1802 {
    public static final class_1792 field_8815 = new class_1792("shulker_shell", 64);
    public static final class_1792 field_8106 = new class_1792("chest", 64);
    public static final class_1792 field_8449 = new class_1792("ender_eye", 64);

    private class_1802() {}
}
