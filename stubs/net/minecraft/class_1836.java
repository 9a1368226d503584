package net.minecraft;

/**
 * Stand-in for Minecraft's TooltipType (class_1836); the mod never reads it.
 */
public interface class_1836 {
}
