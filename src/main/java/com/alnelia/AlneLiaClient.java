/*
 * Client entry point that registers an inspect key, a command that opens the config screen,
 * tooltip hooks, and tick and disconnect listeners. While the inspect key is held and no screen is
 * open, the item tooltip callback counts matching items in loose inventory, inventory shulkers,
 * the open container and EnderChestCache. It then inserts one line joining the non-zero counts
 * with + and their sum. Without the key, it adds a hint naming the key when the player holds any
 * matching item. The tick listener advances the shared inspect animation progress and feeds
 * generic container menus to EnderChestCache, which is also notified on disconnect.
 */
package com.alnelia;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.alnelia.config.AlneLiaConfig;
import com.alnelia.config.AlneLiaConfigScreen;

import java.util.Locale;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.TooltipComponentCallback;
import net.minecraft.class_124;
import net.minecraft.class_1707;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_5250;
import net.minecraft.class_746;

import org.lwjgl.glfw.GLFW;

public class AlneLiaClient implements ClientModInitializer {

    public static final String MOD_ID = "alnelia";
    /**
     * Set once in onInitializeClient; until then the key checks and getBoundKeyValue fall back to
     * the raw key code 342, and the hint falls back to the text LALT.
     */
    public static class_304 INSPECT_KEY;

    /**
     * Negative counts take the first branch and print as-is; e.g. 1234 gives 1.2K, 999499 gives
     * 999K and 999500 gives 1M.
     */
    public static String formatCount(long count) {
        if (count < 1000L) return String.valueOf(count);
        // A count that would round up to 1000 of a unit is given in the next unit.
        if (count < 999_500L) return formatWithSuffix(count, 1000.0, "K");
        if (count < 999_500_000L) return formatWithSuffix(count, 1_000_000.0, "M");
        return formatWithSuffix(count, 1_000_000_000.0, "B");
    }

    /**
     * Values of 100 or more drop the decimal, and smaller ones keep one place with a trailing .0
     * removed; e.g. 150000 prints 150K, 12000 prints 12K and 12500 prints 12.5K.
     */
    private static String formatWithSuffix(long count, double divisor, String suffix) {
        double val = count / divisor;
        if (val >= 100) return String.format(Locale.ROOT, "%.0f%s", val, suffix);
        String s = String.format(Locale.ROOT, "%.1f", val);
        if (s.endsWith(".0")) s = s.substring(0, s.length() - 2);
        return s + suffix;
    }

    /**
     * Shared between tooltip rendering and the tick listener; 0 means hidden and 1 means fully
     * shown.
     */
    private static float inspectAnimationProgress = 0f;
    /**
     * Zero means no update has happened yet, so the first call measures a zero time step.
     */
    private static long lastProgressUpdateTime = 0L;

    /**
     * Moves progress toward 1 while the key is held and toward 0 otherwise, at one full sweep per
     * animationDurationMs; e.g. with 200 ms and a capped 50 ms step, progress changes by 0.05 * 5
     * = 0.25. Both this method and shouldShowInspectTooltip call it, and each call consumes the
     * time elapsed since the previous one.
     */
    public static float updateAndGetInspectProgress() {
        class_310 client = class_310.method_1551();
        boolean isDown = checkInspectKeyDown(client);
        long now = System.currentTimeMillis();

        if (lastProgressUpdateTime == 0L) {
            lastProgressUpdateTime = now;
        }

        // Capping the step at 50 ms keeps a long gap between calls from advancing the animation
        // more than one short step.
        float deltaSeconds = Math.min((now - lastProgressUpdateTime) / 1000.0f, 0.05f);
        lastProgressUpdateTime = now;

        int durationMs = AlneLiaConfig.getInstance().animationDurationMs;

        if (AlneLiaConfig.getInstance().tooltipAnimation && durationMs > 0) {
            float speed = 1000.0f / durationMs;
            if (isDown) {
                inspectAnimationProgress = Math.min(1.0f, inspectAnimationProgress + (deltaSeconds * speed));
            } else {
                inspectAnimationProgress = Math.max(0.0f, inspectAnimationProgress - (deltaSeconds * speed));
            }
        } else {
            // With animation off, or a duration of zero or less, progress snaps straight to the
            // key state.
            inspectAnimationProgress = isDown ? 1.0f : 0.0f;
        }

        return inspectAnimationProgress;
    }

    /**
     * Reads progress without advancing time, unlike updateAndGetInspectProgress.
     */
    public static float getInspectAnimationProgress() {
        return inspectAnimationProgress;
    }

    public static boolean shouldShowInspectTooltip() {
        boolean isDown = checkInspectKeyDown(class_310.method_1551());
        // Short-circuits while the key is down, so progress advances here only while the key is
        // up. This keeps the tooltip during the fade-out until progress drops to 0.001 or below.
        return isDown || updateAndGetInspectProgress() > 0.001f;
    }

