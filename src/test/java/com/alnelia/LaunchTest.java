/*
 * Checks the whole path once the client is started: with left Alt held and twelve diamonds in slot
 * 3, a single diamond's tooltip image carries that count, which the stub getTooltipImage alone
 * would never give.
 */
package com.alnelia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.class_5632;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class LaunchTest {

    @Test
    void theStartedClientGathersTheCountIntoTheTooltipImageThroughTheMixin() throws Exception {
        class_746 player = TestGame.start();
        player.method_31548().stacks.set(3, TestGame.stack(TestGame.DIAMOND, 12));
        GLFW.heldKeys.add(TestGame.LEFT_ALT);

        class_5632 data = TestGame.stack(TestGame.DIAMOND, 1).getTooltipImage().orElseThrow();

        assertEquals(new AlneLiaTooltipData(12, 0, 0, 0, 12, 64, false, false), data);
    }
}
