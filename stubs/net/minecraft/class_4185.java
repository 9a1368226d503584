package net.minecraft;

/**
 * Stand-in for Minecraft's ButtonWidget (class_4185): a labelled button that runs its action when
 * pressed.
 */
public class class_4185 {
    private class_2561 message;
    private final class_4241 onPress;

    private class_4185(class_2561 message, class_4241 onPress) {
        this.message = message;
        this.onPress = onPress;
    }

    public static class_7845 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7845(message, onPress);
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public class_2561 method_25369() {
        return message;
    }

    public void method_25306() {
        onPress.onPress(this);
    }

    /**
     * Stand-in for ButtonWidget.PressAction.
     */
    public interface class_4241 {
        void onPress(class_4185 button);
    }

    /**
     * Stand-in for ButtonWidget.Builder; the stand-in lays nothing out, so the size is not kept.
     */
    public static class class_7845 {
        private final class_2561 message;
        private final class_4241 onPress;

        private class_7845(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public class_7845 method_46434(int x, int y, int width, int height) {
            return this;
        }

        public class_4185 method_46431() {
            return new class_4185(message, onPress);
        }
    }
}
