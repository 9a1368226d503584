/*
 * Keeps a client-side snapshot of one ender-chest-like container per player name and answers match
 * and count queries from it. When a matching menu is seen, updateFromContainer replaces the
 * snapshot and writes it to a JSON file under the Fabric config directory. ensureLoadedForPlayer
 * reads that file back, so queries work before the container is opened again. All state is static
 * and shared: CACHED_ITEMS, the hasData and sessionVerified flags, and currentPlayerName, which
 * also selects the file saveToDisk writes. onDisconnect resets everything, so the next
 * ensureLoadedForPlayer call reloads from disk.
 */
package com.alnelia;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1263;
import net.minecraft.class_1707;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9288;
import net.minecraft.class_9334;

public final class EnderChestCache {
    /**
     * Upper bound on the slots read from a container and the list's initial capacity; a larger
     * container is cut to its first 27 slots.
     */
    private static final int ENDER_CHEST_SIZE = 27;
    /**
     * Slot-ordered snapshot in which index i mirrors container slot i. field_8037 stands in for
     * empty or unresolvable slots, so positions survive a save and reload.
     */
    private static final List<class_1799> CACHED_ITEMS = new ArrayList<>(ENDER_CHEST_SIZE);
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * True only after a live container was read this session; a disk load sets it back to false,
     * so callers can tell observed data from restored data.
     */
    private static boolean sessionVerified = false;
    /**
     * Set by either a live read or a successful disk load; every query returns false or zero while
     * it is false.
     */
    private static boolean hasData = false;
    private static String currentPlayerName = null;

    private EnderChestCache() {}

    public static void ensureLoadedForPlayer(String playerName) {
        if (playerName == null || playerName.isBlank()) return;
        // Skips the disk read when the same player already has data, so repeated calls do not
        // overwrite a newer live snapshot with the file.
        if (playerName.equals(currentPlayerName) && hasData) return;
        
        // Assigned before loading so that later saves target this player's file, even if no file
        // exists yet.
        currentPlayerName = playerName;
        loadFromDisk(playerName);
    }

    public static void checkAndUpdateFromMenu(class_1707 menu) {
        if (menu == null) return;
        // Only menus that ItemCounter recognises as the ender chest replace the snapshot; other
        // chests are ignored.
        if (ItemCounter.isCurrentlyEnderChest(menu)) {
            updateFromContainer(menu.method_7629());
        }
    }

    public static void updateFromContainer(class_1263 container) {
        if (container == null) return;
        
        // The previous snapshot is discarded first, so the list never mixes slots from two reads.
        CACHED_ITEMS.clear();
        // Example: a 54-slot container yields 27 entries, and a 9-slot one yields 9.
        int size = Math.min(container.method_5439(), ENDER_CHEST_SIZE);
        for (int i = 0; i < size; i++) {
            class_1799 stack = container.method_5438(i);
            // Stores the method_7972 result rather than the container's own object, and the shared
            // field_8037 for each empty slot.
            CACHED_ITEMS.add(stack.method_7960() ? class_1799.field_8037 : stack.method_7972());
        }
        sessionVerified = true;
        hasData = true;
        // Every live read is persisted immediately; the write is skipped while no player name is
        // set.
        saveToDisk();
    }

    public static boolean hasMatchingItem(class_1799 target) {
        if (target == null || target.method_7960() || !hasData) return false;
        int size = CACHED_ITEMS.size();
        for (int i = 0; i < size; i++) {
            class_1799 stack = CACHED_ITEMS.get(i);
            if (stack == null || stack.method_7960()) continue;
            
            // Presence is tested by item type only: either the slot itself has the target's type,
            // or its nested contents hold at least one entry of that type.
            if (target.method_31574(stack.method_7909())) return true;
            if (ItemCounter.countInsideAnyContainer(stack, target, false) > 0) return true;
        }
        return false;
    }

    public static int getMatchingCount(class_1799 target, boolean exactMatch) {
        if (target == null || target.method_7960() || !hasData) return 0;
        int total = 0;
        int size = CACHED_ITEMS.size();
        for (int i = 0; i < size; i++) {
            class_1799 stack = CACHED_ITEMS.get(i);
            if (stack == null || stack.method_7960()) continue;
            
            // A slot can contribute twice: its own method_7947 when it matches, plus any matching
            // entries nested inside it. Example: a slot whose field_49622 contents hold 32 and 16
            // of the target adds 48.
            if (ItemCounter.isMatching(target, stack, exactMatch)) total += stack.method_7947();
            total += ItemCounter.countInsideAnyContainer(stack, target, exactMatch);
        }
        return total;
    }

    /**
     * Defaults to type-only matching.
     */
    public static int getMatchingCount(class_1799 target) {
        return getMatchingCount(target, false);
    }

    public static boolean hasData() {
        return hasData;
    }

    public static boolean isSessionVerified() {
        return sessionVerified;
    }

    /**
     * Clears all shared state, so queries return nothing until a new load or live read.
     */
    public static void onDisconnect() {
        CACHED_ITEMS.clear();
        sessionVerified = false;
        hasData = false;
        currentPlayerName = null;
    }

