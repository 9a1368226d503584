/*
 * Builds and draws one tooltip row that sums an item's counts from up to four sources. Each
 * nonzero count becomes a Term holding the number and an icon. Terms are joined by "+", and when
 * there are two or more, the row adds "=" and the grand total, then an optional stack estimate and
 * an exact-match tag. The constructor formats every string once. getFullWidth measures exactly the
 * layout that method_32666 draws, so the spacing constants in the two methods must change
 * together. With animation on, width, height and alpha grow along the same ease-out curve of
 * AlneLiaClient's progress.
 */
package com.alnelia;

import com.alnelia.config.AlneLiaConfig;

import java.util.Locale;

import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5684;

public class AlneLiaClientTooltipComponent implements class_5684 {

    /**
     * Icon for the loose-inventory term; the other terms use item stacks instead.
     */
    private static final class_2960 PICKED_UP_SPRITE = class_2960.method_60654("statistics/item_picked_up");

    /**
     * Icon stacks and the warning mark are built on first use and then shared by every instance.
     */
    private static class_1799 shulkerShellItem;
    private static class_1799 chestItem;
    private static class_1799 enderEyeItem;
    private static class_2561 warnMark;

    private static class_1799 getShulkerShellItem() {
        if (shulkerShellItem == null) {
            shulkerShellItem = new class_1799(class_1802.field_8815);
        }
        return shulkerShellItem;
    }

    private static class_1799 getChestItem() {
        if (chestItem == null) {
            chestItem = new class_1799(class_1802.field_8106);
        }
        return chestItem;
    }

    private static class_1799 getEnderEyeItem() {
        if (enderEyeItem == null) {
            enderEyeItem = new class_1799(class_1802.field_8449);
        }
        return enderEyeItem;
    }

    private static class_2561 getWarnMark() {
        if (warnMark == null) {
            warnMark = class_2561.method_43470("!").method_27695(class_124.field_1054, class_124.field_1067);
        }
        return warnMark;
    }


    // Store pre-formatted strings to avoid per-frame allocations
    public record Term(String text, class_1799 item, class_2960 sprite, boolean isWarning) {}

    /**
     * Holds only the sources with a positive count, always in the order loose, shulker, open
     * container, ender.
     */
    private final Term[] terms;
    private final String grandTotalStr;
    private final String stacksStr;
    private final String exactTagStr;
    private final boolean isExactMatch;

    /**
     * Counts the nonzero sources first so the array is sized exactly, then fills it; both passes
     * must test the same conditions in the same order.
     */
    public AlneLiaClientTooltipComponent(AlneLiaTooltipData data) {
        this.isExactMatch = data.isExactMatch();
        
        // Pre-allocate array for terms
        int termCount = 0;
        if (data.invLoose() > 0) termCount++;
        if (data.invShulker() > 0) termCount++;
        if (data.openContainer() > 0) termCount++;
        if (data.enderTotal() > 0) termCount++;

        this.terms = new Term[termCount];
        int idx = 0;

        if (data.invLoose() > 0)
            terms[idx++] = new Term(AlneLiaClient.formatCount(data.invLoose()), null, PICKED_UP_SPRITE, false);
        if (data.invShulker() > 0)
            terms[idx++] = new Term(AlneLiaClient.formatCount(data.invShulker()), getShulkerShellItem(), null, false);
        if (data.openContainer() > 0)
            terms[idx++] = new Term(AlneLiaClient.formatCount(data.openContainer()), getChestItem(), null, false);
        if (data.enderTotal() > 0)
            terms[idx++] = new Term(AlneLiaClient.formatCount(data.enderTotal()), getEnderEyeItem(), null, !data.isEnderVerified());

        this.grandTotalStr = AlneLiaClient.formatCount(data.grandTotal());
        // The config is read once here, so toggling showStacks only affects tooltips built
        // afterwards.
        this.stacksStr = AlneLiaConfig.getInstance().showStacks
                ? formatStacks(data.grandTotal(), data.maxStackSize()) : "";
        this.exactTagStr = data.isExactMatch()
                ? class_2561.method_43471("alnelia.exact.tag").getString() : "";
    }

    /**
     * Picks the Russian plural by the last two digits: 11 to 19 give "стаков", an ending of 1
     * gives "стак", 2 to 4 give "стака", and anything else "стаков". For example, 21 gives "стак",
     * 112 gives "стаков" and 3 gives "стака".
     */
    public static String getRussianStackDeclension(int count) {
        int rem100 = Math.abs(count) % 100;
        int rem10 = Math.abs(count) % 10;
        if (rem100 >= 11 && rem100 <= 19) return "стаков";
        if (rem10 == 1) return "стак";
        if (rem10 >= 2 && rem10 <= 4) return "стака";
        return "стаков";
    }

