/*
 * Client-side logic that reports how many of a hovered item the player holds across inventory,
 * shulker boxes, the open container and the ender chest. `init` registers an inspect key and a
 * tooltip renderer on the mod bus, then adds game-bus listeners. Two listeners add tooltip
 * content: the item-tooltip listener adds a hint line or a text formula of counts, and the gather
 * listener adds an `AlneLiaTooltipData` element. The static animation progress is shared by the
 * gather listener and the tick listener, and both advance it by real elapsed time. Until the
 * key-registration event runs, `INSPECT_KEY` is null and left Alt is read directly instead.
 */
package com.alnelia.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.datafixers.util.Either;
import com.alnelia.EnderChestCache;
import com.alnelia.ItemCounter;
import com.alnelia.AlneLiaClientTooltipComponent;
import com.alnelia.AlneLiaTooltipData;
import com.alnelia.config.AlneLiaConfig;
import com.alnelia.config.AlneLiaConfigScreen;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

import org.lwjgl.glfw.GLFW;

/**
 * Точка входа для клиентской части мода AlneLia.
 *
 * ВАЖНО: Этот класс может быть загружен ТОЛЬКО на клиенте.
 * Вызов AlneLiaClient.init() из AlneLia.java защищён:
 *
 * <pre>
 *     if (FMLEnvironment.dist == Dist.CLIENT) {
 *         AlneLiaClient.init(modEventBus);
 *     }
 * </pre>
 */
public class AlneLiaClient {

    public static final String MOD_ID = "alnelia";

    /** Форматирует число в сокращённый вид: 1000 -> 1K, 1000000 -> 1M */
    public static String formatCount(long count) {
        // Worked examples: 999 gives "999", 1500 gives "1.5K", 999_499 gives "999K", and 999_500
        // moves to the M branch as 0.9995, which prints "1.0" and then "1M". Negative counts fall
        // into the first branch and print unchanged.
        String result;
        if (count < 1000) {
            result = String.valueOf(count);
        } else if (count < 999_500) {
            // A count that would round up to 1000 of a unit is given in the next unit.
            result = formatWithSuffix(count, 1_000.0, "K");
        } else if (count < 999_500_000) {
            // Example: 2_500_000 gives 2.5, printed as "2.5M"; 12_000_000 gives "12M".
            result = formatWithSuffix(count, 1_000_000.0, "M");
        } else {
            // B is the largest unit, so bigger counts only grow the number before it:
            // 5_000_000_000 gives "5B".
            result = formatWithSuffix(count, 1_000_000_000.0, "B");
        }

        return result;
    }

    private static String formatWithSuffix(long count, double divisor, String suffix) {
        // Floating-point division keeps the fraction that the one-decimal format needs.
        double val = count / divisor;
        // Values of 100 or more drop the decimal: 123456 gives "123K".
        if (val >= 100) {
            return String.format(Locale.ROOT, "%.0f%s", val, suffix);
        } else {
            // `Locale.ROOT` forces a dot as decimal separator, which the ".0" check below depends
            // on; a comma locale would otherwise yield "2,0".
            String s = String.format(Locale.ROOT, "%.1f", val);
            // Whole values lose the useless decimal: 2000 gives "2.0" and then "2K", while 2100
            // stays "2.1K".
            if (s.endsWith(".0")) {
                s = s.substring(0, s.length() - 2);
            }
            return s + suffix;
        }
    }

    // ==================== INSPECT KEY ====================

    public static KeyMapping INSPECT_KEY;

    // ==================== ANIMATION STATE ====================
    private static float inspectAnimationProgress = 0.0f;
    /**
     * Zero means no update has happened yet; the first call replaces it with the current time.
     */
    private static long lastProgressUpdateTime = 0L;

    // ==================== HELPER METHODS ====================

    public static float updateAndGetInspectProgress() {
        // Reads the physical key each call and moves progress toward 1 while held and toward 0
        // while released.
        Minecraft client = Minecraft.getInstance();
        boolean isDown = checkInspectKeyDown(client);

        long now = System.currentTimeMillis();
        if (lastProgressUpdateTime == 0L) {
            // Seeding with `now` makes the first delta zero instead of the whole epoch time.
            lastProgressUpdateTime = now;
        }
        // Elapsed time is capped at 0.05 s, so a stall or pause moves the animation by at most one
        // small step rather than jumping.
        float deltaSeconds = Math.min((now - lastProgressUpdateTime) / 1000.0f, 0.05f);
        // Every caller shares this timestamp, so ticks and tooltip gathers together advance
        // progress by wall-clock time, not by call count.
        lastProgressUpdateTime = now;

        int durationMs = AlneLiaConfig.getInstance().animationDurationMs;

        if (AlneLiaConfig.getInstance().tooltipAnimation && durationMs > 0) {
            // Progress units per second: with 200 ms the speed is 5, so a capped 0.05 s step adds
            // 0.25 and a full fade takes four such steps.
            float speed = 1000.0f / durationMs;
            if (isDown) {
                inspectAnimationProgress = Math.min(1.0f, inspectAnimationProgress + deltaSeconds * speed);
            } else {
                inspectAnimationProgress = Math.max(0.0f, inspectAnimationProgress - deltaSeconds * speed);
            }
        } else {
            // With animation off or a duration of zero or less, progress snaps to the key state;
            // this branch also avoids dividing by zero.
            inspectAnimationProgress = isDown ? 1.0f : 0.0f;
        }

        return inspectAnimationProgress;
    }

