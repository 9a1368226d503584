package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for Minecraft's MutableText (class_5250): a literal or a translatable text with its
 * appended parts and formatting. A translatable text is resolved from
 * assets/alnelia/lang/en_us.json on the class path, the key itself where it has none.
 */
public class class_5250 implements class_2561 {
    private static Map<String, String> language;

    private final String content;
    /** The arguments of a translatable text; null for a literal. */
    private final Object[] args;
    private final List<class_2561> siblings = new ArrayList<>();
    private final List<class_124> formatting = new ArrayList<>();

    class_5250(String content, Object[] args) {
        this.content = content;
        this.args = args;
    }

    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    public class_5250 method_27692(class_124 format) {
        formatting.add(format);
        return this;
    }

    public class_5250 method_27695(class_124... formats) {
        formatting.addAll(Arrays.asList(formats));
        return this;
    }

    @Override
    public String getString() {
        StringBuilder builder = new StringBuilder(args == null ? content : translate());
        for (class_2561 sibling : siblings) builder.append(sibling.getString());
        return builder.toString();
    }

    private String translate() {
        String pattern = language().get(content);
        if (pattern == null) return content;
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = args[i] instanceof class_2561 text ? text.getString() : String.valueOf(args[i]);
        }
        // String.format throws on specifiers it cannot fill or too few arguments, while Minecraft
        // parses only %s, %n$s and %% itself.
        return String.format(Locale.ROOT, pattern, values);
    }

    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            // Only this one file is read; Minecraft merges every namespace's files for the
            // selected language.
            var in = class_5250.class.getClassLoader().getResourceAsStream("assets/alnelia/lang/en_us.json");
            if (in != null) {
                JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                    language.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        }
        return language;
    }
}
