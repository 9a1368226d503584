/*
 * Pins down the mod's client rules on the stub game: count suffixes, half-stack notes in the
 * client's language with Russian plural forms, what the item counter sums or skips, reading the
 * ender chest cache file, and how inspect progress moves over time. Tests needing a world call
 * TestGame.start first to reset shared state.
 */
package com.alnelia;

import static com.alnelia.TestGame.DIAMOND;
import static com.alnelia.TestGame.LEFT_ALT;
import static com.alnelia.TestGame.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alnelia.config.AlneLiaConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1277;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1707;
import net.minecraft.class_1723;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_465;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * The rules that the jobs rest on.
 */
class RulesTest {
    /**
     * The single shared client; the language and screen set on it stay set for later code.
     */
    private final class_310 client = class_310.method_1551();

    /** Named as the game's creative inventory screen under Mojang's mappings, which the counter also detects by name. */
    static class CreativeModeInventoryScreen extends class_465 {
        CreativeModeInventoryScreen(class_1703 handler) {
            super(handler, class_2561.method_43470("Creative"));
        }
    }

    @Test
    void countsAreShortenedWithASuffix() {
        assertEquals("999", AlneLiaClient.formatCount(999));
        // 1500 keeps one decimal as 1.5K, while 2000 drops the zero to 2K.
        assertEquals("1.5K", AlneLiaClient.formatCount(1500));
        assertEquals("2K", AlneLiaClient.formatCount(2000));
        // 123456 shows no decimal once three digits stand before the suffix.
        assertEquals("123K", AlneLiaClient.formatCount(123456));
        // 999999 would round to 1000K, so it is expected to move up to 1M.
        assertEquals("1M", AlneLiaClient.formatCount(999999));
        assertEquals("2.5M", AlneLiaClient.formatCount(2_500_000));
        assertEquals("3B", AlneLiaClient.formatCount(3_000_000_000L));
    }

    @Test
    void stacksRoundToHalvesInTheClientsLanguage() {
        // Each row is language, count, max stack size and expected note; 10 of 64 rounds to zero
        // halves, and an item that stacks to one gives no note.
        String[][] cases = {
            {"en_us", "10", "64", ""}, {"en_us", "32", "64", " (0.5 stacks)"}, {"en_us", "96", "64", " (1.5 stacks)"},
            {"en_us", "64", "64", " (1 stack)"}, {"en_us", "128", "64", " (2 stacks)"}, {"en_us", "5", "1", ""},
            {"ru_ru", "32", "64", " (0.5 стака)"}, {"ru_ru", "96", "64", " (1.5 стака)"}, {"ru_ru", "320", "64", " (5 стаков)"},
            {"zh_cn", "96", "64", " (1.5组)"}, {"ja_jp", "128", "64", " (2スタック)"}, {"ko_kr", "32", "64", " (0.5세트)"},
        };
        try {
            for (String[] c : cases) {
                // formatStacks takes no language, so it reads the one set here on the shared
                // client.
                client.method_1526().language = c[0];
                assertEquals(c[3], AlneLiaClientTooltipComponent.formatStacks(Integer.parseInt(c[1]), Integer.parseInt(c[2])), String.join(" ", c));
            }
        } finally {
            client.method_1526().language = "en_us";
        }
        // 1 and 21 take стак, 2 and 4 take стака, while 5, 11, 14 and 112 take стаков, since 11 to
        // 14 and endings in 12 fall outside the 2-to-4 form.
        int[] counts = {1, 2, 4, 5, 11, 14, 21, 112};
        String[] forms = {"стак", "стака", "стака", "стаков", "стаков", "стаков", "стак", "стаков"};
        for (int i = 0; i < counts.length; i++) {
            assertEquals(forms[i], AlneLiaClientTooltipComponent.getRussianStackDeclension(counts[i]), "count " + counts[i]);
        }
    }

