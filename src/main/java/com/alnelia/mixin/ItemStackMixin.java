/*
 * Replaces the tooltip image of an item stack with an AlneLiaTooltipData when
 * AlneLiaClient.shouldShowInspectTooltip allows it. Matching items are counted through ItemCounter
 * across each source enabled in AlneLiaConfig, and the counts are summed. The five static fields
 * form a single cache entry shared by every stack, keyed on stack, match mode and container id,
 * which expires after 80 ms.
 */
package com.alnelia.mixin;

import com.alnelia.EnderChestCache;
import com.alnelia.ItemCounter;
import com.alnelia.AlneLiaClient;
import com.alnelia.AlneLiaTooltipData;
import com.alnelia.config.AlneLiaConfig;

import java.util.Optional;

import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_5632;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1799.class)
public class ItemStackMixin {

    private static class_1799 lastCachedTarget = class_1799.field_8037;
    private static boolean lastCachedExact = false;
    private static int lastCachedContainerId = -1;
    private static long lastCachedTime = 0;
    private static AlneLiaTooltipData cachedTooltipData = null;

    @Inject(method = "getTooltipImage", at = @At("HEAD"), cancellable = true)
    private void onAlneLiaTooltipImage(CallbackInfoReturnable<Optional<class_5632>> cir) {
        class_310 client = class_310.method_1551();
        if (client.method_22683() == null || client.field_1724 == null) return;

        class_746 player = client.field_1724;

        if (!AlneLiaClient.shouldShowInspectTooltip()) return;

        class_1799 stack = (class_1799) (Object) this;
        EnderChestCache.ensureLoadedForPlayer(player.method_5477().getString());

        AlneLiaConfig cfg = AlneLiaConfig.getInstance();
        long windowHandle = client.method_22683().method_4490();

        // GLFW key codes: 340/344 left/right shift, 342/346 left/right alt
        boolean isShiftDown = class_3675.method_15987(windowHandle, 340) || class_3675.method_15987(windowHandle, 344);
        boolean isAltDown = class_3675.method_15987(windowHandle, 342) || class_3675.method_15987(windowHandle, 346);

        // Exact mode comes from the config flag, either shift key, or either alt key. Alt stops
        // forcing exact mode when getBoundKeyValue returns 342 or 346.
        boolean exactMatch = cfg.matchExactComponents || isShiftDown || (isAltDown && AlneLiaClient.getBoundKeyValue() != 342 && AlneLiaClient.getBoundKeyValue() != 346);

        long currentTime = System.currentTimeMillis();
        // -1 marks the case with no container menu and is compared in the cache check like any
        // other id.
        int currentContainerId = (player.field_7512 != null) ? player.field_7512.field_7763 : -1;

        // Reuse the last result briefly for the same stack, mode and container
        if (cachedTooltipData != null 
                && (currentTime - lastCachedTime < 80)
                && lastCachedExact == exactMatch
                && lastCachedContainerId == currentContainerId 
                && class_1799.method_31577(stack, lastCachedTarget)) {
            cir.setReturnValue(Optional.of(cachedTooltipData));
            return;
        }

        // A disabled source contributes 0, so the total covers only the enabled sources.
        int invLoose = cfg.showInventory ? ItemCounter.countLooseInInventoryAndCrafting(player.method_31548(), player.field_7512, stack, exactMatch) : 0;
        int invShulker = cfg.showShulkers ? ItemCounter.countInInventoryShulkers(player.method_31548(), player.field_7512, stack, exactMatch) : 0;
        int openContainer = cfg.showOpenContainer ? ItemCounter.countInOpenContainer(player.field_7512, stack, exactMatch) : 0;
        int enderTotal = cfg.showEnderChest ? ItemCounter.countInEnderChest(stack, exactMatch) : 0;

        int total = invLoose + invShulker + openContainer + enderTotal;

        if (total > 0) {
            cachedTooltipData = new AlneLiaTooltipData(invLoose, invShulker, openContainer, enderTotal, total, stack.method_7914(), exactMatch, EnderChestCache.isSessionVerified());
            lastCachedTarget = stack.method_7972();
            lastCachedExact = exactMatch;
            lastCachedContainerId = currentContainerId;
            lastCachedTime = currentTime;
            cir.setReturnValue(Optional.of(cachedTooltipData));
        } else {
            // Nulling the data makes the cache check fail on the next call, so a zero total is
            // recomputed each time. No return value is set here, and the original method then runs
            // as normal.
            cachedTooltipData = null;
            lastCachedTarget = class_1799.field_8037;
        }
    }
}
