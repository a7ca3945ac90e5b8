// Stand-in for NeoForge's ModConfigSpec, written for this mod: typed values with defaults and checks.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    /** Host side: the values in definition order. */
    public List<ConfigValue<?>> getValues() { return values; }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        /** Comment for the next definition. */
        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, comment, defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path, comment, defaultValue, min, max));
        }

        /** A value of the default's class, e.g. a String. */
        public <T> ConfigValue<T> define(String path, T defaultValue) {
            Class<?> type = defaultValue.getClass();
            return add(new ConfigValue<>(path, comment, defaultValue, raw -> type.isInstance(raw) ? raw : null));
        }

        /** A list (possibly empty) of strings; entries that fail elementValidator are dropped. newElementSupplier
         *  seeds an entry added in a config screen, which this host has none of. */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(path, comment, defaultValue, raw -> {
                if (!(raw instanceof List<?> list)) return null;
                List<Object> kept = new ArrayList<>();
                // Entries that are not Strings are dropped here, whatever elementValidator says;
                // NeoForge's list check leaves element types to elementValidator alone.
                for (Object e : list) if (e instanceof String && elementValidator.test(e)) kept.add(e);
                return kept.size() == list.size() ? raw : kept;
            }));
        }

        public ModConfigSpec build() { return new ModConfigSpec(values); }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final String comment;
        private final T defaultValue;
        private final Function<Object, Object> check; // the accepted value, or null to fall back to the default
        private T value;
        private boolean loaded;

        ConfigValue(String path, String comment, T defaultValue, Function<Object, Object> check) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.check = check;
        }

        public T get() {
            if (!loaded) throw new IllegalStateException("Config value " + path + " was read before its file was loaded");
            return value;
        }

        public String getPath() { return path; }
        public String getComment() { return comment; }

        /** Host side: checks a value read from the file (null if missing) and keeps what is accepted.
         *  Returns the kept value; it is {@code raw} itself only if raw needed no correction. */
        @SuppressWarnings("unchecked")
        public Object load(Object raw) {
            Object accepted = raw == null ? null : check.apply(raw);
            value = (T) (accepted != null ? accepted : defaultValue);
            loaded = true;
            return value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, String comment, boolean defaultValue) {
            super(path, comment, defaultValue, raw -> raw instanceof Boolean ? raw : null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, String comment, int defaultValue, int min, int max) {
            // An integer outside min..max falls back to the default here, while NeoForge clamps it
            // to the nearer bound.
            super(path, (comment == null ? "" : comment + "\n") + "Range: " + min + " ~ " + max, defaultValue,
                    raw -> raw instanceof Integer i && i >= min && i <= max ? raw : null);
        }
    }
}
