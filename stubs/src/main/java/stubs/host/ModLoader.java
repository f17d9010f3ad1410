// Stand-in host part of FML's loader: reads META-INF/neoforge.mods.toml, finds the class annotated
// @Mod with that id by reading class files (without loading them), constructs it once per JVM with
// a mod event bus and a ModContainer, and posts RegisterPayloadHandlersEvent on the mod bus.
package stubs.host;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class ModLoader {
    private static ModContainer loaded;

    private ModLoader() {}

    public static synchronized ModContainer load() throws Exception {
        if (loaded != null) return loaded;
        URL toml = ModLoader.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        if (toml == null) throw new IllegalStateException("No META-INF/neoforge.mods.toml on the class path");
        Config cfg;
        try (InputStream in = toml.openStream()) {
            cfg = TomlFormat.instance().createParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        List<Config> mods = cfg.get("mods");
        // Only the first [[mods]] entry is used; any further mods in the file are ignored.
        String modId = mods.get(0).get("modId");
        Path root = Path.of(toml.toURI()).getParent().getParent();
        String modClass = findModClass(root, modId);
        if (modClass == null) throw new IllegalStateException("No @Mod(\"" + modId + "\") class under " + root);
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(modId);
        // The mod class needs a public constructor taking exactly an IEventBus and a ModContainer,
        // and RegisterPayloadHandlersEvent is the only event posted on the mod bus afterwards.
        Class.forName(modClass).getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        modBus.post(new RegisterPayloadHandlersEvent());
        return loaded = container;
    }

    private static String findModClass(Path root, String modId) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String[] found = new String[1];
                new ClassReader(Files.readAllBytes(p)).accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                        if (!desc.equals("Lnet/neoforged/fml/common/Mod;")) return null;
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visit(String name, Object value) {
                                if (modId.equals(value)) found[0] = root.relativize(p).toString().replace('/', '.').replaceAll("\\.class$", "");
                            }
                        };
                    }
                }, ClassReader.SKIP_CODE);
                if (found[0] != null) return found[0];
            }
        }
        return null;
    }
}
