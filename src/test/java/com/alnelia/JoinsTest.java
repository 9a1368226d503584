/*
 * Checks the mod where the game reaches it indirectly: HandledScreenMixin's slot highlight, as
 * recorded fills and borders; DrawContextMixin's tooltip scale over time; and the settings screen
 * given by the "modmenu" entrypoint. The first two tests open a 27-slot chest screen from
 * openChest, hold Left Alt through GLFW.heldKeys and read back what a fresh class_332 recorded.
 */
package com.alnelia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alnelia.config.AlneLiaConfig;
import com.alnelia.config.AlneLiaConfigScreen;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.util.List;

import net.minecraft.class_1277;
import net.minecraft.class_1707;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.launch.Launcher;

/**
 * The parts that the game joins through mixins and Mod Menu: slot highlight, tooltip scale-in,
 * the settings entry.
 */
class JoinsTest {

    /** Opens a chest holding diamonds in slots 0 and 4 and a stick in slot 2, with diamonds in the player's slot 9. */
    private static class_465 openChest(class_746 player) {
        class_1277 chest = new class_1277(27);
        chest.stacks.set(0, TestGame.stack(TestGame.DIAMOND, 5));
        chest.stacks.set(2, TestGame.stack(TestGame.STICK, 1));
        chest.stacks.set(4, TestGame.stack(TestGame.DIAMOND, 3));
        player.method_31548().stacks.set(9, TestGame.stack(TestGame.DIAMOND, 10));
        // Three rows put the player's inventory below the chest, which is why player slot 9 is
        // drawn at 8,85 in the highlight test.
        player.field_7512 = new class_1707(7, player.method_31548(), chest, 3);
        class_465 screen = new class_465(player.field_7512, class_2561.method_43470("Chest"));
        class_310.method_1551().method_1507(screen);
        return screen;
    }

    private static List<String> linesStartingWith(List<String> lines, String start) {
        return lines.stream().filter(line -> line.startsWith(start)).toList();
    }

    @Test
    void holdingTheKeyOverADiamondSlotHighlightsEverySlotHoldingDiamonds() throws Exception {
        class_465 screen = openChest(TestGame.start());
        GLFW.heldKeys.add(TestGame.LEFT_ALT);

        class_332 context = new class_332();
        screen.method_25394(context, 10, 20, 0f);

        List<String> fills = linesStartingWith(context.recorded, "fill");
        // Slots are 18 apart starting from 8,18: chest slot 4 is at 8 + 4 × 18 = 80, and player
        // slot 9 begins its row at y 85; the stick in slot 2 gets no fill.
        assertEquals(List.of("fill 8,18 to 24,34", "fill 80,18 to 96,34", "fill 8,85 to 24,101"),
                fills.stream().map(line -> line.substring(0, line.indexOf(" color"))).toList());
        assertTrue(fills.stream().allMatch(line -> line.contains("46DC5F @")), fills.toString());
        List<String> borders = linesStartingWith(context.recorded, "border");
        assertEquals(3, borders.size());
        assertTrue(borders.stream().allMatch(line -> line.contains("6EFF87 @")), borders.toString());

        // The highlight follows the live config, so the same screen drawn again after switching it
        // off records no fill.
        AlneLiaConfig.getInstance().enableItemHighlight = false;
        class_332 off = new class_332();
        screen.method_25394(off, 10, 20, 0f);
        assertEquals(List.of(), linesStartingWith(off.recorded, "fill"));
    }

    @Test
    void aTooltipScalesInRightAfterANewHoverAndNotOnceTheDurationHasPassed() throws Exception {
        class_465 screen = openChest(TestGame.start());
        GLFW.heldKeys.add(TestGame.LEFT_ALT);
        // The mouse at (82, 20) lies over chest slot 4, at 80,18 to 96,34, so this frame begins
        // the hover that the next tooltip scales in from.
        screen.method_25394(new class_332(), 82, 20, 0f);

        class_332 context = new class_332();
        String tooltip = linesStartingWith(TestGame.drawTooltip(context, TestGame.stack(TestGame.DIAMOND, 1), 100, 50), "tooltip").get(0);
        assertTrue(TestGame.scaleOf(tooltip) < 1f, tooltip);
        // The context's own matrix is back at scale 1 after drawing, so the tooltip's scale was
        // popped along with its entry.
        assertEquals(1f, TestGame.scaleOf(" @ " + context.method_51448()), "the scale stays inside the tooltip");

        // Waiting the configured duration plus 20 ms lets the scale-in finish; with the default
        // 250, that is 270 ms.
        Thread.sleep(AlneLiaConfig.getInstance().animationDurationMs + 20);
        class_332 later = new class_332();
        String settled = linesStartingWith(TestGame.drawTooltip(later, TestGame.stack(TestGame.DIAMOND, 1), 100, 50), "tooltip").get(0);
        assertEquals(1f, TestGame.scaleOf(settled), settled);
    }

    @Test
    void modMenusEntrypointGivesTheSettingsScreenWhichGoesBackToItsParent() throws Exception {
        TestGame.start();
        class_437 parent = new class_437(class_2561.method_43470("Mods"));
        class_310 client = class_310.method_1551();
        client.method_1507(parent);

        ModMenuApi entrypoint = Launcher.entrypoints("modmenu", ModMenuApi.class).get(0);
        class_437 screen = entrypoint.getModConfigScreenFactory().create(parent);
        assertInstanceOf(AlneLiaConfigScreen.class, screen);

        client.method_1507(screen);
        List<Object> buttons = screen.method_25396();
        ((class_4185) buttons.get(buttons.size() - 1)).method_25306();
        assertSame(parent, client.field_1755);
    }
}
