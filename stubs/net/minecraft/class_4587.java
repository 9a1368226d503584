package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;

/**
 * Stand-in for Minecraft's MatrixStack (class_4587): a stack of translate and scale transforms.
 */
public class class_4587 {
    /** Each entry is translate x, y, z and scale x, y, z. */
    private final Deque<float[]> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new float[] {0, 0, 0, 1, 1, 1});
    }

    public void method_22903() {
        stack.push(stack.peek().clone());
    }

    public void method_22909() {
        stack.pop();
    }

    public void method_46416(float x, float y, float z) {
        float[] m = stack.peek();
        m[0] += x * m[3];
        m[1] += y * m[4];
        m[2] += z * m[5];
    }

    public void method_22905(float x, float y, float z) {
        float[] m = stack.peek();
        m[3] *= x;
        m[4] *= y;
        m[5] *= z;
    }

    @Override
    public String toString() {
        float[] m = stack.peek();
        return String.format(Locale.ROOT, "translate(%.1f, %.1f, %.1f) scale(%.3f, %.3f)", m[0], m[1], m[2], m[3], m[4]);
    }
}
