package net.minecraft;

/**
 * Stand-in for Minecraft's TooltipData (class_5632): the data behind a tooltip's image.
 */
public interface class_5632 {
}