    public static String formatStacks(int total, int maxStackSize) {
        if (maxStackSize <= 1 || total <= 0) return "";
        // Rounds the total to the nearest half stack. Total 100 with max 64 gives 200/64 = 3.125,
        // so 3 half units, full 1 and hasHalf, shown as "1.5". Total 10 gives 0.3125, which rounds
        // to 0 and returns an empty string.
        int halfUnits = Math.round((total * 2f) / maxStackSize);
        if (halfUnits < 1) return "";
        int full = halfUnits / 2;
        boolean hasHalf = (halfUnits % 2) != 0;

        // Falls back to "ru_ru" when the client or its language manager is null, or when reading
        // the code throws.
        String lang = "ru_ru"; // default fallback
        try {
             class_310 client = class_310.method_1551();
             if (client != null && client.method_1526() != null) {
                  lang = client.method_1526().method_4669().toLowerCase(Locale.ROOT);
             }
        } catch (Throwable ignored) {}

        // Russian, Ukrainian and Belarusian codes share the Russian wording.
        boolean isRu = lang.startsWith("ru") || lang.startsWith("uk") || lang.startsWith("be");

        if (isRu) {
            // Half values always use "стака"; only whole counts go through the declension.
            if (full == 0) return " (0.5 стака)";
            if (hasHalf) return " (" + full + ".5 стака)";
            return " (" + full + " " + getRussianStackDeclension(full) + ")";
        }
        if (lang.startsWith("zh")) {
            if (full == 0) return " (0.5组)";
            if (hasHalf) return " (" + full + ".5组)";
            return " (" + full + "组)";
        }
        if (lang.startsWith("ja")) {
            if (full == 0) return " (0.5スタック)";
            if (hasHalf) return " (" + full + ".5スタック)";
            return " (" + full + "スタック)";
        }
        if (lang.startsWith("ko")) {
            if (full == 0) return " (0.5세트)";
            if (hasHalf) return " (" + full + ".5세트)";
            return " (" + full + "세트)";
        }

        // default English
        if (full == 0) return " (0.5 stacks)";
        if (hasHalf) return " (" + full + ".5 stacks)";
        // The singular is used only for exactly one whole stack.
        if (full == 1) return " (1 stack)";
        return " (" + full + " stacks)";
    }

    /**
     * -1 means not yet measured; the first font passed fixes the cached width for this instance.
     */
    private int cachedFullWidth = -1;

    public int getFullWidth(class_327 font) {
        if (cachedFullWidth >= 0) return cachedFullWidth;
        if (terms.length == 0) {
            cachedFullWidth = 0;
            return 0;
        }
        int width = 0;
        // Each operator gets 4px padding on both sides. Each term is its text, a 1px gap and an
        // 11px icon, matching the draw loop.
        int plusOpWidth = 4 + font.method_1727("+") + 4;
        for (int i = 0; i < terms.length; i++) {
            if (i > 0) {
                width += plusOpWidth;
            }
            width += font.method_1727(terms[i].text)
                    + 1
                    + 11;
        }
        // The "=" and the grand total appear only with two or more terms, as in method_32666.
        if (terms.length > 1) {
            width += 4 + font.method_1727("=") + 4
                    + font.method_1727(grandTotalStr);
        }
        if (!stacksStr.isEmpty()) {
            width += font.method_1727(stacksStr);
        }
        if (isExactMatch && !exactTagStr.isEmpty()) {
            width += font.method_1727(exactTagStr);
        }
        cachedFullWidth = width;
        return width;
    }

    @Override
    public int method_32664(class_327 font) {
        int fullWidth = getFullWidth(font);
        if (!AlneLiaConfig.getInstance().tooltipAnimation || AlneLiaConfig.getInstance().animationDurationMs <= 0) {
            return fullWidth;
        }
        float progress = AlneLiaClient.updateAndGetInspectProgress();
        // Ease-out curve: progress 0.5 gives 1 - 0.5^2.5 ≈ 0.82, so a 100px row reports 82px.
        float ease = 1.0f - (float) Math.pow(1.0f - progress, 2.5);
        return Math.max(0, (int) (fullWidth * ease));
    }

