package net.minecraft;

/**
 * Stand-in for Minecraft's HandledScreen (class_465): a screen over a menu. Rendering finds the
 * slot under the mouse, then draws each slot of the menu in turn.
 */
public class class_465 extends class_437 {
    protected final class_1703 field_2797;
    protected class_1735 field_2787;

    public class_465(class_1703 handler, class_2561 title) {
        super(title);
        this.field_2797 = handler;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        field_2787 = null;
        for (class_1735 slot : field_2797.field_7761) {
            // Slot bounds skip the screen offset that Minecraft adds.
            if (mouseX >= slot.field_7873 && mouseX < slot.field_7873 + 16 && mouseY >= slot.field_7872 && mouseY < slot.field_7872 + 16) {
                field_2787 = slot;
            }
        }
        for (class_1735 slot : field_2797.field_7761) {
            drawSlot(context, slot);
        }
    }

    private void drawSlot(class_332 context, class_1735 slot) {
        if (slot.method_7681()) context.method_51445(slot.method_7677(), slot.field_7873, slot.field_7872);
    }
}
