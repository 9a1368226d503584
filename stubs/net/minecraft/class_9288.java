package net.minecraft;

import java.util.List;

/**
 * Stand-in for Minecraft's ContainerComponent (class_9288): the stacks inside a shulker box.
 */
public final class class_9288 {
    private final List<class_1799> stacks;

    private class_9288(List<class_1799> stacks) {
        this.stacks = List.copyOf(stacks);
    }

    /**
     * Trailing empty stacks are kept; Minecraft drops them, so equals can differ.
     */
    public static class_9288 method_57493(List<class_1799> stacks) {
        return new class_9288(stacks);
    }

    public Iterable<class_1799> method_59714() {
        return stacks.stream().filter(stack -> !stack.method_7960()).toList();
    }

    /**
     * Two lists hold the same stacks: same items, components and counts, in order.
     */
    static boolean sameStacks(List<class_1799> a, List<class_1799> b) {
        if (a.size() != b.size()) return false;
        for (int i = 0; i < a.size(); i++) {
            if (!class_1799.method_31577(a.get(i), b.get(i)) || a.get(i).method_7947() != b.get(i).method_7947()) return false;
        }
        return true;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_9288 container && sameStacks(stacks, container.stacks);
    }

    @Override
    public int hashCode() {
        return stacks.size();
    }
}
