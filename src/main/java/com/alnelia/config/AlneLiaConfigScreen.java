/*
 * Builds the settings screen as a centred column of 200-wide buttons, one for each setting with
 * Done last, each labelled from an alnelia.config.<name> translation and the setting's current
 * value. Pressing a button changes the shared AlneLiaConfig object at once and relabels itself;
 * closing, whether by Done or otherwise, saves that object and shows the parent screen again.
 */
package com.alnelia.config;

import com.alnelia.ItemHighlightRenderer;

import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.class_2561;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Settings screen: one button a setting in a column, each showing the setting's name and value
 * and changing it when pressed; Done and close save the settings and go back to the parent.
 */
public class AlneLiaConfigScreen extends class_437 {
    private final class_437 parent;
    private int row;

    public AlneLiaConfigScreen(class_437 parent) {
        super(class_2561.method_43471("alnelia.config.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        AlneLiaConfig config = AlneLiaConfig.getInstance();
        // row is the next button's row; resetting it keeps a second call from placing the buttons
        // below the first set. With 13 settings the rows run 0 to 12, and Done lands at row 13, y
        // = 16 + 13 × 15 = 211, making the 14 buttons JobsTest counts.
        row = 0;
        addToggle("showInventory", () -> config.showInventory, () -> config.showInventory = !config.showInventory);
        addToggle("showShulkers", () -> config.showShulkers, () -> config.showShulkers = !config.showShulkers);
        addToggle("showOpenContainer", () -> config.showOpenContainer, () -> config.showOpenContainer = !config.showOpenContainer);
        addToggle("showEnderChest", () -> config.showEnderChest, () -> config.showEnderChest = !config.showEnderChest);
        addToggle("showStacks", () -> config.showStacks, () -> config.showStacks = !config.showStacks);
        addToggle("matchExactComponents", () -> config.matchExactComponents, () -> config.matchExactComponents = !config.matchExactComponents);
        addToggle("tooltipAnimation", () -> config.tooltipAnimation, () -> config.tooltipAnimation = !config.tooltipAnimation);
        addToggle("enableItemHighlight", () -> config.enableItemHighlight, () -> config.enableItemHighlight = !config.enableItemHighlight);
        addToggle("pulseHighlight", () -> config.pulseHighlight, () -> config.pulseHighlight = !config.pulseHighlight);
        // The color cycles through the presets and wraps after the last.
        addOption("highlightColor", () -> ItemHighlightRenderer.ColorPreset.fromString(config.highlightColor).name(), () -> {
            ItemHighlightRenderer.ColorPreset[] presets = ItemHighlightRenderer.ColorPreset.values();
            // Moves to the next preset by ordinal; from the default EMERALD, one press gives
            // DIAMOND, as JobsTest expects.
            config.highlightColor = presets[(ItemHighlightRenderer.ColorPreset.fromString(config.highlightColor).ordinal() + 1) % presets.length].name();
        });
        // Numbers step through a fixed range and wrap to its start.
        addOption("animationDurationMs", () -> String.valueOf(config.animationDurationMs),
                () -> config.animationDurationMs = (int) step(config.animationDurationMs, 0, 500, 50));
        addOption("pulseSpeed", () -> String.format(Locale.ROOT, "%.1f", config.pulseSpeed),
                () -> config.pulseSpeed = step(config.pulseSpeed, 0.2f, 3.0f, 0.2f));
        addOption("pulseIntensity", () -> String.format(Locale.ROOT, "%.1f", config.pulseIntensity),
                () -> config.pulseIntensity = step(config.pulseIntensity, 0.0f, 1.0f, 0.1f));
        // Done calls method_25419, so it saves and returns the same way any other close does.
        this.method_37063(class_4185.method_46430(class_2561.method_43471("alnelia.config.done"), button -> this.method_25419())
                .method_46434(this.field_22789 / 2 - 100, 16 + row * 15, 200, 14).method_46431());
    }

    private static float step(float value, float min, float max, float step) {
        // Rounded to the step so float sums do not drift off the range's marks.
        float next = Math.round((value + step) / step) * step;
        // Past max, with half a step of slack for float error, the value wraps to min:
        // pulseIntensity from 0.5 by 0.1 goes 0.6, 0.7, 0.8, 0.9, 1.0, then 1.1 is over 1.05 and
        // becomes 0.0; animationDurationMs goes from 500 to 0.
        return next > max + step / 2 ? min : next;
    }

    private void addToggle(String name, Supplier<Boolean> value, Runnable toggle) {
        addOption(name, () -> value.get() ? "ON" : "OFF", toggle);
    }

    private void addOption(String name, Supplier<String> value, Runnable change) {
        this.method_37063(class_4185.method_46430(class_2561.method_43469("alnelia.config." + name, value.get()), button -> {
            change.run();
            button.method_25355(class_2561.method_43469("alnelia.config." + name, value.get()));
        }).method_46434(this.field_22789 / 2 - 100, 16 + row++ * 15, 200, 14).method_46431());
    }

    @Override
    public void method_25419() {
        AlneLiaConfig.getInstance().save();
        this.field_22787.method_1507(this.parent);
    }
}
