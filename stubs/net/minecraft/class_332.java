package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

/**
 * Stand-in for Minecraft's DrawContext (class_332): it draws nothing and records each call as a
 * readable line, with the matrix's translate and scale at that moment.
 */
public class class_332 {
    public final List<String> recorded = new ArrayList<>();
    private final class_4587 matrices = new class_4587();

    private void record(String format, Object... args) {
        recorded.add(String.format(Locale.ROOT, format, args) + " @ " + matrices);
    }

    public void method_51452() {
        record("draw");
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        record("scissor on %d,%d to %d,%d", x1, y1, x2, y2);
    }

    public void method_44380() {
        record("scissor off");
    }

    public int method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        record("text \"%s\" at %d,%d color %08X", text, x, y, color);
        return x + font.method_1727(text);
    }

    public int method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
        return method_51433(font, text.getString(), x, y, color, shadow);
    }

    public class_4587 method_51448() {
        return matrices;
    }

    public void method_51445(class_1799 stack, int x, int y) {
        record("item %s x%d at %d,%d", class_7923.field_41178.method_10221(stack.method_7909()), stack.method_7947(), x, y);
    }

    public void method_52706(Function<class_2960, class_1921> layers, class_2960 sprite, int x, int y, int width, int height) {
        layers.apply(sprite);
        record("sprite %s at %d,%d size %dx%d", sprite, x, y, width, height);
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        record("fill %d,%d to %d,%d color %08X", x1, y1, x2, y2, color);
    }

    public void method_49601(int x, int y, int width, int height, int color) {
        record("border %d,%d size %dx%d color %08X", x, y, width, height, color);
    }

    /**
     * Draws the tooltip's background, then each component in order at the running y.
     */
    private void drawTooltip(class_327 font, List<class_5684> components, int x, int y, class_8000 positioner, class_2960 texture) {
        int[] widths = new int[components.size()];
        int[] heights = new int[components.size()];
        int width = 0;
        int height = 0;
        for (int i = 0; i < components.size(); i++) {
            widths[i] = components.get(i).method_32664(font);
            heights[i] = components.get(i).method_32661(font);
            width = Math.max(width, widths[i]);
            // Heights are summed with no gap; Minecraft adds two pixels after the first of several
            // components.
            height += heights[i];
        }
        // The positioner is ignored, unlike Minecraft, which moves the tooltip through it before
        // drawing.
        record("tooltip %s at %d,%d size %dx%d", texture, x, y, width, height);
        int currentY = y;
        for (int i = 0; i < components.size(); i++) {
            // Only each component's item pass runs here; Minecraft also draws each component's
            // text first.
            components.get(i).method_32666(font, x, currentY, widths[i], heights[i], this);
            currentY += heights[i];
        }
    }
}
