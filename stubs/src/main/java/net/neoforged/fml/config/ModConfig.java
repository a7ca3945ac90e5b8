// Stand-in for NeoForge's ModConfig, written for this mod: one TOML file under config/, checked against its spec.
package net.neoforged.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Locale;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.neoforged.neoforge.common.ModConfigSpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModConfig.class);

    /**
     * Has no STARTUP type, which NeoForge's ModConfig.Type also offers.
     */
    public enum Type { COMMON, CLIENT, SERVER }

    private final Type type;
    private final ModConfigSpec spec;
    private final String modId;

    public ModConfig(Type type, ModConfigSpec spec, String modId) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
    }

    public String getFileName() { return modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml"; }

    /** Host side: reads gameDir/config/<fileName> into the spec's values, writing defaults or corrections back. */
    public void load(Path gameDir) {
        // Every type, SERVER included, is read from config/ under the game directory; NeoForge
        // keeps SERVER configs in each world's serverconfig folder.
        Path file = gameDir.resolve("config").resolve(getFileName());
        try {
            boolean exists = Files.exists(file);
            CommentedConfig read = exists ? TomlFormat.instance().createParser().parse(file, FileNotFoundAction.THROW_ERROR) : null;
            CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new); // keeps definition order
            boolean dirty = !exists;
            for (ModConfigSpec.ConfigValue<?> v : spec.getValues()) {
                Object raw = exists ? read.get(v.getPath()) : null;
                Object value = v.load(raw);
                if (exists && value != raw) {
                    dirty = true;
                    if (raw == null) LOGGER.warn("Config {}: {} is missing, set to {}", getFileName(), v.getPath(), show(value));
                    else LOGGER.warn("Config {}: {} = {} is invalid, corrected to {}", getFileName(), v.getPath(), show(raw), show(value));
                }
                out.set(v.getPath(), value);
                if (v.getComment() != null) out.setComment(v.getPath(), v.getComment());
            }
            if (dirty) {
                Files.createDirectories(file.getParent());
                TomlFormat.instance().createWriter().write(out, file, WritingMode.REPLACE);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot load config " + file, e);
        } catch (ParsingException e) {
            throw new IllegalStateException("Cannot parse config " + file, e);
        }
    }

    private static String show(Object value) {
        return value instanceof String s ? '"' + s + '"' : String.valueOf(value);
    }
}
