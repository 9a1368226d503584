/*
 * Counts or detects entries that match a target across the places the client can see. These are
 * the player inventory (class_1661), slots of the open menu, the entry held on the menu cursor
 * (method_34255), and the EnderChestCache snapshot. Nested contents come from two components:
 * field_49622 through countInsideShulker and field_49650 through countInsideBundle, with
 * countInsideAnyContainer choosing between them. Each count method covers one source, and its slot
 * filters keep the inventory, class_1715 slots and the open container apart, so results can be
 * added without counting a slot twice. isCreativeMenu detects creative menus, whose slots are
 * ignored while the carried entry still counts.
 */
package com.alnelia;

import java.util.List;
import java.util.Locale;

import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1707;
import net.minecraft.class_1715;
import net.minecraft.class_1731;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_481;
import net.minecraft.class_9276;
import net.minecraft.class_9288;
import net.minecraft.class_9334;

public final class ItemCounter {
    private ItemCounter() {}

    public static boolean isMatching(class_1799 target, class_1799 candidate, boolean exactMatch) {
        // Identical references match, including two nulls; after this, any null or empty side
        // fails.
        if (target == candidate) return true;
        if (target == null || candidate == null || target.method_7960() || candidate.method_7960()) return false;
        // Non-exact matching compares item type only; exact matching also requires method_31577 to
        // accept the pair.
        if (!target.method_31574(candidate.method_7909())) return false;
        if (exactMatch) {
            return class_1799.method_31577(target, candidate);
        }
        return true;
    }

    public static boolean isMatching(class_1799 target, class_1799 candidate) {
        return isMatching(target, candidate, false);
    }

    public static boolean isBundle(class_1799 stack) {
        // Treats any non-empty stack carrying the field_49650 component as a bundle, whatever its
        // item type.
        return stack != null && !stack.method_7960() && stack.method_57826(class_9334.field_49650);
    }

    public static boolean isShulker(class_1799 stack) {
        return stack != null && !stack.method_7960() && stack.method_57826(class_9334.field_49622);
    }

    public static int countInsideBundle(class_1799 bundleStack, class_1799 target, boolean exactMatch) {
        if (bundleStack == null || bundleStack.method_7960() || target == null || target.method_7960()) return 0;

        class_9276 contents = bundleStack.method_57824(class_9334.field_49650);
        // method_57429 lets an empty component return zero without iterating.
        if (contents == null || contents.method_57429()) return 0;

        int count = 0;
        // Sums method_7947 of each matching nested entry. For example, nested entries of 10 and 5
        // of the target give 15, however many other entries sit between them.
        for (class_1799 candidate : contents.method_57421()) {
            if (candidate == null || candidate.method_7960()) continue;

            if (exactMatch) {
                if (class_1799.method_31577(target, candidate)) count += candidate.method_7947();
            } else if (target.method_31574(candidate.method_7909())) {
                count += candidate.method_7947();
            }
        }
        return count;
    }

    public static int countInsideShulker(class_1799 containerStack, class_1799 target, boolean exactMatch) {
        if (containerStack == null || containerStack.method_7960() || target == null || target.method_7960()) return 0;

        class_9288 contents = containerStack.method_57824(class_9334.field_49622);
        // There is no emptiness shortcut here, unlike the bundle path; an empty listing simply
        // sums to zero.
        if (contents == null) return 0;

        int count = 0;
        for (class_1799 candidate : contents.method_59714()) {
            if (candidate == null || candidate.method_7960()) continue;

            if (exactMatch) {
                if (class_1799.method_31577(target, candidate)) count += candidate.method_7947();
            } else if (target.method_31574(candidate.method_7909())) {
                count += candidate.method_7947();
            }
        }
        return count;
    }

    public static int countInsideAnyContainer(class_1799 stack, class_1799 target, boolean exactMatch) {
        if (stack == null || stack.method_7960()) return 0;
        
        // field_49622 is checked first, so a stack carrying both components is counted only
        // through countInsideShulker.
        if (stack.method_57826(class_9334.field_49622)) {
            return countInsideShulker(stack, target, exactMatch);
        }

        if (stack.method_57826(class_9334.field_49650)) {
            return countInsideBundle(stack, target, exactMatch);
        }

        return 0;
    }

    public static int countInsideAnyContainer(class_1799 stack, class_1799 target) {
        return countInsideAnyContainer(stack, target, false);
    }