    @Override
    public int method_32661(class_327 font) {
        if (!AlneLiaConfig.getInstance().tooltipAnimation || AlneLiaConfig.getInstance().animationDurationMs <= 0) {
            // Static row height is 10px.
            return 10;
        }
        float progress = AlneLiaClient.updateAndGetInspectProgress();
        float ease = 1.0f - (float) Math.pow(1.0f - progress, 2.5);
        // Height grows with the same curve as the width, so the whole row opens together.
        return Math.max(0, (int) (10.0f * ease));
    }

    @Override
    public void method_32666(class_327 font, int x, int y, int width, int height, class_332 guiGraphics) {
        int length = terms.length;
        // Draws nothing when there are no terms or the animated box has zero size.
        if (length == 0 || height <= 0 || width <= 0) return;

        var animationProgress = AlneLiaClient.getInspectAnimationProgress();
        boolean isAnimated = AlneLiaConfig.getInstance().tooltipAnimation
                && AlneLiaConfig.getInstance().animationDurationMs > 0;
        float ease = isAnimated ? 1.0f - (float) Math.pow(1.0f - animationProgress, 2.5) : 1.0f;

        // Skips drawing below 5% of the ease, while the row is still nearly collapsed.
        if (ease <= 0.05f) return;

        // Ease becomes the alpha byte of every ARGB color; for example, ease 0.5 gives alpha 127.
        int alpha = Math.min(255, Math.max(0, (int) (ease * 255)));
        int whiteColor = alpha << 24 | 0xFFFFFF;
        int grayColor = alpha << 24 | 0xAAAAAA;
        int exactColor = alpha << 24 | 0x55FFFF;
        int warnColor = alpha << 24 | 0xFFFF55;

        guiGraphics.method_51452();
        // Clips drawing to the given box, widened 2px above and below because icons start 1px
        // above the row and are 11px tall.
        guiGraphics.method_44379(x, y - 2, x + width, y + height + 2);
        int currentX = x;
        int textY = y + 1;
        int iconY = y - 1;

        for (int i = 0; i < length; i++) {
            if (i > 0) {
                currentX += 4;
                guiGraphics.method_51433(font, "+", currentX, textY, grayColor, false);
                currentX += font.method_1727("+") + 4;
            }

            Term term = terms[i];
            guiGraphics.method_51433(font, term.text, currentX, textY, whiteColor, false);
            currentX += font.method_1727(term.text) + 1;

            var iconX = currentX;
            if (term.item != null) {
                guiGraphics.method_51448().method_22903();
                guiGraphics.method_51448().method_46416(iconX, iconY, 0);
                // Scales the 16px item to 11px, the icon width used in getFullWidth.
                guiGraphics.method_51448().method_22905(0.6875f, 0.6875f, 1.0f);
                guiGraphics.method_51445(term.item, 0, 0);
                guiGraphics.method_51448().method_22909();

                if (term.isWarning) {
                    class_2561 mark = getWarnMark();
                    int markW = font.method_27525(mark);
                    // Centers the mark horizontally inside the 11px icon slot.
                    int markX = iconX + (11 - markW) / 2;
                    guiGraphics.method_51448().method_22903();
                    // Raises the mark in z so it renders over the item just drawn.
                    guiGraphics.method_51448().method_46416(0, 0, 200);
                    guiGraphics.method_51439(font, mark, markX, iconY + 1, warnColor, false);
                    guiGraphics.method_51448().method_22909();
                }
                currentX += 11;
            } else if (term.sprite != null) {
                // Sprite icons are drawn straight at 11x11, so they need no scaling.
                guiGraphics.method_52706(class_1921::method_62277, term.sprite, iconX, iconY, 11, 11);
                currentX += 11;
            }
        }

        if (length > 1) {
            currentX += 4;
            guiGraphics.method_51433(font, "=", currentX, textY, grayColor, false);
            currentX += font.method_1727("=") + 4;
            guiGraphics.method_51433(font, grandTotalStr, currentX, textY, whiteColor, false);
            currentX += font.method_1727(grandTotalStr);
        }

        if (!stacksStr.isEmpty()) {
            guiGraphics.method_51433(font, stacksStr, currentX, textY, grayColor, false);
            currentX += font.method_1727(stacksStr);
        }

        if (isExactMatch && !exactTagStr.isEmpty()) {
            guiGraphics.method_51433(font, exactTagStr, currentX, textY, exactColor, false);
        }
        // Flushes pending drawing before the clip is removed, so everything above stays clipped.
        guiGraphics.method_51452();
        guiGraphics.method_44380();
    }
}