    /**
     * Returns the last computed value without advancing time.
     */
    public static float getInspectAnimationProgress() {
        return inspectAnimationProgress;
    }

    public static boolean shouldShowInspectTooltip() {
        // Short-circuits while the key is held, so progress is not advanced here then; after
        // release each call advances the fade and shows the tooltip until progress drops to 0.001
        // or below.
        return checkInspectKeyDown(Minecraft.getInstance()) || updateAndGetInspectProgress() > 0.001f;
    }

    public static boolean isInspectKeyDown(Minecraft client) {
        return checkInspectKeyDown(client);
    }

    /**
     * Polls the window's input state through GLFW rather than only the mapping's own pressed flag.
     */
    private static boolean checkInspectKeyDown(Minecraft client) {
        // Without a client or window nothing can be polled, so the key counts as released.
        if (client == null || client.getWindow() == null) return false;

        if (INSPECT_KEY == null) {
            // Before registration the default binding, left Alt, is assumed.
            return InputConstants.isKeyDown(client.getWindow().getWindow(), GLFW.GLFW_KEY_LEFT_ALT);
        }

        InputConstants.Key boundKey = INSPECT_KEY.getKey();

        if (boundKey.getType() == InputConstants.Type.KEYSYM) {
            // An unbound mapping reports released rather than querying GLFW with the unknown key
            // code.
            if (boundKey.getValue() == InputConstants.UNKNOWN.getValue()) return false;
            return InputConstants.isKeyDown(client.getWindow().getWindow(), boundKey.getValue());
        } else if (boundKey.getType() == InputConstants.Type.MOUSE) {
            // Mouse bindings store a button number, so the mouse-button query is used instead of
            // the key query.
            return GLFW.glfwGetMouseButton(
                    client.getWindow().getWindow(),
                    boundKey.getValue()
            ) == GLFW.GLFW_PRESS;
        }

        // Other binding types, such as scancodes, fall back to the mapping's own pressed state.
        return INSPECT_KEY.isDown();
    }

    public static int getBoundKeyValue() {
        // For a mouse binding this is a button number, not a key code.
        if (INSPECT_KEY == null) return GLFW.GLFW_KEY_LEFT_ALT;
        return INSPECT_KEY.getKey().getValue();
    }

    // ==================== CLIENT INIT ====================

