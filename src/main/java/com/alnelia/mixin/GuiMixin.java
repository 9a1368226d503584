/*
 * Hooks the start of class_329's tick(Z)V method. On ticks where the boolean is false, a player
 * exists and field_1755 is null, it overwrites the two shadowed fields with the held stack while
 * AlneLiaClient.isInspectKeyDown reports the key down.
 */
package com.alnelia.mixin;

import com.alnelia.AlneLiaClient;

import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_329;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public class GuiMixin {

    @Shadow private int field_2040;
    @Shadow private class_1799 field_2031;

    @Inject(method = "tick(Z)V", at = @At("HEAD"))
    private void onGuiTick(boolean inventoryView, CallbackInfo ci) {
        if (inventoryView) return;

        class_310 client = class_310.method_1551();

        if (client.field_1724 == null || client.field_1755 != null) return;

        // While the inspect key is held, keep the held item's name shown above the hotbar
        if (AlneLiaClient.isInspectKeyDown(client)) {
            class_1799 heldItem = client.field_1724.method_6047();

            if (!heldItem.method_7960()) {
                this.field_2031 = heldItem;
                // This is set back to 40 on every qualifying tick, so it stays at 40 for as long
                // as the key is held and the held stack is not empty.
                this.field_2040 = 40; 
            }
        }
    }
}
