package net.minecraft;

/**
 * Stand-in for Minecraft's CreativeInventoryScreen (class_481): the creative inventory, a screen
 * over its own menu, which it makes the player's open menu as the game does.
 */
public class class_481 extends class_465 {

    public class_481(class_746 player) {
        super(new class_483(), class_2561.method_43470("Creative"));
        player.field_7512 = this.field_2797;
    }

    /**
     * Stand-in for CreativeScreenHandler (class_481.class_483): the palette of items the tab
     * offers, which the player does not own.
     */
    public static class class_483 extends class_1703 {
        public final class_1277 palette = new class_1277(45);

        public class_483() {
            super(0);
            for (int i = 0; i < 45; i++) {
                field_7761.add(new class_1735(palette, i, 9 + (i % 9) * 18, 18 + (i / 9) * 18));
            }
        }
    }
}
