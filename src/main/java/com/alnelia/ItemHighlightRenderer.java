/*
 * Draws a tinted fill and border over each slot whose item matches the stack last captured under
 * the cursor while the inspect key is held in a screen. All state is static and shared across
 * slots. updateFrameState captures the target and fades an alpha in and out, and
 * renderSlotHighlight, called for each slot, advances that state and tests the slot against the
 * target. Colors come from a preset or a cycling hue and can pulse. getHoveredSlot exposes the
 * last hovered slot, and clearState drops everything.
 */
package com.alnelia;

import com.alnelia.config.AlneLiaConfig;

import java.awt.Color;

import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_332;

public final class ItemHighlightRenderer {

    /**
     * RGB presets; CHROMA's zeros are replaced at draw time by a cycling hue.
     */
    public enum ColorPreset {
        EMERALD(70, 220, 95), DIAMOND(60, 230, 222), GOLD(240, 200, 50),
        AMETHYST(181, 70, 220), PINK(255, 120, 190), RUBY(220, 60, 70),
        ORANGE(240, 130, 40),   WHITE(230, 235, 240), CHROMA(0, 0, 0);

        public final int r, g, b;
        ColorPreset(int r, int g, int b) { this.r = r; this.g = g; this.b = b; }

        /**
         * Matches the constant name case-insensitively; unknown or null names give EMERALD.
         */
        public static ColorPreset fromString(String name) {
            for (ColorPreset preset : values()) {
                if (preset.name().equalsIgnoreCase(name)) return preset;
            }
            return EMERALD;
        }
    }

    /**
     * The stack being matched; it stays set after the cursor leaves a slot, so the highlight
     * persists while the key is held.
     */
    private static class_1799 targetStack = class_1799.field_8037;
    private static float currentFadeAlpha = 0f;
    /**
     * Time of the last fade update, shared by every slot drawn in the same millisecond.
     */
    private static long lastFrameTime = 0L;
    private static boolean isHoldingKeyCached = false;

    private static boolean exactMatchCached = false;
    private static class_1735 lastHoveredSlot = null;

    private static ColorPreset cachedPreset = ColorPreset.EMERALD;
    /**
     * Last config name resolved, so fromString runs only when highlightColor changes.
     */
    private static String lastCachedColorName = "";

    private ItemHighlightRenderer() {}

    public static class_1735 getHoveredSlot() {
        return lastHoveredSlot;
    }

    public static void clearState() {
        lastHoveredSlot = null;
        targetStack = class_1799.field_8037;
        currentFadeAlpha = 0f;
    }

    private static ColorPreset getCachedPreset(AlneLiaConfig config) {
        String name = config.highlightColor;
        // A null name keeps the previously cached preset.
        if (name != null && !name.equals(lastCachedColorName)) {
            lastCachedColorName = name;
            cachedPreset = ColorPreset.fromString(name);
        }
        return cachedPreset;
    }

    private static void updateFrameState(class_310 client, class_1735 hoveredSlot) {
        // Without an open screen, all highlight state is dropped.
        if (client.field_1755 == null) {
            clearState();
            return;
        }

        lastHoveredSlot = hoveredSlot;

        long now = System.currentTimeMillis();
        // renderSlotHighlight calls this once per slot, so only the first call in a given
        // millisecond advances the fade.
        if (now == lastFrameTime) return;

        // The first frame assumes about 16 ms, and later steps are capped at 100 ms.
        float delta = lastFrameTime == 0L ? 0.016f : Math.min((now - lastFrameTime) / 1000f, 0.1f);
        lastFrameTime = now;

        isHoldingKeyCached = AlneLiaClient.isInspectKeyDown(client);

        if (isHoldingKeyCached && hoveredSlot != null && hoveredSlot.method_7681()) {
            targetStack = hoveredSlot.method_7677();
        }

        float targetAlpha = (isHoldingKeyCached && !targetStack.method_7960()) ? 1.0f : 0.0f;

        // Fade in faster than fade out
        if (currentFadeAlpha < targetAlpha) {
            // At 9 per second a full fade-in takes about 0.11 s, and at 6 per second a fade-out
            // takes about 0.17 s.
            currentFadeAlpha = Math.min(targetAlpha, currentFadeAlpha + (delta * 9.0f));
        } else if (currentFadeAlpha > targetAlpha) {
            currentFadeAlpha = Math.max(targetAlpha, currentFadeAlpha - (delta * 6.0f));
        }

        // Once faded out, the hovered slot is forgotten, and so is the target if the key is up.
        // The exact-match flag is refreshed only while the highlight is visible.
        if (currentFadeAlpha <= 0.005f) {
            lastHoveredSlot = null;
            if (!isHoldingKeyCached) {
                targetStack = class_1799.field_8037;
            }
        } else {
            exactMatchCached = AlneLiaConfig.getInstance().matchExactComponents;
        }
    }

