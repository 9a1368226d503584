/*
 * Runs the mod from main as the game would and prints what each of its jobs gives: it empties the
 * config directory, runs every "client" entrypoint, fills one player's inventory, crafting grid,
 * shulker box, bundle and ender chest with diamonds, then fires events and draws screens stage by
 * stage. The stages share CLIENT, the player set on it and the held keys in GLFW.heldKeys, so they
 * must run in this order: Left Alt, held from stage 2 until partway through stage 6, is still down
 * for stages 3 to 5, and stage 4 replaces the player with a rejoined one that the later stages
 * use.
 */
package com.alnelia.example;

import com.alnelia.AlneLiaClient;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.TooltipComponentCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1277;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1723;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4185;
import net.minecraft.class_465;
import net.minecraft.class_5632;
import net.minecraft.class_5684;
import net.minecraft.class_746;
import net.minecraft.class_8000;
import net.minecraft.class_9276;
import net.minecraft.class_9288;
import net.minecraft.class_9334;

import org.lwjgl.glfw.GLFW;

import standin.launch.Launcher;

/**
 * Plays the game's part over the stand-ins in stubs/: starts the client as fabric.mod.json names it
 * (the launcher applies the mixins), builds one world and prints what each job of the mod gives.
 * Run with the launcher as the system class loader: mvn -q compile exec:exec@example
 */
public final class Example {
    private static final class_310 CLIENT = class_310.method_1551();
    /**
     * Each item is made once, so every diamond stack in the world refers to the same class_1792
     * object.
     */
    private static final class_1792 DIAMOND = new class_1792("diamond", 64);
    private static final class_1792 STICK = new class_1792("stick", 64);
    private static final class_1792 DIRT = new class_1792("dirt", 64);
    /**
     * These are GLFW's key codes for Left Alt and Left Shift; adding one to GLFW.heldKeys holds
     * that key until it is removed.
     */
    private static final int LEFT_ALT = 342;
    private static final int LEFT_SHIFT = 340;

