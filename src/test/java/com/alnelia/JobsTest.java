/*
 * Checks each job of the mod through the same events and screens the game uses: the key binding,
 * the hint and count lines in the item tooltip, the drawn tooltip row, the ender chest cache file,
 * the /alnelia settings screen and the held item name timer. Each test starts from
 * TestGame.start() and then changes the player's items, the keys held in GLFW.heldKeys and the
 * screen on the shared client before asserting on tooltip strings or recorded drawing.
 */
package com.alnelia;

import static com.alnelia.TestGame.DIAMOND;
import static com.alnelia.TestGame.LEFT_ALT;
import static com.alnelia.TestGame.LEFT_SHIFT;
import static com.alnelia.TestGame.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alnelia.config.AlneLiaConfig;
import com.alnelia.config.AlneLiaConfigScreen;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1277;
import net.minecraft.class_1707;
import net.minecraft.class_1723;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_4185;
import net.minecraft.class_465;
import net.minecraft.class_481;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * One test a job, each through the code as the game joins it.
 */
class JobsTest {
    private final class_310 client = class_310.method_1551();

    /** A disconnect, then Steve again as the client sees him on joining: nothing in his ender chest. */
    private class_746 rejoin() {
        // Clearing the screen before making the new player means the next tooltip is read with no
        // screen open, and keeping the name Steve keeps cache_Steve.json as this player's file.
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(null, client);
        client.method_1507(null);
        client.field_1724 = new class_746("Steve");
        return client.field_1724;
    }

    @Test
    void theInspectKeyIsLeftAltAndFollowsWhatItIsBoundTo() throws Exception {
        TestGame.start();
        class_304 key = AlneLiaClient.INSPECT_KEY;
        assertEquals("key.alnelia.inspect", key.translationKey);
        assertEquals(LEFT_ALT, KeyBindingHelper.getBoundKeyOf(key).method_1444());
        assertFalse(AlneLiaClient.isInspectKeyDown(client));
        GLFW.heldKeys.add(LEFT_ALT);
        assertTrue(AlneLiaClient.isInspectKeyDown(client));
        try {
            // Rebound to button 3 of type field_1672, the key reads GLFW.heldButtons instead of
            // GLFW.heldKeys, so the Left Alt that is still held no longer counts.
            key.boundKey = new class_3675.class_306(class_3675.class_307.field_1672, 3);
            assertFalse(AlneLiaClient.isInspectKeyDown(client), "bound to a mouse button, Left Alt no longer counts");
            GLFW.heldButtons.add(3);
            assertTrue(AlneLiaClient.isInspectKeyDown(client));
            key.boundKey = class_3675.field_16237;
            GLFW.heldKeys.add(class_3675.field_16237.method_1444());
            assertFalse(AlneLiaClient.isInspectKeyDown(client), "an unbound key is never down");
        } finally {
            // INSPECT_KEY is static, so the Left Alt binding is put back even if an assertion
            // fails; otherwise later tests would run with the wrong binding.
            key.boundKey = new class_3675.class_306(class_3675.class_307.field_1668, LEFT_ALT);
        }
    }

    @Test
    void theHintLineFollowsTheNameOnlyWhenThePlayerHasTheItemSomewhere() throws Exception {
        // Each source puts one diamond in a single place on the player from a new
        // TestGame.start(); the map keeps this order, and each key is used as the failure message,
        // so a failing place is named.
        Map<String, Consumer<class_746>> sources = new LinkedHashMap<>();
        sources.put("inventory", player -> player.method_31548().stacks.set(20, stack(DIAMOND, 1)));
        sources.put("bundle", player -> player.method_31548().stacks.set(20, TestGame.bundle(stack(DIAMOND, 1))));
        sources.put("shulker", player -> player.method_31548().stacks.set(20, TestGame.shulker(stack(DIAMOND, 1))));
        sources.put("open menu", player -> ((class_1723) player.field_7512).craftingInput.stacks.set(0, stack(DIAMOND, 1)));
        sources.put("cursor", player -> player.field_7512.cursorStack = stack(DIAMOND, 1));
        sources.put("ender chest cache", player -> player.method_7274().stacks.set(0, stack(DIAMOND, 1)));
        for (Map.Entry<String, Consumer<class_746>> source : sources.entrySet()) {
            source.getValue().accept(TestGame.start());
            assertEquals(List.of("Diamond", "Hold Left Alt to count"), TestGame.tooltip(), source.getKey());
        }
        // With only a stick held there is nothing to count, so no hint line follows.
        TestGame.start().method_31548().stacks.set(20, stack(TestGame.STICK, 1));
        assertEquals(List.of("Diamond"), TestGame.tooltip());
        // The creative screen's menu is cast to class_481.class_483 to reach its palette.
        client.method_1507(new class_481(client.field_1724));
        ((class_481.class_483) client.field_1724.field_7512).palette.stacks.set(0, stack(DIAMOND, 64));
        assertEquals(List.of("Diamond"), TestGame.tooltip(), "the creative palette is not the player's");
    }

