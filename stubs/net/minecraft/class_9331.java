package net.minecraft;

/**
 * Stand-in for Minecraft's ComponentType (class_9331): a key for one kind of item component.
 */
public final class class_9331<T> {
}
