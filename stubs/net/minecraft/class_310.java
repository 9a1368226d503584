package net.minecraft;

/**
 * Stand-in for Minecraft's MinecraftClient (class_310): the one client, with its window, the open
 * screen and the player. Tasks handed to execute run at once, on the calling thread.
 */
public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    private final class_1041 window = new class_1041();
    private final class_1076 languageManager = new class_1076();
    public class_437 field_1755;
    public class_746 field_1724;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public class_1041 method_22683() {
        return window;
    }

    /**
     * The old screen gets no removed call, unlike Minecraft.
     */
    public void method_1507(class_437 screen) {
        this.field_1755 = screen;
        if (screen != null) screen.method_25423(this, window.width, window.height);
    }

    public void execute(Runnable task) {
        task.run();
    }

    public class_1076 method_1526() {
        return languageManager;
    }
}
