package com.alnelia;

import com.alnelia.config.AlneLiaConfig;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.TooltipComponentCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5684;
import net.minecraft.class_746;
import net.minecraft.class_8000;
import net.minecraft.class_9276;
import net.minecraft.class_9288;
import net.minecraft.class_9334;

import org.lwjgl.glfw.GLFW;

import standin.launch.Launcher;

/**
 * The host's part for the tests: the client started once as fabric.mod.json names it, and a fresh
 * world for each test.
 */
final class TestGame {
    /**
     * Creating an item registers it; the second argument is its max stack size, so boxes and
     * bundles stack to 1.
     */
    static final class_1792 DIAMOND = new class_1792("diamond", 64);
    static final class_1792 STICK = new class_1792("stick", 64);
    static final class_1792 SHULKER_BOX = new class_1792("shulker_box", 1);
    static final class_1792 BUNDLE = new class_1792("bundle", 1);
    /**
     * GLFW key codes for left Alt and left Shift.
     */
    static final int LEFT_ALT = 342;
    static final int LEFT_SHIFT = 340;

    /**
     * Entrypoints run only once: Event keeps every registration, so a second run would double each
     * listener.
     */
    private static boolean started;

    private TestGame() {}

    /**
     * Starts the client on first use, then leaves an empty world: no keys held, no screen, no
     * config files, the default settings, a disconnect, and a new player named Steve.
     */
    static class_746 start() throws Exception {
        class_310 client = class_310.method_1551();
        // Reverse order deletes files before their folders; the config folder itself goes too, and
        // getConfigDir makes it again.
        try (Stream<Path> files = Files.walk(FabricLoader.getInstance().getConfigDir())) {
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(java.io.File::delete);
        }
        if (!started) {
            started = true;
            for (ClientModInitializer entrypoint : Launcher.entrypoints("client", ClientModInitializer.class)) {
                entrypoint.onInitializeClient();
            }
        }
        GLFW.heldKeys.clear();
        GLFW.heldButtons.clear();
        client.field_1755 = null;
        AlneLiaConfig defaults = new AlneLiaConfig();
        // Copies each public field from a fresh config into the shared one, so settings changed by
        // one test do not leak.
        for (Field field : AlneLiaConfig.class.getFields()) {
            field.set(AlneLiaConfig.getInstance(), field.get(defaults));
        }
        // Lets the mod's disconnect listeners drop what they hold; they get a null handler.
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(null, client);
        client.field_1724 = new class_746("Steve");
        // The gathered tooltip keeps its last answer for 80 ms; each test starts past it.
        Thread.sleep(90);
        return client.field_1724;
    }

    static class_1799 stack(class_1792 item, int count) {
        return new class_1799(item, count);
    }

    static class_1799 shulker(class_1799... inside) {
        class_1799 box = new class_1799(SHULKER_BOX);
        box.method_57379(class_9334.field_49622, class_9288.method_57493(List.of(inside)));
        return box;
    }

    static class_1799 bundle(class_1799... inside) {
        class_1799 bundle = new class_1799(BUNDLE);
        bundle.method_57379(class_9334.field_49650, new class_9276(List.of(inside)));
        return bundle;
    }

    /** A diamond's tooltip lines, as the game builds them: the name, then the callback's lines. */
    static List<String> tooltip() {
        List<class_2561> lines = new ArrayList<>(List.of(class_2561.method_43470("Diamond")));
        ItemTooltipCallback.EVENT.invoker().getTooltip(stack(DIAMOND, 1), null, null, lines);
        return lines.stream().map(class_2561::getString).toList();
    }

    /**
     * Draws the stack's tooltip image as the game does: its data, the component that the callback
     * gives for it, then DrawContext's tooltip drawing, which is private in the game.
     */
    static List<String> drawTooltip(class_332 context, class_1799 stack, int x, int y) throws Exception {
        class_5684 component = TooltipComponentCallback.EVENT.invoker().getComponent(stack.getTooltipImage().orElseThrow());
        // Looked up by name and parameter types; a renamed or changed method makes this throw
        // NoSuchMethodException.
        Method drawTooltip = class_332.class.getDeclaredMethod("drawTooltip", class_327.class, List.class, int.class, int.class, class_8000.class, class_2960.class);
        drawTooltip.setAccessible(true);
        drawTooltip.invoke(context, new class_327(), List.of(component), x, y, null, null);
        return context.recorded;
    }

    /** The x scale that a recorded line was drawn with. */
    static float scaleOf(String line) {
        // Reads from after "scale(" to the last comma: "scale(0.75, 0.75)" gives 0.75.
        return Float.parseFloat(line.substring(line.indexOf("scale(") + 6, line.lastIndexOf(',')));
    }
}
