/*
 * Calls ItemHighlightRenderer.renderSlotHighlight after class_465 draws each slot, passing it the
 * context, that slot and the screen's own field_2787, and leaves to it whether anything is drawn.
 */
package com.alnelia.mixin;

import com.alnelia.ItemHighlightRenderer;

import net.minecraft.class_1735;
import net.minecraft.class_332;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_465.class)
public abstract class HandledScreenMixin {

    @Shadow protected class_1735 field_2787;

    @Inject(method = "drawSlot", at = @At("TAIL"))
    private void onDrawSlot(class_332 context, class_1735 slot, CallbackInfo ci) {
        // Each slot is drawn first, so the highlight lies over its item.
        ItemHighlightRenderer.renderSlotHighlight(context, slot, this.field_2787);
    }
}
