package net.minecraft;

/**
 * Stand-in for Minecraft's Formatting (class_124): the text formats that the mod applies.
 */
public enum class_124 {
    field_1063, field_1068, field_1080, field_1075, field_1054, field_1067
}