    public static boolean isCreativeMenu(class_1703 menu) {
        if (menu == null) return false;
        // Detected by type, which holds whatever names the game's classes carry at runtime; the
        // simple names are the ones these classes have under Mojang's mappings.
        String className = menu.getClass().getSimpleName();
        if (menu instanceof class_481.class_483 || className.contains("ItemPickerMenu") || className.contains("CreativeModeInventoryScreen")) return true;
        
        // Also checks the client's current screen, field_1755, so a match there counts even when
        // the menu itself did not match.
        class_310 client = class_310.method_1551();
        if (client != null && client.field_1755 != null) {
            String screenName = client.field_1755.getClass().getSimpleName();
            if (client.field_1755 instanceof class_481 || screenName.contains("CreativeModeInventoryScreen")) return true;
        }
        return false;
    }

    public static boolean hasAnyPossessedItem(class_1661 inventory, class_1703 openMenu, class_1799 target) {
        if (inventory == null || target == null || target.method_7960()) return false;

        int invSize = inventory.method_5439();
        for (int i = 0; i < invSize; ++i) {
            class_1799 stack = inventory.method_5438(i);
            if (stack.method_7960()) continue;
            // Checks run in order: each inventory slot directly and through its nested contents,
            // then the open menu, then the cached ender chest. The method returns at the first
            // hit.
            if (target.method_31574(stack.method_7909())) return true;
            if (stack.method_57826(class_9334.field_49622) && countInsideShulker(stack, target, false) > 0) return true;
            if (stack.method_57826(class_9334.field_49650) && countInsideBundle(stack, target, false) > 0) return true;
        }

        // For non-creative menus, both the carried entry and every occupied slot are checked. Menu
        // slots are compared by type only, and their nested contents are not inspected.
        if (openMenu != null && !isCreativeMenu(openMenu)) {
            class_1799 carried = openMenu.method_34255();
            if (carried != null && !carried.method_7960() && target.method_31574(carried.method_7909())) return true;
            int slotCount = openMenu.field_7761.size(); 
            for (int i = 0; i < slotCount; ++i) {
                class_1735 slot = openMenu.field_7761.get(i);
                if (slot.method_7681() && target.method_31574(slot.method_7677().method_7909())) return true;
            }
        } else if (openMenu != null) {
            class_1799 carried = openMenu.method_34255();
            if (carried != null && !carried.method_7960() && target.method_31574(carried.method_7909())) return true;
        }

        // This final fallback returns false whenever EnderChestCache has no data.
        return EnderChestCache.hasMatchingItem(target);
    }

