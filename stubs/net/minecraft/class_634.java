package net.minecraft;

/**
 * Stand-in for Minecraft's ClientPlayNetworkHandler (class_634); the mod never reads it.
 */
public interface class_634 {
}
