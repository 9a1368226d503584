package net.minecraft;

/**
 * Stand-in for Minecraft's LanguageManager (class_1076): the chosen language code.
 */
public class class_1076 {
    public String language = "en_us";

    public String method_4669() {
        return language;
    }
}
