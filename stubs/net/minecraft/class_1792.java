package net.minecraft;

/**
 * Stand-in for Minecraft's Item (class_1792): a new item registers itself in the item registry
 * under its id, with its max stack size.
 */
public class class_1792 {
    final int maxCount;

    public class_1792(String id, int maxCount) {
        this.maxCount = maxCount;
        class_7923.field_41178.entries.put(class_2960.method_60654(id), this);
    }

    /**
     * Stand-in for Item.TooltipContext; the mod never reads it.
     */
    public interface class_9635 {
    }
}
