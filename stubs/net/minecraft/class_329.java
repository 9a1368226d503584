package net.minecraft;

/**
 * Stand-in for Minecraft's InGameHud (class_329): the held item's name and the timer that fades it.
 * Each tick that is not paused shows a newly held item for 40 ticks and counts the timer down.
 */
public class class_329 {
    private int field_2040;
    private class_1799 field_2031 = class_1799.field_8037;

    public void tick(boolean paused) {
        class_746 player = class_310.method_1551().field_1724;
        if (paused || player == null) return;
        class_1799 held = player.method_6047();
        if (held.method_7960()) {
            field_2040 = 0;
        } else if (held.method_31574(field_2031.method_7909())) {
            if (field_2040 > 0) field_2040--;
        } else {
            field_2040 = 40;
        }
        field_2031 = held;
    }
}
