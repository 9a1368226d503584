package net.minecraft;

import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for Minecraft's KeyBinding (class_304): a named binding and the key it is bound to.
 */
public class class_304 {
    public final String translationKey;
    public class_3675.class_306 boundKey;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.translationKey = translationKey;
        this.boundKey = new class_3675.class_306(type, code);
    }

    /**
     * Polls held keys; Minecraft returns a flag its key events set.
     */
    public boolean method_1434() {
        int code = boundKey.method_1444();
        if (boundKey.method_1442() == class_3675.class_307.field_1672) return GLFW.glfwGetMouseButton(0L, code) == 1;
        return class_3675.method_15987(0L, code);
    }

    /**
     * The bound key's name as the controls screen shows it.
     */
    public class_2561 method_16007() {
        int code = boundKey.method_1444();
        if (boundKey.method_1442() == class_3675.class_307.field_1672) return class_2561.method_43470("Button " + (code + 1));
        return class_2561.method_43470(switch (code) {
            case -1 -> "Not Bound";
            case 340 -> "Left Shift";
            case 342 -> "Left Alt";
            case 344 -> "Right Shift";
            case 346 -> "Right Alt";
            default -> String.valueOf((char) code);
        });
    }
}
