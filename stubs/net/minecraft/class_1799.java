package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * Stand-in for Minecraft's ItemStack (class_1799): an item, a count and its components.
 */
public final class class_1799 {
    /**
     * Holds a null item, where the game's empty stack holds air.
     */
    public static final class_1799 field_8037 = new class_1799(null, 0);

    private final class_1792 item;
    private final int count;
    private final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean method_7960() {
        return item == null || count <= 0;
    }

    public class_1792 method_7909() {
        return item;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public int method_7914() {
        return item == null ? 64 : item.maxCount;
    }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public boolean method_31574(class_1792 item) {
        return this.item == item;
    }

    public static boolean method_31577(class_1799 a, class_1799 b) {
        if (a.item != b.item) return false;
        return (a.method_7960() && b.method_7960()) || Objects.equals(a.components, b.components);
    }

    public boolean method_57826(class_9331<?> type) {
        return components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<T> type) {
        return (T) components.get(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<T> type, T value) {
        return (T) components.put(type, value);
    }

    /**
     * The vanilla tooltip image; plain items have none.
     */
    public Optional<class_5632> getTooltipImage() {
        // Always empty here; the game asks the item, so a bundle gives an image of its contents.
        return Optional.empty();
    }
}
