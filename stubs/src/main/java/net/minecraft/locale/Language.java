// Stand-in for Minecraft's Language, written for this mod: English lines from each
// assets/<namespace>/lang/en_us.json on the classpath for the namespaces the launcher names
// (minecraft and the mods it found), read with Gson.
package net.minecraft.locale;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.network.chat.Component;

public class Language {
    /**
     * Only s and %; other conversions stay literal, where Minecraft would show the line unfilled.
     */
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([s%])");
    private static Language instance;
    private final Map<String, String> lines = new HashMap<>();

    public static Language getInstance() { return instance; }

    /** Host side: the launcher sets the language once it knows the mods. */
    public static void inject(Language language) { instance = language; }

    public Language(List<String> namespaces) {
        try {
            ClassLoader loader = Language.class.getClassLoader();
            for (String namespace : namespaces) {
                Enumeration<URL> files = loader.getResources("assets/" + namespace + "/lang/en_us.json");
                while (files.hasMoreElements()) {
                    try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                        json.entrySet().forEach(e -> lines.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the lang files", e);
        }
    }

    /** Fills %s and %n$s; a missing line, or one asking for more arguments than given, shows the key. */
    public String format(String key, Object[] args) {
        String pattern = lines.get(key);
        if (pattern == null) return key;
        StringBuilder out = new StringBuilder();
        Matcher m = FORMAT.matcher(pattern);
        int next = 0;
        int last = 0;
        while (m.find()) {
            out.append(pattern, last, m.start());
            last = m.end();
            if (m.group(2).equals("%")) {
                out.append('%');
                continue;
            }
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            // Shows the key; Minecraft would show the unfilled line.
            if (index >= args.length) return key;
            Object arg = args[index];
            out.append(arg instanceof Component c ? c.getString() : String.valueOf(arg));
        }
        out.append(pattern.substring(last));
        return out.toString();
    }
}
