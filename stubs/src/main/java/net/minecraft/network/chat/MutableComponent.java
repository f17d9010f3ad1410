// Stand-in for Minecraft's MutableComponent: a literal text with styles and appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final List<ChatFormatting> style = new ArrayList<>();
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text) {
        this.text = text;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        style.add(format);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        style.addAll(Arrays.asList(formats));
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public List<ChatFormatting> getStyle() {
        return style;
    }

    public List<Component> getSiblings() {
        return siblings;
    }

    @Override
    public String getString() {
        StringBuilder b = new StringBuilder(text);
        for (Component s : siblings) b.append(s.getString());
        return b.toString();
    }

    @Override
    public String toString() {
        // Returns the plain text; Minecraft's toString gives a debug form naming contents,
        // siblings and style.
        return getString();
    }
}