    public static boolean isCurrentlyEnderChest(class_1703 menu) {
        // Requires a class_1707 whose method_17388 returns 3; any other menu type or value is
        // rejected before the client is consulted.
        if (!(menu instanceof class_1707 chestMenu) || chestMenu.method_17388() != 3) return false;
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null && client.field_1724.method_7274() != null) {
            // Primary test: the menu's container is the same object the player returns from
            // method_7274.
            if (chestMenu.method_7629() == client.field_1724.method_7274()) return true;
        }
        // Fall back to the screen title when the container identity does not match
        if (client.field_1755 != null) {
            // Lower-cased with Locale.ROOT, so the substring test does not depend on the default
            // locale.
            String title = client.field_1755.method_25440().getString().toLowerCase(Locale.ROOT);
            if (title.contains("ender") || title.contains("эндер")) return true;
        }
        return false;
    }

    public static int countLooseInInventoryAndCrafting(class_1661 inventory, class_1703 openMenu, class_1799 target, boolean exactMatch) {
        if (inventory == null || target == null || target.method_7960()) return 0;
        int count = 0;
        int invSize = inventory.method_5439();
        
        for (int i = 0; i < invSize; ++i) {
            class_1799 stack = inventory.method_5438(i);
            if (stack.method_7960()) continue;
            
            // Each inventory entry adds its own count when it matches, plus matching field_49650
            // contents. field_49622 contents are left to countInInventoryShulkers, so the two
            // methods do not overlap. Example: 10 matching loose plus a bundle holding 5 gives 15.
            if (isMatching(target, stack, exactMatch)) count += stack.method_7947();
            if (isBundle(stack)) count += countInsideBundle(stack, target, exactMatch);
        }

        if (openMenu != null && !isCreativeMenu(openMenu)) {
            List<class_1735> slots = openMenu.field_7761;
            int slotCount = slots.size(); 
            for (int i = 0; i < slotCount; ++i) {
                class_1735 slot = slots.get(i);
                // Only slots backed by class_1715 are counted here; the menu's inventory slots are
                // skipped because the loop above already covered them.
                if (slot.field_7871 instanceof class_1715) {
                    class_1799 slotStack = slot.method_7677();
                    if (slotStack.method_7960()) continue;
                    if (isMatching(target, slotStack, exactMatch)) count += slotStack.method_7947();
                    if (isBundle(slotStack)) count += countInsideBundle(slotStack, target, exactMatch);
                }
            }
            // The carried entry is counted once in either branch, with the same
            // direct-plus-field_49650 rule.
            class_1799 carried = openMenu.method_34255();
            if (carried != null && !carried.method_7960()) {
                if (isMatching(target, carried, exactMatch)) count += carried.method_7947();
                if (isBundle(carried)) count += countInsideBundle(carried, target, exactMatch);
            }
        } else if (openMenu != null) {
            class_1799 carried = openMenu.method_34255();
            if (carried != null && !carried.method_7960()) {
                if (isMatching(target, carried, exactMatch)) count += carried.method_7947();
                if (isBundle(carried)) count += countInsideBundle(carried, target, exactMatch);
            }
        }
        return count;
    }

    public static int countInInventoryShulkers(class_1661 inventory, class_1703 openMenu, class_1799 target, boolean exactMatch) {
        if (inventory == null || target == null || target.method_7960()) return 0;
        int count = 0;
        
        int invSize = inventory.method_5439();
        for (int i = 0; i < invSize; ++i) {
            class_1799 stack = inventory.method_5438(i);
            // Only nested field_49622 contents are counted here; the stacks that hold them are
            // counted by countLooseInInventoryAndCrafting if they match themselves.
            if (!stack.method_7960() && isShulker(stack)) {
                count += countInsideShulker(stack, target, exactMatch);
            }
        }

        if (openMenu != null && !isCreativeMenu(openMenu)) {
            List<class_1735> slots = openMenu.field_7761;
            int slotCount = slots.size(); 
            for (int i = 0; i < slotCount; ++i) {
                class_1735 slot = slots.get(i);
                // Mirrors the loose count: class_1715 slots and the carried entry are included,
                // and slots are skipped for creative menus.
                if (slot.field_7871 instanceof class_1715) {
                    class_1799 slotStack = slot.method_7677();
                    if (!slotStack.method_7960() && isShulker(slotStack)) {
                        count += countInsideShulker(slotStack, target, exactMatch);
                    }
                }
            }
            class_1799 carried = openMenu.method_34255();
            if (carried != null && !carried.method_7960() && isShulker(carried)) {
                count += countInsideShulker(carried, target, exactMatch);
            }
        } else if (openMenu != null) {
            class_1799 carried = openMenu.method_34255();
            if (carried != null && !carried.method_7960() && isShulker(carried)) {
                count += countInsideShulker(carried, target, exactMatch);
            }
        }
        
        return count;
    }

    public static int countInOpenContainer(class_1703 openMenu, class_1799 target, boolean exactMatch) {
        if (openMenu == null || target == null || target.method_7960()) return 0;
        // The ender chest is excluded because countInEnderChest covers it through EnderChestCache,
        // so summing both does not count it twice; creative menus are excluded outright.
        if (isCurrentlyEnderChest(openMenu) || isCreativeMenu(openMenu)) return 0;

        int count = 0;
        List<class_1735> slots = openMenu.field_7761;
        int slotCount = slots.size();

        for (int i = 0; i < slotCount; ++i) {
            class_1735 slot = slots.get(i);
            // Slots backed by the player inventory, class_1731 or class_1715 are skipped, so only
            // the opened container's own storage is counted.
            if (slot.field_7871 == null) continue;
            if (slot.field_7871 instanceof class_1661) continue;
            if (slot.field_7871 instanceof class_1731) continue;
            if (slot.field_7871 instanceof class_1715) continue;

            class_1799 slotStack = slot.method_7677();
            if (slotStack.method_7960()) continue;
            
            if (isMatching(target, slotStack, exactMatch)) {
                count += slotStack.method_7947();
            }
            // Nested contents of either component are added on top of the slot's own count.
            count += countInsideAnyContainer(slotStack, target, exactMatch);
        }
        return count;
    }

    public static int countInEnderChest(class_1799 target, boolean exactMatch) {
        // Reads from the cached snapshot, so the result reflects the last live read or disk load,
        // and it is zero while no data exists.
        return EnderChestCache.getMatchingCount(target, exactMatch);
    }
}
