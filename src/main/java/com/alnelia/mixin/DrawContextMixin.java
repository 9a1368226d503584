/*
 * Brackets the drawTooltip method of class_332 with a matrix entry pushed at its start and popped
 * at each return, so the scale that TooltipAnimationManager.applyAnimation sets from the tooltip's
 * x, y and components touches only that tooltip.
 */
package com.alnelia.mixin;

import com.alnelia.TooltipAnimationManager;

import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5684;
import net.minecraft.class_8000;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_332.class)
public class DrawContextMixin {

    @Inject(method = "drawTooltip", at = @At("HEAD"))
    private void onTooltipStart(class_327 font, List<class_5684> components, int x, int y, class_8000 positioner, class_2960 texture, CallbackInfo ci) {
        class_332 context = (class_332) (Object) this;
        // The scale-in is applied inside its own matrix entry, popped when the tooltip is drawn.
        context.method_51448().method_22903();
        TooltipAnimationManager.applyAnimation(context, x, y, components);
    }

    /**
     * RETURN injects before every return of drawTooltip, so this pop matches the push in
     * onTooltipStart and the context's matrix stack ends at the depth it had before; JoinsTest
     * checks that its scale is back to 1.
     */
    @Inject(method = "drawTooltip", at = @At("RETURN"))
    private void onTooltipEnd(class_327 font, List<class_5684> components, int x, int y, class_8000 positioner, class_2960 texture, CallbackInfo ci) {
        ((class_332) (Object) this).method_51448().method_22909();
    }
}