    /**
     * Checks if the inspect key is currently pressed down.
     */
    public static boolean isInspectKeyDown(class_310 client) {
        return checkInspectKeyDown(client);
    }

    /**
     * Returns false without a client or window. Before the binding is registered it polls code 342
     * directly. Afterwards it reads the bound key: keyboard codes go through
     * class_3675.method_15987 and mouse buttons through GLFW on the window handle. Any other input
     * type falls back to the binding's own method_1434 state.
     */
    private static boolean checkInspectKeyDown(class_310 client) {
        if (client == null || client.method_22683() == null) {
            return false;
        }
        
        if (INSPECT_KEY == null) {
            return class_3675.method_15987(client.method_22683().method_4490(), 342);
        }
        
        // Query the bound key directly so it also works while a screen is open
        class_3675.class_306 bound = KeyBindingHelper.getBoundKeyOf(INSPECT_KEY);
        if (bound.method_1442() == class_3675.class_307.field_1668) {
            // A binding whose code equals class_3675.field_16237 is treated as not pressed instead
            // of being polled.
            if (bound.method_1444() == class_3675.field_16237.method_1444()) {
                return false;
            }
            return class_3675.method_15987(client.method_22683().method_4490(), bound.method_1444());
        } else if (bound.method_1442() == class_3675.class_307.field_1672) {
            // glfwGetMouseButton returns 1, GLFW_PRESS, while the button is held.
            return GLFW.glfwGetMouseButton(client.method_22683().method_4490(), bound.method_1444()) == 1;
        }
        
        return INSPECT_KEY.method_1434();
    }

    public static int getBoundKeyValue() {
        // Returns 342 before registration, matching the default binding below.
        if (INSPECT_KEY == null) return 342;
        return KeyBindingHelper.getBoundKeyOf(INSPECT_KEY).method_1444();
    }

