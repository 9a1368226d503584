package net.minecraft;

/**
 * Stand-in for Minecraft's TooltipPositioner (class_8000); the stand-in draws tooltips where asked.
 */
public interface class_8000 {
}
