package net.minecraft;

/**
 * Stand-in for Minecraft's TooltipComponent (class_5684): one drawn part of a tooltip.
 */
public interface class_5684 {
    int method_32661(class_327 textRenderer);

    int method_32664(class_327 textRenderer);

    void method_32666(class_327 textRenderer, int x, int y, int width, int height, class_332 context);
}
