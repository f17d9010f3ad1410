/*
 * Shows a block's team in the Jade tooltip as "Faction: <Name>". On the server, appendServerData
 * copies the string stored under "kubejs_team" in the block entity's persistent data into Jade's
 * sync tag as "createaloftutils_team". On the client, appendTooltip reads that key back and
 * capitalises it. Both steps share one enum singleton registered under the same UID.
 */
package de.tordavia.createaloftutils.jade;

import de.tordavia.createaloftutils.Createaloftutils;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

@WailaPlugin
public final class JadeTeamPlugin implements IWailaPlugin {
    private static final ResourceLocation UID = ResourceLocation.fromNamespaceAndPath(
            Createaloftutils.MODID,
            "team_owner"
    );

    @Override
    public void register(IWailaCommonRegistration registration) {
        // The data provider is bound to every BlockEntity, so any block with a block entity can
        // carry the team tag.
        registration.registerBlockDataProvider(TeamProvider.INSTANCE, BlockEntity.class);
    }

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        // The tooltip component is bound to every Block; blocks without synced team data add
        // nothing.
        registration.registerBlockComponent(TeamProvider.INSTANCE, Block.class);
    }

    private enum TeamProvider implements IBlockComponentProvider, IServerDataProvider<BlockAccessor> {
        INSTANCE;

        @Override
        public void appendServerData(CompoundTag tag, BlockAccessor accessor) {
            BlockEntity blockEntity = accessor.getBlockEntity();
            if (blockEntity == null) {
                return;
            }

            CompoundTag persistentData = blockEntity.getPersistentData();
            if (persistentData == null || !persistentData.contains("kubejs_team")) {
                return;
            }

            String team = persistentData.getString("kubejs_team");
            // An empty team string is not sent, so the client never needs to capitalise an empty
            // string.
            if (team == null || team.isEmpty()) {
                return;
            }

            tag.putString("createaloftutils_team", team);
        }

        @Override
        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            CompoundTag serverData = accessor.getServerData();
            if (serverData == null || !serverData.contains("createaloftutils_team")) {
                return;
            }

            String team = serverData.getString("createaloftutils_team");
            // This check also guards charAt(0) below against an empty string.
            if (team == null || team.isEmpty()) {
                return;
            }

            // Only the first character is uppercased, so "ochrum" becomes "Ochrum" while "ASURINE"
            // stays unchanged.
            String capitalized = Character.toUpperCase(team.charAt(0)) + team.substring(1);
            tooltip.add(Component.literal("Faction: " + capitalized));
        }

        @Override
        public ResourceLocation getUid() {
            return UID;
        }
    }
}
