package net.minecraft;

/**
 * Stand-in for Minecraft's Window (class_1041): a handle and the scaled size that screens get.
 */
public class class_1041 {
    public int width = 427;
    public int height = 240;

    /**
     * Always 1, not a real GLFW window handle.
     */
    public long method_4490() {
        return 1L;
    }
}