    public static void renderSlotHighlight(class_332 guiGraphics, class_1735 slot, class_1735 hoveredSlot) {
        AlneLiaConfig config = AlneLiaConfig.getInstance();
        
        // Zeroing the fade here means re-enabling the highlight starts from nothing.
        if (!config.enableItemHighlight) {
            currentFadeAlpha = 0f;
            lastHoveredSlot = null;
            return;
        }
        if (slot == null || !slot.method_7681()) return;

        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return;

        updateFrameState(client, hoveredSlot);

        if (currentFadeAlpha <= 0.005f || targetStack.method_7960()) return;

        class_1799 slotStack = slot.method_7677();

        // exactMatchCached follows only config.matchExactComponents, not the Shift or Alt
        // modifiers used for the tooltip count.
        if (ItemCounter.isMatching(targetStack, slotStack, exactMatchCached)) {
            int x = slot.field_7873;
            int y = slot.field_7872;

            ColorPreset preset = getCachedPreset(config);
            int r = preset.r, g = preset.g, b = preset.b;

            if (preset == ColorPreset.CHROMA) {
                // The hue cycles once every 6 seconds at fixed saturation 0.85 and full
                // brightness.
                float hue = (System.currentTimeMillis() % 6000L) / 6000.0f;
                int rgb = Color.HSBtoRGB(hue, 0.85f, 1.0f);
                r = (rgb >> 16) & 255;
                g = (rgb >> 8) & 255;
                b = rgb & 255;
            }

            float pulseFactor = 1.0f;
            if (config.pulseHighlight) {
                // A pulseSpeed below 0.2 is clamped to 0.2. At 1.0 the sine repeats every 2 / 2.4
                // ≈ 0.83 s, and the factor swings between 1 - pulseIntensity, floored at 0, and 1.
                float speedMul = 2.4f * Math.max(0.2f, config.pulseSpeed);
                float minFactor = Math.max(0.0f, 1.0f - config.pulseIntensity);
                float wave = (float) (0.5 + 0.5 * Math.sin((System.currentTimeMillis() / 1000.0) * speedMul * Math.PI));
                pulseFactor = minFactor + (1.0f - minFactor) * wave;
            }

            // At full fade and pulse, fill alpha is 105 and border alpha 220; the border dims less
            // because its factor is boosted by 1.15 and capped at 1.
            int fillAlpha = (int) (currentFadeAlpha * 105f * pulseFactor);
            int borderAlpha = (int) (currentFadeAlpha * 220f * Math.min(1f, pulseFactor * 1.15f));

            int fillColor = (fillAlpha << 24) | (r << 16) | (g << 8) | b;
            // The border is brightened by 40, 35 and 40 per channel, capped at 255; e.g. EMERALD
            // gives 110, 255, 135.
            int borderColor = (borderAlpha << 24) | (Math.min(255, r + 40) << 16) | (Math.min(255, g + 35) << 8) | Math.min(255, b + 40);

            guiGraphics.method_25294(x, y, x + 16, y + 16, fillColor);
            guiGraphics.method_49601(x, y, 16, 16, borderColor);
        }
    }
}
