package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft's Screen (class_437): a title, a size and the widgets that init adds.
 */
public class class_437 {
    private final class_2561 title;
    private final List<Object> children = new ArrayList<>();
    protected class_310 field_22787;
    public int field_22789;
    public int field_22790;

    public class_437(class_2561 title) {
        this.title = title;
    }

    public class_2561 method_25440() {
        return title;
    }

    public void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22789 = width;
        this.field_22790 = height;
        children.clear();
        method_25426();
    }

    protected void method_25426() {
    }

    /**
     * One list here; Minecraft also records the child as drawable and selectable.
     */
    public <T> T method_37063(T child) {
        children.add(child);
        return child;
    }

    public List<Object> method_25396() {
        return children;
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }
}
