// Stand-in for Sable's SableCommandHelper: finds the sub-level container of a command's level.
package dev.ryanhcode.sable.api.command;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;

import net.minecraft.commands.CommandSourceStack;

public final class SableCommandHelper {
    private SableCommandHelper() {}

    public static ServerSubLevelContainer requireSubLevelContainer(CommandSourceStack source) throws CommandSyntaxException {
        ServerSubLevelContainer container = ServerSubLevelContainer.of(source.getLevel());
        if (container == null) throw new CommandSyntaxException("No sub-level container in this level");
        return container;
    }
}
