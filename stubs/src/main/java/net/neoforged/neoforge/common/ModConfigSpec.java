// Stand-in for NeoForge's ModConfigSpec: typed values under TOML paths, loaded from a file with
// night-config. Missing keys and wrong or out-of-range values fall back to their defaults, and the
// file is written back complete, as NeoForge does.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /**
     * NeoForge loads and saves through ModConfig and its tracker; this spec reads and rewrites the
     * file itself.
     */
    public void load(Path file) throws IOException {
        CommentedConfig cfg = TomlFormat.newConfig();
        if (Files.exists(file)) {
            try (Reader r = Files.newBufferedReader(file)) {
                cfg = TomlFormat.instance().createParser().parse(r);
            }
        }
        for (ConfigValue<?> v : values) {
            Object raw = cfg.get(v.path);
            v.set(raw);
            cfg.set(v.path, v.get());
            // Only the defined comment is written, while NeoForge also adds the allowed range for
            // range values.
            cfg.setComment(v.path, " " + v.comment);
        }
        Files.createDirectories(file.getParent());
        try (Writer w = Files.newBufferedWriter(file)) {
            TomlFormat.instance().createWriter().write(cfg, w);
        }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment = "";

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return add(new ConfigValue<>(name, defaultValue));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(name, defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(name, defaultValue, min, max));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            List<String> p = new ArrayList<>(path);
            p.add(value.name);
            value.path = p;
            value.comment = comment;
            comment = "";
            values.add(value);
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values));
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final String name;
        private final T defaultValue;
        List<String> path;
        String comment;
        private T value;

        ConfigValue(String name, T defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        boolean accepts(Object raw) {
            return raw != null && defaultValue.getClass().isInstance(raw);
        }

        @SuppressWarnings("unchecked")
        void set(Object raw) {
            value = accepts(raw) ? (T) raw : defaultValue;
        }

        @Override
        public T get() {
            // Before load this gives the default, while NeoForge's get throws when the config is
            // not loaded yet.
            return value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String name, boolean defaultValue) {
            super(name, defaultValue);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(String name, int defaultValue, int min, int max) {
            super(name, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        boolean accepts(Object raw) {
            return super.accepts(raw) && (Integer) raw >= min && (Integer) raw <= max;
        }
    }
}
