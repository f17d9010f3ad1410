// Stand-in for Minecraft's UuidArgument: a UUID in its dashed hex form.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;

public class UuidArgument implements ArgumentType<UUID> {
    private UuidArgument() {
    }

    public static UuidArgument uuid() {
        return new UuidArgument();
    }

    public static UUID getUuid(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, UUID.class);
    }

    @Override
    public UUID parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && "0123456789abcdefABCDEF-".indexOf(reader.peek()) >= 0) {
            reader.skip();
        }
        try {
            return UUID.fromString(reader.getString().substring(start, reader.getCursor()));
        } catch (IllegalArgumentException e) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Invalid UUID", reader);
        }
    }
}