    private static Path getCacheFilePath(String playerName) {
        Path configDir = FabricLoader.getInstance().getConfigDir().resolve("alnelia");
        File dir = configDir.toFile();
        // Creates the alnelia directory on demand, so the first write does not fail for lack of a
        // parent directory.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return configDir.resolve("cache_" + sanitizeFileName(playerName) + ".json");
    }

    private static String sanitizeFileName(String name) {
        // Every character outside letters, digits, underscore, dot and hyphen becomes an
        // underscore; for example, "Steve Jr" gives the file cache_Steve_Jr.json.
        return name.replaceAll("[^a-zA-Z0-9_.-]", "_");
    }

    private static void saveToDisk() {
        if (currentPlayerName == null) return;
        try {
            Path path = getCacheFilePath(currentPlayerName);
            JsonObject root = new JsonObject();
            root.addProperty("player", currentPlayerName);
            // The file holds player, timestamp and an items array with one element per cached
            // slot, in slot order.
            root.addProperty("timestamp", System.currentTimeMillis());
            
            JsonArray itemsArray = new JsonArray();
            int size = CACHED_ITEMS.size();
            for (int i = 0; i < size; i++) {
                class_1799 stack = CACHED_ITEMS.get(i);
                if (stack == null || stack.method_7960()) {
                    // Empty object keeps the slot position for empty slots
                    itemsArray.add(new JsonObject()); 
                } else {
                    JsonObject itemObj = new JsonObject();
                    // Each entry is saved as its registry id from field_41178 and its method_7947
                    // value; no other data on the stack is written.
                    class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
                    itemObj.addProperty("id", id.toString());
                    itemObj.addProperty("count", stack.method_7947());
                    
                    // Only field_49622 contents are written, as a nested id/count array;
                    // field_49650 contents are not persisted.
                    class_9288 contents = stack.method_57824(class_9334.field_49622);
                    if (contents != null) {
                        JsonArray containerArray = new JsonArray();
                        for (class_1799 inner : contents.method_59714()) {
                            JsonObject innerObj = new JsonObject();
                            innerObj.addProperty("id", class_7923.field_41178.method_10221(inner.method_7909()).toString());
                            innerObj.addProperty("count", inner.method_7947());
                            containerArray.add(innerObj);
                        }
                        itemObj.add("container", containerArray);
                    }
                    itemsArray.add(itemObj);
                }
            }
            root.add("items", itemsArray);
            
            // The whole file is rewritten on each save.
            try (FileWriter writer = new FileWriter(path.toFile())) {
                GSON.toJson(root, writer);
            }
        } catch (Exception e) {}
    }

    private static void loadFromDisk(String playerName) {
        try {
            Path path = getCacheFilePath(playerName);
            File file = path.toFile();
            // With no file, the current snapshot and flags are left as they are.
            if (!file.exists()) return;

            try (FileReader reader = new FileReader(file)) {
                JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                // A file without an items array leaves the existing snapshot untouched, because
                // clearing happens only after this check.
                if (root == null || !root.has("items")) return;

                JsonArray itemsArray = root.getAsJsonArray("items");
                CACHED_ITEMS.clear();
                
                for (JsonElement elem : itemsArray) {
                    // An empty object marks an empty slot written by saveToDisk and becomes
                    // field_8037, keeping later slots at their indexes.
                    if (elem.isJsonObject() && !elem.getAsJsonObject().isEmpty()) {
                        JsonObject itemObj = elem.getAsJsonObject();
                        String idStr = itemObj.get("id").getAsString();
                        int count = itemObj.get("count").getAsInt();
                        
                        // Ids are resolved through the registry. An id it does not know yields
                        // field_8037 for that slot instead of dropping it, so the slot count stays
                        // the same.
                        Optional<class_1792> itemOpt = class_7923.field_41178.method_17966(class_2960.method_60654(idStr));
                        if (itemOpt.isPresent()) {
                            class_1799 stack = new class_1799(itemOpt.get(), count);
                            
                            if (itemObj.has("container")) {
                                JsonArray containerArray = itemObj.getAsJsonArray("container");
                                List<class_1799> innerList = new ArrayList<>();
                                for (JsonElement innerElem : containerArray) {
                                    JsonObject innerObj = innerElem.getAsJsonObject();
                                    String innerId = innerObj.get("id").getAsString();
                                    int innerCount = innerObj.get("count").getAsInt();
                                    // Inner ids the registry does not know are skipped, so a
                                    // nested list can come back shorter than it was saved.
                                    class_7923.field_41178.method_17966(class_2960.method_60654(innerId))
                                        .ifPresent(innerItem -> innerList.add(new class_1799(innerItem, innerCount)));
                                }
                                // The field_49622 component is set only when at least one inner
                                // entry resolved.
                                if (!innerList.isEmpty()) {
                                    stack.method_57379(class_9334.field_49622, class_9288.method_57493(innerList));
                                }
                            }
                            CACHED_ITEMS.add(stack);
                        } else {
                            CACHED_ITEMS.add(class_1799.field_8037);
                        }
                    } else {
                        CACHED_ITEMS.add(class_1799.field_8037);
                    }
                }
                // Loaded data counts as present but not verified this session; only id, count and
                // field_49622 contents are restored.
                hasData = true;
                sessionVerified = false;
            }
        } catch (Exception e) {}
    }
}
