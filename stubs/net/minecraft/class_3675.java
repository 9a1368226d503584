package net.minecraft;

import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for Minecraft's InputUtil (class_3675): key state read from the GLFW stand-in.
 */
public final class class_3675 {
    public static final class_306 field_16237 = new class_306(class_307.field_1668, -1);

    private class_3675() {}

    /**
     * The window handle is ignored; Minecraft asks GLFW about that window.
     */
    public static boolean method_15987(long window, int code) {
        return GLFW.heldKeys.contains(code);
    }

    /**
     * Stand-in for InputUtil.Key: a key or mouse button code of one type.
     */
    public static final class class_306 {
        private final class_307 type;
        private final int code;

        public class_306(class_307 type, int code) {
            this.type = type;
            this.code = code;
        }

        public class_307 method_1442() {
            return type;
        }

        public int method_1444() {
            return code;
        }
    }

    /**
     * Stand-in for InputUtil.Type: a keyboard key or a mouse button.
     */
    public enum class_307 {
        field_1668, field_1672
    }
}