    @Test
    void theCounterMatchesLooselyOrExactlyAndCountsEachPlaceOnce() throws Exception {
        class_746 player = TestGame.start();
        class_1661 inventory = player.method_31548();
        class_1799 filledBox = TestGame.shulker(stack(DIAMOND, 2));
        inventory.stacks.set(0, TestGame.shulker(stack(DIAMOND, 2)));
        inventory.stacks.set(1, new class_1799(TestGame.SHULKER_BOX));
        // Slot 0's box holds two diamonds like the query and slot 1's box is empty: matching by
        // item alone counts both boxes, exact matching only slot 0.
        assertEquals(2, ItemCounter.countLooseInInventoryAndCrafting(inventory, player.field_7512, filledBox, false));
        assertEquals(1, ItemCounter.countLooseInInventoryAndCrafting(inventory, player.field_7512, filledBox, true));

        class_1799 diamond = stack(DIAMOND, 1);
        inventory.stacks.set(2, TestGame.bundle(stack(DIAMOND, 5)));
        inventory.stacks.set(3, stack(DIAMOND, 1));
        ((class_1723) player.field_7512).craftingInput.stacks.set(0, stack(DIAMOND, 3));
        player.field_7512.cursorStack = stack(DIAMOND, 4);
        // The bundle, the loose stack, the crafting grid and the cursor add up to 13; the diamonds
        // inside slot 0's box are left out here.
        assertEquals(5 + 1 + 3 + 4, ItemCounter.countLooseInInventoryAndCrafting(inventory, player.field_7512, diamond, false));
        assertEquals(2, ItemCounter.countInInventoryShulkers(inventory, player.field_7512, diamond, false));

        // With this screen open the grid's 3 drop out while the cursor's 4 stay, giving 10.
        client.method_1507(new CreativeModeInventoryScreen(player.field_7512));
        assertEquals(5 + 1 + 4, ItemCounter.countLooseInInventoryAndCrafting(inventory, player.field_7512, diamond, false), "creative slots skipped, the cursor kept");

        class_1277 chest = new class_1277(27);
        chest.stacks.set(0, stack(DIAMOND, 6));
        chest.stacks.set(1, TestGame.shulker(stack(DIAMOND, 7)));
        class_1707 menu = new class_1707(9, inventory, chest, 3);
        client.method_1507(new class_465(menu, class_2561.method_43470("Chest")));
        // Both the loose 6 and the 7 inside the chest's box count, 13 in all.
        assertEquals(6 + 7, ItemCounter.countInOpenContainer(menu, diamond, false));
        // Only the title differs from the chest above, yet nothing is counted from the slots.
        client.method_1507(new class_465(menu, class_2561.method_43470("Ender Chest")));
        assertEquals(0, ItemCounter.countInOpenContainer(menu, diamond, false), "the ender chest is counted from its cache");
    }

    @Test
    void theEnderChestFileSkipsUnknownItemsAndAnUnreadableFileKeepsTheEarlierCache() throws Exception {
        TestGame.start();
        Path dir = Files.createDirectories(FabricLoader.getInstance().getConfigDir().resolve("alnelia"));
        // Five and three diamonds make 8; the unknown id and the empty entry add nothing.
        Files.writeString(dir.resolve("cache_Steve.json"), "{\"items\": [{\"id\": \"minecraft:diamond\", \"count\": 5},"
                + " {\"id\": \"minecraft:no_such_item\", \"count\": 9}, {}, {\"id\": \"minecraft:diamond\", \"count\": 3}]}");
        Files.writeString(dir.resolve("cache_Alex.json"), "{ not json");
        GLFW.heldKeys.add(LEFT_ALT);
        assertEquals(List.of("Diamond", "8 👁!"), TestGame.tooltip());

        // Alex's file cannot be parsed, yet the same count is expected.
        client.field_1724 = new class_746("Alex");
        assertEquals(List.of("Diamond", "8 👁!"), TestGame.tooltip());
    }

    @Test
    void inspectProgressRisesWhileHeldFallsAfterReleaseAndJumpsWithoutAnimation() throws Exception {
        TestGame.start();
        AlneLiaConfig config = AlneLiaConfig.getInstance();
        // With animation off, progress jumps straight to 1 when held and 0 when released.
        config.tooltipAnimation = false;
        GLFW.heldKeys.add(LEFT_ALT);
        assertEquals(1f, AlneLiaClient.updateAndGetInspectProgress());
        GLFW.heldKeys.remove(LEFT_ALT);
        assertEquals(0f, AlneLiaClient.updateAndGetInspectProgress());

        config.tooltipAnimation = true;
        GLFW.heldKeys.add(LEFT_ALT);
        // With animation on, each 60 ms wait leaves progress between 0 and 1 and still rising, so
        // a full rise takes longer than both waits.
        Thread.sleep(60);
        float first = AlneLiaClient.updateAndGetInspectProgress();
        Thread.sleep(60);
        float second = AlneLiaClient.updateAndGetInspectProgress();
        assertTrue(0f < first && first < second && second < 1f, first + " then " + second);
        GLFW.heldKeys.remove(LEFT_ALT);
        Thread.sleep(60);
        assertTrue(AlneLiaClient.updateAndGetInspectProgress() < second);
    }
}
