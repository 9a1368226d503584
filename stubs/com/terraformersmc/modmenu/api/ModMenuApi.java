package com.terraformersmc.modmenu.api;

/**
 * Stand-in for Mod Menu's ModMenuApi: the "modmenu" entrypoint of a mod. By default a mod offers a
 * factory that makes no settings screen.
 */
public interface ModMenuApi {
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
