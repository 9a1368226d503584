package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Stand-in for Minecraft's Registry (class_2378): values by id.
 */
public class class_2378<T> {
    public final Map<class_2960, T> entries = new LinkedHashMap<>();

    /**
     * Gives null when unregistered, unlike Minecraft's defaulted item registry.
     */
    public class_2960 method_10221(T value) {
        for (Map.Entry<class_2960, T> entry : entries.entrySet()) {
            if (entry.getValue() == value) return entry.getKey();
        }
        return null;
    }

    public Optional<T> method_17966(class_2960 id) {
        return Optional.ofNullable(entries.get(id));
    }
}
