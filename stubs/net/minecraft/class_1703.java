package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft's ScreenHandler (class_1703): the slots of a menu and the stack held on
 * the cursor.
 */
public class class_1703 {
    public final List<class_1735> field_7761 = new ArrayList<>();
    public final int field_7763;
    public class_1799 cursorStack = class_1799.field_8037;

    public class_1703(int syncId) {
        this.field_7763 = syncId;
    }

    public class_1799 method_34255() {
        return cursorStack;
    }
}
