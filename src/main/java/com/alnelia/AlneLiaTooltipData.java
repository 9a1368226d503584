/*
 * Carries per-source counts, their total, the stack size and the match flags into
 * AlneLiaClientTooltipComponent.
 */
package com.alnelia;

import net.minecraft.class_5632;

public record AlneLiaTooltipData(
    int invLoose,
    int invShulker,
    int openContainer,
    int enderTotal,
    int grandTotal,
    int maxStackSize,
    boolean isExactMatch,
    boolean isEnderVerified
    ) implements class_5632 {
}
