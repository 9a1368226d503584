/*
 * Keeps one settings object for the whole client: getInstance reads alnelia.json from the config
 * directory on its first call and returns that same object afterwards, so a change made by any
 * caller, such as the settings screen, is seen everywhere at once but reaches the file only when
 * save() runs.
 */
package com.alnelia.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import net.fabricmc.loader.api.FabricLoader;

/**
 * The mod's settings, loaded once from alnelia.json in the config directory and written back by
 * save(); a missing or unreadable file gives the defaults.
 */
public class AlneLiaConfig {
    /**
     * Gson skips static fields by default, so neither GSON nor instance is written to
     * alnelia.json.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static AlneLiaConfig instance;

    public boolean showInventory = true;
    public boolean showShulkers = true;
    public boolean showOpenContainer = true;
    public boolean showEnderChest = true;
    public boolean showStacks = true;
    public boolean matchExactComponents = false;
    public boolean tooltipAnimation = true;
    public boolean enableItemHighlight = true;
    public boolean pulseHighlight = true;
    public int animationDurationMs = 250;
    /** A name of ItemHighlightRenderer.ColorPreset. */
    public String highlightColor = "EMERALD";
    public float pulseSpeed = 1.0f;
    public float pulseIntensity = 0.5f;

    public static AlneLiaConfig getInstance() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    private static File getConfigFile() {
        return FabricLoader.getInstance().getConfigDir().resolve("alnelia.json").toFile();
    }

    private static AlneLiaConfig load() {
        // A missing file throws and lands in the catch, and an empty file makes fromJson return
        // null; both give the defaults. Keys missing from the file keep their field initializers,
        // because Gson builds the object through the no-argument constructor.
        try (FileReader reader = new FileReader(getConfigFile())) {
            AlneLiaConfig loaded = GSON.fromJson(reader, AlneLiaConfig.class);
            if (loaded != null) return loaded;
        } catch (Exception e) {}
        return new AlneLiaConfig();
    }

    public void save() {
        try (FileWriter writer = new FileWriter(getConfigFile())) {
            GSON.toJson(this, writer);
        } catch (Exception e) {}
    }
}
