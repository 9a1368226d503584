package net.minecraft;

/**
 * Stand-in for Minecraft's RenderLayer (class_1921): the layer a GUI texture is drawn in; it
 * draws nothing.
 */
public final class class_1921 {
    private class_1921() {}

    /**
     * The texture is ignored, and each call gives a new layer.
     */
    public static class_1921 method_62277(class_2960 texture) {
        return new class_1921();
    }
}