    @Test
    void theCountLineJoinsEachSourceAndAddsTheTotalStacksAndExactTag() throws Exception {
        class_746 player = TestGame.start();
        GLFW.heldKeys.add(LEFT_ALT);
        player.method_31548().stacks.set(0, stack(DIAMOND, 10));
        assertEquals(List.of("Diamond", "10 🎒"), TestGame.tooltip(), "one source: no total, under half a stack");

        player.method_31548().stacks.set(1, TestGame.shulker(stack(DIAMOND, 20)));
        player.method_7274().stacks.set(0, stack(DIAMOND, 30));
        // Three sources are joined with ' + ' and summed, 10 + 20 + 30 = 60, and 60 shows as (1
        // stack), while 40 in the next test shows as (0.5 stacks).
        assertEquals(List.of("Diamond", "10 🎒 + 20 🐚 + 30 👁 = 60 (1 stack)"), TestGame.tooltip());

        // Holding Shift with Left Alt appends [exact] to the same line.
        GLFW.heldKeys.add(LEFT_SHIFT);
        assertEquals(List.of("Diamond", "10 🎒 + 20 🐚 + 30 👁 = 60 (1 stack) [exact]"), TestGame.tooltip());
    }

    @Test
    void theRowDrawnInAScreenShowsTheGatheredCountsAndMarksAnUnverifiedEnderChest() throws Exception {
        class_746 player = TestGame.start();
        // The shared config keeps the tooltip at full scale here, so the drawn row does not depend
        // on timing.
        AlneLiaConfig.getInstance().tooltipAnimation = false;
        GLFW.heldKeys.add(LEFT_ALT);
        player.method_31548().stacks.set(0, stack(DIAMOND, 10));
        player.method_7274().stacks.set(0, stack(DIAMOND, 30));
        TestGame.tooltip();
        client.method_1507(new class_465(player.field_7512, class_2561.method_43470("Inventory")));

        // The tooltip image carries 10 from the inventory, 30 from the ender chest and their sum
        // 40, the same numbers the drawn row then shows as text.
        assertEquals(new AlneLiaTooltipData(10, 0, 0, 30, 40, 64, false, true), stack(DIAMOND, 1).getTooltipImage().orElseThrow());
        List<String> row = TestGame.drawTooltip(new class_332(), stack(DIAMOND, 1), 0, 0);
        // texts keeps only the text pieces, so the icons are checked separately through the sprite
        // and item lines below.
        assertEquals(List.of("10", "+", "30", "=", "40", " (0.5 stacks)"), texts(row));
        assertTrue(row.stream().anyMatch(line -> line.startsWith("sprite minecraft:statistics/item_picked_up")), row.toString());
        assertTrue(row.stream().anyMatch(line -> line.startsWith("item minecraft:ender_eye")), row.toString());

        // After the rejoin Steve's ender chest is empty, yet 30 is still counted and is now
        // followed by '!'.
        rejoin().method_31548().stacks.set(0, stack(DIAMOND, 10));
        client.method_1507(new class_465(client.field_1724.field_7512, class_2561.method_43470("Inventory")));
        Thread.sleep(90);
        assertEquals(List.of("10", "+", "30", "!", "=", "40", " (0.5 stacks)"), texts(TestGame.drawTooltip(new class_332(), stack(DIAMOND, 1), 0, 0)));
    }

    private static List<String> texts(List<String> recorded) {
        // 'text "' is six characters long, so the substring runs from the text's first character
        // to the next quote: a line starting text "10" gives 10.
        return recorded.stream().filter(line -> line.startsWith("text \""))
                .map(line -> line.substring(6, line.indexOf('"', 6))).toList();
    }

    @Test
    void anOpenEnderChestIsSavedOnATickAndReadBackUnverifiedAfterADisconnect() throws Exception {
        class_746 player = TestGame.start();
        TestGame.tooltip();
        // As on the client, the ender chest's contents come with the menu that the server opens.
        class_1277 enderChest = new class_1277(27);
        enderChest.stacks.set(2, stack(DIAMOND, 30));
        enderChest.stacks.set(5, TestGame.shulker(stack(DIAMOND, 7), stack(TestGame.STICK, 2)));
        // A 3-row class_1707 over enderChest, opened in a class_465 titled Ender Chest, is what
        // the single end-of-tick event saves to cache_Steve.json.
        player.field_7512 = new class_1707(3, player.method_31548(), enderChest, 3);
        client.method_1507(new class_465(player.field_7512, class_2561.method_43470("Ender Chest")));
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);

