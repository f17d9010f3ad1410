// Stand-in for FML's ModConfig: the config types a mod can register.
package net.neoforged.fml.config;

public final class ModConfig {
    private ModConfig() {}

    public enum Type {
        COMMON, CLIENT, SERVER
    }
}