    public static void main(String[] args) throws Exception {
        // A fresh game directory, then the client as the game starts it.
        Path config = FabricLoader.getInstance().getConfigDir();
        // Files.walk lists the directory itself too, and the reverse order puts every entry before
        // its parent, so each folder's files are deleted before the folder itself.
        try (Stream<Path> files = Files.walk(config)) {
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
        // The stages only fire events, so each output below comes from what these initializers
        // hooked up.
        for (ClientModInitializer entrypoint : Launcher.entrypoints("client", ClientModInitializer.class)) {
            entrypoint.onInitializeClient();
        }

        class_746 player = new class_746("Alex");
        class_1661 inventory = player.method_31548();
        inventory.stacks.set(0, new class_1799(DIAMOND, 20));
        inventory.stacks.set(9, new class_1799(DIAMOND, 64));
        class_1799 shulker = new class_1799(new class_1792("shulker_box", 1));
        shulker.method_57379(class_9334.field_49622, class_9288.method_57493(List.of(new class_1799(DIAMOND, 32), new class_1799(STICK, 4))));
        inventory.stacks.set(10, shulker);
        class_1799 bundle = new class_1799(new class_1792("bundle", 1));
        bundle.method_57379(class_9334.field_49650, new class_9276(List.of(new class_1799(DIAMOND, 5))));
        inventory.stacks.set(11, bundle);
        ((class_1723) player.field_7512).craftingInput.stacks.set(0, new class_1799(DIAMOND, 3));
        player.method_7274().stacks.set(4, new class_1799(DIAMOND, 48));
        // The counts come from the player set here; stage 4 swaps it for a rejoined one, and the
        // counts change with it.
        CLIENT.field_1724 = player;
        class_1799 diamond = new class_1799(DIAMOND);
        System.out.println("World: Alex has 20 + 64 diamonds in the inventory, 3 in the crafting grid, a shulker box holding 32");
        System.out.println("and 4 sticks, a bundle holding 5, and 48 in the ender chest; a chest holds 12 + 7 and 8 sticks.");

        heading("1. Key up: the hint line");
        // Alex has diamonds, so the name is followed by the hint line; there is no dirt anywhere
        // in the world, so its tooltip stays just Dirt.
        System.out.println("diamond: " + tooltip(diamond, "Diamond"));
        System.out.println("dirt:    " + tooltip(new class_1799(DIRT), "Dirt"));

        heading("2. Left Alt held, no screen: the count line");
        GLFW.heldKeys.add(LEFT_ALT);
        // The five places hold 84, 3, 32, 5 and 48 diamonds, which the count line joins and sums.
        System.out.println("diamond: " + tooltip(diamond, "Diamond"));
        GLFW.heldKeys.add(LEFT_SHIFT);
        System.out.println("with Shift, exact: " + tooltip(diamond, "Diamond"));
        // Only Shift is released; Left Alt stays held into stage 6.
        GLFW.heldKeys.remove(LEFT_SHIFT);

        heading("3. Inventory screen: the tooltip row");
        // Six end-of-tick events about 50 ms apart, close to the game's 20 ticks a second, all
        // with Left Alt held, before the inspect progress is read.
        for (int tick = 0; tick < 6; tick++) {
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(CLIENT);
            Thread.sleep(50);
        }
        System.out.println("inspect progress after 6 ticks held: " + AlneLiaClient.updateAndGetInspectProgress());
        class_465 inventoryScreen = new class_465(player.field_7512, class_2561.method_43470("Inventory"));
        CLIENT.method_1507(inventoryScreen);
        // One render with the mouse at (10, 86) draws every slot of the open screen through
        // HandledScreenMixin's hook, as a frame would.
        inventoryScreen.method_25394(new class_332(), 10, 86, 0f);
        Optional<class_5632> data = diamond.getTooltipImage();
        System.out.println("getTooltipImage(): " + data.orElseThrow());
        class_5684 component = TooltipComponentCallback.EVENT.invoker().getComponent(data.get());
        System.out.println("component: " + component.getClass().getSimpleName());
        drawTooltip(component).forEach(line -> System.out.println("  " + line));

        heading("4. Ender chest: saved on a tick, read back unverified");
        // A 3-row class_1707 over Alex's ender chest, opened as a screen, is what the single tick
        // below writes to alnelia/cache_Alex.json.
        player.field_7512 = new class_1707(1, inventory, player.method_7274(), 3);
        CLIENT.method_1507(new class_465(player.field_7512, class_2561.method_43470("Ender Chest")));
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(CLIENT);
        Path cache = config.resolve("alnelia/cache_Alex.json");
        System.out.println("saved " + Path.of("").toAbsolutePath().relativize(cache) + ", its stacks:");
        Files.readAllLines(cache).stream().filter(line -> line.contains("\"id\"") || line.contains("\"count\"")).forEach(line -> System.out.println("  " + line.trim()));
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(null, CLIENT);
        CLIENT.method_1507(null);
        // The rejoined player keeps the name Alex, so cache_Alex.json still matches him;
        // Collections.copy carries the inventory over and needs the new list to be at least as
        // long as the old one, but the ender chest starts empty.
        class_746 rejoined = new class_746("Alex");
        Collections.copy(rejoined.method_31548().stacks, inventory.stacks);
        CLIENT.field_1724 = rejoined;
        // The 48 still counted now come only from the saved file, and the ender chest part is
        // marked '!' as in JobsTest.
        System.out.println("after a disconnect and a rejoin: " + tooltip(diamond, "Diamond"));

        heading("5. Slot highlight: a chest, Left Alt held over a diamond slot");
        class_1277 chest = new class_1277(27);
        chest.stacks.set(0, new class_1799(DIAMOND, 12));
        chest.stacks.set(1, new class_1799(STICK, 8));
        chest.stacks.set(13, new class_1799(DIAMOND, 7));
        rejoined.field_7512 = new class_1707(2, rejoined.method_31548(), chest, 3);
        class_465 chestScreen = new class_465(rejoined.field_7512, class_2561.method_43470("Chest"));
        CLIENT.method_1507(chestScreen);
        class_332 context = new class_332();
        // The mouse at (10, 20) lies over chest slot 0, drawn from 8,18 to 24,34 as JoinsTest
        // records, so that diamond slot is the hovered one and the fills mark the slots holding
        // diamonds.
        chestScreen.method_25394(context, 10, 20, 0f);
        context.recorded.stream().filter(line -> line.startsWith("fill")).forEach(line -> System.out.println("  " + line));

        heading("6. Held item name");
        CLIENT.method_1507(null);
        class_329 hud = new class_329();
        Field timer = class_329.class.getDeclaredField("field_2040");
        timer.setAccessible(true);
        for (int tick = 0; tick < 3; tick++) hud.tick(false);
        // While the key is held, each tick resets the timer to 40 and then counts down once, so 39
        // is printed; after the release, three more countdowns give 36.
        System.out.println("after 3 HUD ticks, Left Alt held: " + timer.get(hud) + " (set to 40 at each tick's start)");
        GLFW.heldKeys.remove(LEFT_ALT);
        for (int tick = 0; tick < 3; tick++) hud.tick(false);
        System.out.println("after 3 more, released:           " + timer.get(hud));

        heading("7. /alnelia");
        CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
        // The registry argument is null, so registering the command must not use it; execute below
        // likewise passes a null source.
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, null);
        class_437 chat = new class_437(class_2561.method_43470("Chat"));
        CLIENT.method_1507(chat);
        dispatcher.execute("alnelia", null);
        class_437 settings = CLIENT.field_1755;
        System.out.println("screen: " + settings.method_25440().getString() + " over " + chat.method_25440().getString());
        List<class_4185> buttons = new ArrayList<>();
        // The cast holds because the settings screen adds only buttons: 13 settings, then Done.
        settings.method_25396().forEach(child -> buttons.add((class_4185) child));
        buttons.forEach(button -> System.out.println("  [" + button.method_25369().getString() + "]"));
        // Index 4 is showStacks, switched from ON to OFF.
        buttons.get(4).method_25306();
        System.out.println("pressed: [" + buttons.get(4).method_25369().getString() + "]");
        buttons.get(buttons.size() - 1).method_25306();
        System.out.println("Done: config/alnelia.json has " + Files.readAllLines(config.resolve("alnelia.json")).get(5).trim()
                + " and the screen is " + CLIENT.field_1755.method_25440().getString());
        try {
            // No command of this name is registered, so the dispatcher throws a
            // CommandSyntaxException and nothing runs.
            dispatcher.execute("alnelium", null);
        } catch (CommandSyntaxException e) {
            System.out.println("/alnelium: " + e.getMessage());
        }

        heading("8. Mod Menu");
        // get(0) takes the first modmenu entrypoint, and its factory is given chat as the screen
        // to go back to.
        ModMenuApi modMenu = Launcher.entrypoints("modmenu", ModMenuApi.class).get(0);
        class_437 fromModMenu = modMenu.getModConfigScreenFactory().create(chat);
        System.out.println("modmenu entrypoint " + modMenu.getClass().getSimpleName() + " gives " + fromModMenu.getClass().getSimpleName()
                + ": " + fromModMenu.method_25440().getString());
    }

    private static void heading(String title) {
        System.out.println();
        System.out.println("== " + title);
    }

    private static List<String> tooltip(class_1799 stack, String name) {
        // The list starts with the name, as a tooltip's first line, so the lines the callback adds
        // follow it; the two nulls mean the handlers must not need those arguments.
        List<class_2561> lines = new ArrayList<>(List.of(class_2561.method_43470(name)));
        ItemTooltipCallback.EVENT.invoker().getTooltip(stack, null, null, lines);
        return lines.stream().map(class_2561::getString).toList();
    }

    /** DrawContext's tooltip drawing, which is private in the game too. */
    private static List<String> drawTooltip(class_5684 component) throws Exception {
        class_332 context = new class_332();
        Method drawTooltip = class_332.class.getDeclaredMethod("drawTooltip", class_327.class, List.class, int.class, int.class, class_8000.class, class_2960.class);
        drawTooltip.setAccessible(true);
        // Because DrawContextMixin's start and return hooks are woven into the method, they also
        // run on this reflective call; the fresh context means recorded holds only this tooltip's
        // drawing.
        drawTooltip.invoke(context, new class_327(), List.of(component), 100, 50, null, null);
        return context.recorded;
    }
}
