package org.lwjgl.glfw;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for LWJGL's GLFW, the input device: the keys and mouse buttons that are held, which the
 * example and tests press and release. Real GLFW needs a native window.
 */
public final class GLFW {
    public static final Set<Integer> heldKeys = new HashSet<>();
    public static final Set<Integer> heldButtons = new HashSet<>();

    private GLFW() {}

    /**
     * The window argument is ignored.
     */
    public static int glfwGetMouseButton(long window, int button) {
        return heldButtons.contains(button) ? 1 : 0;
    }
}
