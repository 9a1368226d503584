package net.minecraft;

/**
 * Stand-in for Minecraft's Identifier (class_2960): "namespace:path", the namespace minecraft when
 * absent.
 */
public final class class_2960 {
    private final String id;

    private class_2960(String id) {
        this.id = id;
    }

    /**
     * Unlike Minecraft, it accepts any characters without throwing.
     */
    public static class_2960 method_60654(String id) {
        return new class_2960(id.indexOf(':') < 0 ? "minecraft:" + id : id);
    }

    @Override
    public String toString() {
        return id;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2960 identifier && id.equals(identifier.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
