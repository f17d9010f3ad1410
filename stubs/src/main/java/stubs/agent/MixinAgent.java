// The java agent that weaves the mod's mixins with the real Mixin library, as NeoForge's loader does:
// the configs are the [[mixins]] entries of every META-INF/neoforge.mods.toml on the class path.
package stubs.agent;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import java.io.IOException;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.Collections;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinAgent {
    private static final String[] SKIP = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
            "com/llamalad7/mixinextras/", "org/objectweb/asm/", "com/google/", "stubs/agent/"};

    public static void premain(String args, Instrumentation inst) throws IOException {
        MixinBootstrap.init();
        // The stand-in host plays the clients too, so the "mixins" and "client" lists both apply.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (URL url : Collections.list(ClassLoader.getSystemResources("META-INF/neoforge.mods.toml"))) {
            List<Config> entries = new TomlParser().parse(url).getOrElse("mixins", List.of());
            for (Config entry : entries) {
                String config = entry.get("config");
                Mixins.addConfiguration(config);
                System.err.println("[mixin-agent] loaded mixin config " + config + " from " + url);
            }
        }
        IMixinTransformer transformer = ((AgentMixinService) MixinService.getService()).createTransformer();
        // MixinExtras needs the active transformer; the configs belong to the DEFAULT phase.
        MixinExtrasBootstrap.init();
        AgentMixinService.gotoPhase(MixinEnvironment.Phase.DEFAULT);
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefining, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || name == null || redefining != null) {
                    return null;
                }
                for (String prefix : SKIP) {
                    if (name.startsWith(prefix)) {
                        return null;
                    }
                }
                try {
                    String dotted = name.replace('/', '.');
                    byte[] out = transformer.transformClassBytes(dotted, dotted, bytes);
                    return out == bytes ? null : out;
                } catch (Throwable t) {
                    // The JVM swallows a transformer's exception and loads the class unpatched: say so.
                    System.err.println("[mixin-agent] FAILED to apply mixins to " + name);
                    t.printStackTrace();
                    throw t;
                }
            }
        });
    }
}
