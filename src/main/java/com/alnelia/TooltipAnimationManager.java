package com.alnelia;

import com.alnelia.config.AlneLiaConfig;

import java.util.List;

import net.minecraft.class_1735;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_465;
import net.minecraft.class_5684;

/**
 * Manages tooltip appearance animations:
 * scale-in effect triggered when hovering over an item.
 * Uses simple pose stack transforms.
 */
public class TooltipAnimationManager {

    /**
     * Shared across all tooltips; only one tooltip animates at a time and a new hover restarts it.
     */
    private static long animStartTime = 0;
    /**
     * Starting far off screen makes the first slotless tooltip count as a new position.
     */
    private static int lastTooltipX = -9999;
    private static int lastTooltipY = -9999;
    private static class_1735 lastSlot = null;

    /**
     * If animation is enabled, modifies the pose stack to apply a scale around (x, y).
     */
    public static void applyAnimation(class_332 guiGraphics, int x, int y, List<class_5684> components) {
        // Only when the animation is on in the settings.
        if (!isAnimationEnabled()) return;

        // No components means no tooltip is actually drawn.
        if (components == null || components.isEmpty()) return;

        // Only tooltips that hold this mod's row.
        boolean hasAlneLia = false;
        for (class_5684 comp : components) {
            if (comp instanceof AlneLiaClientTooltipComponent) {
                hasAlneLia = true;
                break;
            }
        }
        if (!hasAlneLia) return;

        // Only in inventory screens.
        class_310 client = class_310.method_1551();
        if (client == null) return;
        if (!(client.field_1755 instanceof class_465)) return;

        var currentSlot = ItemHighlightRenderer.getHoveredSlot();
        long now = System.currentTimeMillis();

        // Reset animation only when hovering over a NEW slot or a significantly different x/y
        boolean isNewHover = (currentSlot != null && currentSlot != lastSlot) ||
                            (currentSlot == null && (Math.abs(x - lastTooltipX) >= 20 || Math.abs(y - lastTooltipY) >= 20));

        if (isNewHover) {
            lastSlot = currentSlot;
            lastTooltipX = x;
            lastTooltipY = y;
            animStartTime = now;
        }

        int duration = AlneLiaConfig.getInstance().animationDurationMs;

        // No duration: render normally without any transform.
        if (duration <= 0) return;
        
        long elapsed = now - animStartTime;
        if (elapsed >= duration) {
            // Animation finished: no transform
            return;
        }

        float progress = Math.min(1.0f, (float) elapsed / duration);
        // Ease-out curve for smooth decay
        float ease = 1.0f - (float) Math.pow(1.0f - progress, 2.5);

        // Scales from 94% to full size; once elapsed reaches the duration no transform is applied
        // at all, so the end state equals plain rendering.
        float scale = 0.94f + 0.06f * ease;   // 0.94 → 1.0

        class_4587 pose = guiGraphics.method_51448();
        // Translate, scale, translate back so scaling happens around the tooltip origin rather
        // than the screen corner.
        pose.method_46416(x, y, 0);
        pose.method_22905(scale, scale, 1.0f);
        pose.method_46416(-x, -y, 0);
    }

    public static boolean isAnimationEnabled() {
        return AlneLiaConfig.getInstance().tooltipAnimation
                && AlneLiaConfig.getInstance().animationDurationMs > 0;
    }
}
