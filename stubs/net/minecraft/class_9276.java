package net.minecraft;

import java.util.List;

/**
 * Stand-in for Minecraft's BundleContentsComponent (class_9276): the stacks inside a bundle.
 */
public final class class_9276 {
    private final List<class_1799> stacks;

    public class_9276(List<class_1799> stacks) {
        this.stacks = List.copyOf(stacks);
    }

    public boolean method_57429() {
        return stacks.isEmpty();
    }

    public Iterable<class_1799> method_57421() {
        return stacks;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_9276 bundle && class_9288.sameStacks(stacks, bundle.stacks);
    }

    @Override
    public int hashCode() {
        // Only the size is hashed; Minecraft hashes each stack too.
        return stacks.size();
    }
}