        Path cache = FabricLoader.getInstance().getConfigDir().resolve("alnelia/cache_Steve.json");
        JsonArray items = JsonParser.parseString(Files.readString(cache)).getAsJsonObject().getAsJsonArray("items");
        // All 27 slots are written, empty ones included, so an entry's index is its slot: 2 holds
        // the diamonds and 5 the shulker box, whose two stacks sit in its own container array.
        assertEquals(27, items.size());
        assertEquals("minecraft:diamond", items.get(2).getAsJsonObject().get("id").getAsString());
        JsonObject box = items.get(5).getAsJsonObject();
        assertEquals("minecraft:shulker_box", box.get("id").getAsString());
        assertEquals(2, box.getAsJsonArray("container").size());

        rejoin();
        GLFW.heldKeys.add(LEFT_ALT);
        // Read back after the rejoin, the cache gives the 30 loose diamonds plus the 7 inside the
        // box, 37 in all, marked '!' and shown as (0.5 stacks); the 2 sticks are not counted.
        assertEquals(List.of("Diamond", "37 👁! (0.5 stacks)"), TestGame.tooltip());
    }

    @Test
    void alneliaOpensTheSettingsWhoseButtonsChangeAndSaveThem() throws Exception {
        class_746 player = TestGame.start();
        player.method_31548().stacks.set(0, stack(DIAMOND, 10));
        player.method_7274().stacks.set(0, stack(DIAMOND, 30));
        CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, null);
        class_437 chat = new class_437(class_2561.method_43470("Chat"));
        client.method_1507(chat);

        dispatcher.execute("alnelia", null);
        AlneLiaConfigScreen screen = assertInstanceOf(AlneLiaConfigScreen.class, client.field_1755);
        List<class_4185> buttons = screen.method_25396().stream().map(class_4185.class::cast).toList();
        // 13 settings and Done make 14 buttons, in the order AlneLiaConfigScreen adds them.
        assertEquals(14, buttons.size());
        // Index 3 is showEnderChest, switched from ON to OFF; index 9 is highlightColor, from
        // EMERALD to DIAMOND; index 12 is pulseIntensity, which from 0.5 reaches 1.0 in five
        // presses and wraps on the sixth.
        buttons.get(3).method_25306();
        assertEquals("Count ender chest: OFF", buttons.get(3).method_25369().getString());
        buttons.get(9).method_25306();
        assertEquals("Highlight color: DIAMOND", buttons.get(9).method_25369().getString());
        for (int press = 0; press < 6; press++) buttons.get(12).method_25306();
        assertEquals("Pulse intensity: 0.0", buttons.get(12).method_25369().getString(), "1.0 wraps to the start");

        // The last button is Done: it saves the settings and shows chat again, the screen that was
        // open when /alnelia ran.
        buttons.get(13).method_25306();
        assertSame(chat, client.field_1755);
        // Reading the file with a fresh Gson checks what was written, not the settings held in
        // memory.
        AlneLiaConfig saved = new Gson().fromJson(Files.readString(FabricLoader.getInstance().getConfigDir().resolve("alnelia.json")), AlneLiaConfig.class);
        assertFalse(saved.showEnderChest);
        assertEquals("DIAMOND", saved.highlightColor);
        assertThrows(CommandSyntaxException.class, () -> dispatcher.execute("alnelium", null));

        client.method_1507(null);
        GLFW.heldKeys.add(LEFT_ALT);
        assertEquals(List.of("Diamond", "10 🎒"), TestGame.tooltip(), "the ender chest is no longer counted");
    }

    @Test
    void theHeldItemsNameStaysWhileTheKeyIsHeldAndFadesWhenNot() throws Exception {
        TestGame.start().method_31548().stacks.set(0, stack(DIAMOND, 3));
        class_329 hud = new class_329();
        Field timer = class_329.class.getDeclaredField("field_2040");
        timer.setAccessible(true);
        hud.tick(false);
        assertEquals(40, timer.get(hud));

        GLFW.heldKeys.add(LEFT_ALT);
        for (int tick = 0; tick < 5; tick++) hud.tick(false);
        assertEquals(39, timer.get(hud), "refreshed to 40 before each tick counts down");

        GLFW.heldKeys.remove(LEFT_ALT);
        for (int tick = 0; tick < 5; tick++) hud.tick(false);
        // Released, the timer just counts down one each tick: 39 minus 5 is 34.
        assertEquals(34, timer.get(hud));
    }
}
