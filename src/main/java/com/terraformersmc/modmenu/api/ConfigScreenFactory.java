/*
 * Functional interface that builds a T from a parent class_437.
 */
package com.terraformersmc.modmenu.api;

import net.minecraft.class_437;

@FunctionalInterface
public interface ConfigScreenFactory<T extends class_437> {
    T create(class_437 parent);
}
