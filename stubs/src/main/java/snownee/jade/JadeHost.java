// Stand-in for Jade itself: loads a @WailaPlugin class and builds a block entity's tooltip, the server
// data first, then the client lines.
package snownee.jade;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

public class JadeHost {
    private final List<Map.Entry<Class<?>, IServerDataProvider<BlockAccessor>>> dataProviders = new ArrayList<>();
    private final List<Map.Entry<Class<?>, IBlockComponentProvider>> components = new ArrayList<>();
    private final IPluginConfig config = new IPluginConfig() {};

    public JadeHost(Class<? extends IWailaPlugin> pluginClass) throws ReflectiveOperationException {
        if (!pluginClass.isAnnotationPresent(WailaPlugin.class)) {
            throw new IllegalArgumentException(pluginClass + " is not a @WailaPlugin");
        }
        IWailaPlugin plugin = pluginClass.getDeclaredConstructor().newInstance();
        plugin.register((provider, cls) -> dataProviders.add(Map.entry(cls, provider)));
        plugin.registerClient((provider, cls) -> components.add(Map.entry(cls, provider)));
    }

    /**
     * Server and client steps share one accessor in one process: data providers fill its empty tag
     * directly, then matching component providers read it, with no network and no config settings
     * applied.
     */
    public List<String> tooltip(BlockEntity blockEntity) {
        BlockAccessor accessor = new BlockAccessor(blockEntity, new CompoundTag());
        for (Map.Entry<Class<?>, IServerDataProvider<BlockAccessor>> e : dataProviders) {
            if (e.getKey().isInstance(blockEntity)) {
                e.getValue().appendServerData(accessor.getServerData(), accessor);
            }
        }
        List<String> lines = new ArrayList<>();
        for (Map.Entry<Class<?>, IBlockComponentProvider> e : components) {
            if (e.getKey().isInstance(blockEntity.getBlockState().getBlock())) {
                e.getValue().appendTooltip(c -> lines.add(c.getString()), accessor, config);
            }
        }
        return lines;
    }
}
