package net.minecraft;

/**
 * Stand-in for Minecraft's CommandRegistryAccess (class_7157); the mod never reads it.
 */
public interface class_7157 {
}
