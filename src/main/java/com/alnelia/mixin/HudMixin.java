/*
 * Keeps the held item's name highlighted on the HUD while the inspect key is down, by rewriting
 * the shadowed highlight item and timer at the start of each unpaused HUD tick.
 */
package com.alnelia.mixin;

import com.alnelia.client.AlneLiaClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Hud;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Hud.class)
public class HudMixin {
    @Shadow
    private int toolHighlightTimer;

    @Shadow
    private ItemStack lastToolHighlight;

    /**
     * Injecting at HEAD makes these field writes happen before the rest of the tick method runs.
     */
    @Inject(method = "tick(Z)V", at = @At("HEAD"))
    private void onHudTick(boolean paused, CallbackInfo ci) {
        if (!paused) {
            Minecraft mc = Minecraft.getInstance();
            // Only acts with a player present, no screen open and the inspect key held.
            if (mc.player != null && mc.gui != null && mc.gui.screen() == null && AlneLiaClient.isInspectKeyDown(mc)) {
                ItemStack stack = mc.player.getMainHandItem();
                // An empty hand leaves both highlight fields untouched.
                if (!stack.isEmpty()) {
                    this.lastToolHighlight = stack;
                    this.toolHighlightTimer = 40; // keep the held item's name shown while the inspect key is held
                }
            }
        }
    }
}