    /**
     * Регистрация всех клиентских компонентов мода.
     * Этот метод вызывается ТОЛЬКО на клиенте (см. AlneLia.java).
     */
    public static void init(IEventBus modBus) {
        // Инициализация конфигурации
        AlneLiaConfig.getInstance();

        // Регистрация клавиш
        modBus.addListener(RegisterKeyMappingsEvent.class, event -> {
            // Default is left Alt, listed in the inventory key category; this assignment is what
            // ends the null fallback in the helpers above.
            INSPECT_KEY = new KeyMapping(
                    "key.alnelia.inspect",
                    InputConstants.Type.KEYSYM,
                    GLFW.GLFW_KEY_LEFT_ALT,
                    "key.categories.inventory"
            );
            event.register(INSPECT_KEY);
        });

        // Регистрация клиентского tooltip-компонента
        modBus.addListener(RegisterClientTooltipComponentFactoriesEvent.class, event -> {
            // Ties the AlneLiaTooltipData payload to its renderer; without this the tooltip
            // element added below cannot be drawn.
            event.register(AlneLiaTooltipData.class, AlneLiaClientTooltipComponent::new);
        });

        // Подписка на события через NeoForge.EVENT_BUS (Game Bus)
        IEventBus forgeBus = NeoForge.EVENT_BUS;

        // --- Item Tooltip Event ---
        forgeBus.addListener(ItemTooltipEvent.class, event -> {
            ItemStack stack = event.getItemStack();
            if (stack == null || stack.isEmpty()) return;

            Minecraft client = Minecraft.getInstance();
            if (client.getWindow() == null) return;

            LocalPlayer player = client.player;
            if (player == null) return;

            // The cache is loaded for the current player's name before any reads or updates below.
            EnderChestCache.ensureLoadedForPlayer(player.getName().getString());

            // Until the cache is verified this session, a non-empty local ender chest inventory is
            // copied into it.
            if (!EnderChestCache.isSessionVerified() && player.getEnderChestInventory() != null && !player.getEnderChestInventory().isEmpty()) {
                EnderChestCache.updateFromContainer(player.getEnderChestInventory());
            }

            boolean isInspectDown = isInspectKeyDown(client);

            // Released key: only a hint, and only when the item is found somewhere; held key: the
            // count formula.
            if (!isInspectDown) {
                if (ItemCounter.hasAnyPossessedItem(player.getInventory(), player.containerMenu, stack)) {
                    List<Component> lines = event.getToolTip();
                    // Index 1 puts the line right under the item name; an empty list gives index
                    // 0.
                    int idx = Math.min(1, lines.size());
                    // Before key registration the hint names "LALT".
                    String keyName = INSPECT_KEY != null ? INSPECT_KEY.getTranslatedKeyMessage().getString() : "LALT";
                    lines.add(idx, Component.translatable("alnelia.hint", keyName).withStyle(ChatFormatting.DARK_GRAY));
                }
            } else {
                // With a screen open this listener adds nothing while the key is held; the gather
                // listener below still inserts its element.
                if (client.screen != null) return;

                var config = AlneLiaConfig.getInstance();
                boolean exactMatch = config.matchExactComponents;

                // Each source is counted only when enabled in config, and a disabled source
                // contributes 0.
                int invLoose = config.showInventory ? ItemCounter.countLooseInInventoryAndCrafting(player.getInventory(), player.containerMenu, stack, exactMatch) : 0;
                int invShulker = config.showShulkers ? ItemCounter.countInInventoryShulkers(player.getInventory(), player.containerMenu, stack, exactMatch) : 0;
                int openContainer = config.showOpenContainer ? ItemCounter.countInOpenContainer(player.containerMenu, stack, exactMatch) : 0;
                int enderTotal = config.showEnderChest ? ItemCounter.countInEnderChest(stack, exactMatch) : 0;

                // Example: 12 loose, 0 in shulkers, 3 in the open container and 0 in the ender
                // chest gives 15.
                int grandTotal = invLoose + invShulker + openContainer + enderTotal;

                if (grandTotal > 0) {
                    // For that example the formula reads "12 🎒 + 3 📦 = 15"; `first` keeps a " + "
                    // from appearing before the first nonzero term.
                    MutableComponent formula = Component.empty();
                    boolean first = true;

                    if (invLoose > 0) {
                        formula.append(Component.literal(formatCount(invLoose)).withStyle(ChatFormatting.WHITE))
                                .append(Component.literal(" 🎒").withStyle(ChatFormatting.GRAY));
                        first = false;
                    }

                    if (invShulker > 0) {
                        if (!first) formula.append(Component.literal(" + ").withStyle(ChatFormatting.GRAY));
                        formula.append(Component.literal(formatCount(invShulker)).withStyle(ChatFormatting.WHITE))
                                .append(Component.literal(" 🐚").withStyle(ChatFormatting.GRAY));
                        first = false;
                    }

                    if (openContainer > 0) {
                        if (!first) formula.append(Component.literal(" + ").withStyle(ChatFormatting.GRAY));
                        formula.append(Component.literal(formatCount(openContainer)).withStyle(ChatFormatting.WHITE))
                                .append(Component.literal(" 📦").withStyle(ChatFormatting.GRAY));
                        first = false;
                    }

                    if (enderTotal > 0) {
                        if (!first) formula.append(Component.literal(" + ").withStyle(ChatFormatting.GRAY));
                        // A trailing "!" marks ender chest counts that come from a cache not yet
                        // verified this session.
                        String enderIcon = EnderChestCache.isSessionVerified() ? " 👁" : " 👁!";
                        formula.append(Component.literal(formatCount(enderTotal)).withStyle(ChatFormatting.WHITE))
                                .append(Component.literal(enderIcon).withStyle(ChatFormatting.GRAY));
                        first = false;
                    }

                    formula.append(Component.literal(" = ").withStyle(ChatFormatting.GRAY))
                            .append(Component.literal(formatCount(grandTotal)).withStyle(ChatFormatting.WHITE));

                    if (config.showStacks) {
                        // An empty result means no stack suffix is appended.
                        String stacks = AlneLiaClientTooltipComponent.formatStacks(grandTotal, stack.getMaxStackSize());
                        if (!stacks.isEmpty()) {
                            formula.append(Component.literal(stacks).withStyle(ChatFormatting.GRAY));
                        }
                    }

                    // Tags the line so the player knows components were matched exactly.
                    if (exactMatch) {
                        formula.append(Component.translatable("alnelia.exact.tag").withStyle(ChatFormatting.AQUA));
                    }

                    List<Component> lines = event.getToolTip();
                    int idx = Math.min(1, lines.size());
                    lines.add(idx, formula);
                }
            }
        });

        // --- Render Tooltip Gather Event ---
        forgeBus.addListener(RenderTooltipEvent.GatherComponents.class, event -> {
            ItemStack stack = event.getItemStack();
            if (stack == null || stack.isEmpty()) return;

            Minecraft client = Minecraft.getInstance();
            if (client.getWindow() == null) return;

            LocalPlayer player = client.player;
            if (player == null) return;

            // Returns before any counting unless the key is held or the fade is still running;
            // this call also advances the progress.
            if (!shouldShowInspectTooltip()) return;

            EnderChestCache.ensureLoadedForPlayer(player.getName().getString());

            var config = AlneLiaConfig.getInstance();
            boolean exactMatch = config.matchExactComponents;

            int invLoose = config.showInventory ? ItemCounter.countLooseInInventoryAndCrafting(player.getInventory(), player.containerMenu, stack, exactMatch) : 0;
            int invShulker = config.showShulkers ? ItemCounter.countInInventoryShulkers(player.getInventory(), player.containerMenu, stack, exactMatch) : 0;
            int openContainer = config.showOpenContainer ? ItemCounter.countInOpenContainer(player.containerMenu, stack, exactMatch) : 0;
            int enderTotal = config.showEnderChest ? ItemCounter.countInEnderChest(stack, exactMatch) : 0;

            int grandTotal = invLoose + invShulker + openContainer + enderTotal;

            if (grandTotal > 0) {
                // Skips insertion when an AlneLiaTooltipData element is already present, so the
                // component never appears twice.
                boolean alreadyPresent = false;
                // Looks only at right-hand (component) elements for an existing
                // `AlneLiaTooltipData`.
                for (Either<FormattedText, TooltipComponent> elem : event.getTooltipElements()) {
                    Optional<TooltipComponent> right = elem.right();
                    if (right.isPresent() && right.get() instanceof AlneLiaTooltipData) {
                        alreadyPresent = true;
                        break;
                    }
                }

                if (!alreadyPresent) {
                    // Same placement rule as the text lines: after the first element, or at 0 when
                    // the list is empty.
                    int idx = Math.min(1, event.getTooltipElements().size());
                    // The element carries every part, the stack size, the match mode and the
                    // verification flag, so the renderer draws without recounting.
                    event.getTooltipElements().add(idx, Either.right(new AlneLiaTooltipData(
                            invLoose, invShulker, openContainer, enderTotal, grandTotal,
                            stack.getMaxStackSize(), exactMatch, EnderChestCache.isSessionVerified())));
                }
            }
        });

        // --- Client Commands Event ---
        forgeBus.addListener(RegisterClientCommandsEvent.class, event -> {
            CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

            // The client command `/alnelia` opens the config screen.
            dispatcher.register(Commands.literal("alnelia").executes(context -> {
                Minecraft client = Minecraft.getInstance();

                // `execute` queues the screen change on the client thread to run after the command
                // returns; the current screen is passed as parent.
                client.execute(() -> {
                    client.setScreen(new AlneLiaConfigScreen(client.screen));
                });

                // Brigadier treats a positive result as success.
                return 1;
            }));
        });

        // --- Client Tick Event ---
        forgeBus.addListener(ClientTickEvent.Post.class, event -> {
            // Ticking keeps the fade moving when no tooltip is gathered, so progress returns to 0
            // after the key is released.
            updateAndGetInspectProgress();

            Minecraft client = Minecraft.getInstance();
            if (client.player != null) {
                AbstractContainerMenu playerMenu = client.player.containerMenu;
                // Every open `ChestMenu` is handed to the cache each tick; the cache decides which
                // menus update it.
                if (playerMenu instanceof ChestMenu chestMenu) {
                    EnderChestCache.checkAndUpdateFromMenu(chestMenu);
                }
            }
        });

        // --- Disconnect Event ---
        forgeBus.addListener(ClientPlayerNetworkEvent.LoggingOut.class, event -> {
            // Leaving the server resets the cache so data is not carried into the next session.
            EnderChestCache.onDisconnect();
        });
    }
}
