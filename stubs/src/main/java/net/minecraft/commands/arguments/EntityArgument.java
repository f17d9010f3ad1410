// Stand-in for Minecraft's EntityArgument, single-player form only: a player name looked up among online players.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.concurrent.CompletableFuture;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
    private EntityArgument() {
    }

    public static EntityArgument player() {
        return new EntityArgument();
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String playerName = context.getArgument(name, String.class);
        ServerPlayer player = context.getSource().getServer().getPlayerList().getPlayerByName(playerName);
        if (player == null) {
            throw new CommandSyntaxException("No player was found");
        }
        return player;
    }

    @Override
    public String parse(StringReader reader) {
        // Reads only a bare player name; Minecraft's argument also accepts selectors such as @p,
        // and UUIDs.
        return reader.readUnquotedString();
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        if (context.getSource() instanceof CommandSourceStack source) {
            // Only online player names are suggested; Minecraft also offers selectors.
            return SharedSuggestionProvider.suggest(source.getServer().getPlayerList().getPlayers().stream()
                    .map(ServerPlayer::getScoreboardName), builder);
        }
        return builder.buildFuture();
    }
}