    @Override
    public void onInitializeClient() {
        // The default binding is keyboard code 342 in the inventory category; the returned
        // instance is the one all later key checks read.
        INSPECT_KEY = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.alnelia.inspect",
                class_3675.class_307.field_1668,
                342,
                "key.categories.inventory"
        ));

        // Initialize the config early
        AlneLiaConfig.getInstance();

        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            dispatcher.register(LiteralArgumentBuilder.<FabricClientCommandSource>literal("alnelia")
                .executes(context -> {
                    class_310 client = class_310.method_1551();
                    // Opening is deferred through client.execute instead of running inside the
                    // command callback.
                    client.execute(() -> client.method_1507(new AlneLiaConfigScreen(client.field_1755)));
                    return 1;
                }));
        });

        TooltipComponentCallback.EVENT.register(tooltipData -> {
            // Only AlneLiaTooltipData gets a component; returning null leaves any other data
            // unhandled here.
            if (tooltipData instanceof AlneLiaTooltipData alneLiaTooltipData) {
                return new AlneLiaClientTooltipComponent(alneLiaTooltipData);
            }
            return null;
        });

        ItemTooltipCallback.EVENT.register((stack, context, type, lines) -> {
            if (stack == null || stack.method_7960()) return;

            class_310 client = class_310.method_1551();
            if (client.method_22683() == null) return;
            class_746 player = client.field_1724;
            if (player == null) return;

            // The cache is loaded for the player's name first. If the session is not yet verified
            // and method_7274 is non-null and non-empty, the cache is filled from it.
            EnderChestCache.ensureLoadedForPlayer(player.method_5477().getString());
            if (!EnderChestCache.isSessionVerified() && player.method_7274() != null && !player.method_7274().method_5442()) {
                EnderChestCache.updateFromContainer(player.method_7274());
            }

            boolean isInspectDown = isInspectKeyDown(client);
            // Without the key, only the hint can be added, and only when the player holds a
            // matching item; the count line is never built.
            if (!isInspectDown) {
                if (ItemCounter.hasAnyPossessedItem(player.method_31548(), player.field_7512, stack)) {
                    // Index 1 places the line after the first tooltip line, or at 0 when the list
                    // is empty.
                    int insertIndex = Math.min(1, lines.size());
                    String keyName = INSPECT_KEY != null ? INSPECT_KEY.method_16007().getString() : "LALT";
                    lines.add(insertIndex, class_2561.method_43469("alnelia.hint", keyName).method_27692(class_124.field_1063));
                }
                return;
            }

            // With a screen open the callback returns here, so counts appear only with no screen
            // open.
            if (client.field_1755 != null) return;

            AlneLiaConfig config = AlneLiaConfig.getInstance();
            long windowHandle = client.method_22683().method_4490();
            // Either of two key codes counts for each modifier.
            boolean isShiftDown = class_3675.method_15987(windowHandle, 340) || class_3675.method_15987(windowHandle, 344);
            boolean isAltDown = class_3675.method_15987(windowHandle, 342) || class_3675.method_15987(windowHandle, 346);

            // Shift always forces exact matching; Alt does so only when the inspect key is bound
            // to something other than an Alt key (342 or 346), since otherwise Alt is the inspect
            // key itself.
            boolean exactMatch = config.matchExactComponents || isShiftDown || (isAltDown && getBoundKeyValue() != 342 && getBoundKeyValue() != 346);

            // Disabled sources count as 0, so they drop out of both the formula and the sum.
            int invLoose = config.showInventory ? ItemCounter.countLooseInInventoryAndCrafting(player.method_31548(), player.field_7512, stack, exactMatch) : 0;
            int invShulker = config.showShulkers ? ItemCounter.countInInventoryShulkers(player.method_31548(), player.field_7512, stack, exactMatch) : 0;
            int openContainer = config.showOpenContainer ? ItemCounter.countInOpenContainer(player.field_7512, stack, exactMatch) : 0;
            int enderTotal = config.showEnderChest ? ItemCounter.countInEnderChest(stack, exactMatch) : 0;

            int grandTotal = invLoose + invShulker + openContainer + enderTotal;
            // An item held nowhere adds no line.
            if (grandTotal <= 0) return;

            // Terms are appended in a fixed order, each preceded by + except the first; e.g. 64
            // loose and 10 in the open container give 64 🎒 + 10 📦 = 74.
            class_5250 formula = class_2561.method_43473();
            boolean first = true;

            if (invLoose > 0) {
                formula.method_10852(class_2561.method_43470(formatCount(invLoose)).method_27692(class_124.field_1068))
                       .method_10852(class_2561.method_43470(" 🎒").method_27692(class_124.field_1080));
                first = false;
            }
            if (invShulker > 0) {
                if (!first) formula.method_10852(class_2561.method_43470(" + ").method_27692(class_124.field_1080));
                formula.method_10852(class_2561.method_43470(formatCount(invShulker)).method_27692(class_124.field_1068))
                       .method_10852(class_2561.method_43470(" 🐚").method_27692(class_124.field_1080));
                first = false;
            }
            if (openContainer > 0) {
                if (!first) formula.method_10852(class_2561.method_43470(" + ").method_27692(class_124.field_1080));
                formula.method_10852(class_2561.method_43470(formatCount(openContainer)).method_27692(class_124.field_1068))
                       .method_10852(class_2561.method_43470(" 📦").method_27692(class_124.field_1080));
                first = false;
            }
            if (enderTotal > 0) {
                if (!first) formula.method_10852(class_2561.method_43470(" + ").method_27692(class_124.field_1080));
                // The trailing ! marks an ender chest count taken while EnderChestCache reports
                // the session as unverified.
                String enderIcon = EnderChestCache.isSessionVerified() ? " 👁" : " 👁!";
                formula.method_10852(class_2561.method_43470(formatCount(enderTotal)).method_27692(class_124.field_1068))
                       .method_10852(class_2561.method_43470(enderIcon).method_27692(class_124.field_1080));
                first = false;
            }

            int termCount = (invLoose > 0 ? 1 : 0) + (invShulker > 0 ? 1 : 0) + (openContainer > 0 ? 1 : 0) + (enderTotal > 0 ? 1 : 0);
            // The total is repeated after = only when at least two sources contribute.
            if (termCount > 1) {
                formula.method_10852(class_2561.method_43470(" = ").method_27692(class_124.field_1080))
                       .method_10852(class_2561.method_43470(formatCount(grandTotal)).method_27692(class_124.field_1068));
            }

            if (config.showStacks) {
                // Stack text is built from the grand total and the stack's method_7914 value, and
                // an empty result is skipped.
                String stacks = AlneLiaClientTooltipComponent.formatStacks(grandTotal, stack.method_7914());
                if (!stacks.isEmpty()) {
                    formula.method_10852(class_2561.method_43470(stacks).method_27692(class_124.field_1080));
                }
            }

            // The tag shows whenever exact matching is in effect, whether it comes from config or
            // from a held modifier.
            if (exactMatch) {
                formula.method_10852(class_2561.method_43471("alnelia.exact.tag").method_27692(class_124.field_1075));
            }

            int insertIndex = Math.min(1, lines.size());
            lines.add(insertIndex, formula);
        });

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Progress advances every tick even when no tooltip is drawn, so a fade still runs
            // after tooltips stop calling it.
            updateAndGetInspectProgress();
            // Every tick that the player's field_7512 is a class_1707 menu, it is handed to
            // EnderChestCache.
            if (client.field_1724 != null && client.field_1724.field_7512 instanceof class_1707 genericMenu) {
                EnderChestCache.checkAndUpdateFromMenu(genericMenu);
            }
        });

        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            EnderChestCache.onDisconnect();
        });
    }
}
