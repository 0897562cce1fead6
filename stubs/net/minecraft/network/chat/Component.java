// Stand-in for Minecraft: a chat text with its style and appended parts.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    String getContents();

    Style getStyle();

    List<Component> getSiblings();

    /** The plain text of this part and all its appended parts. */
    default String getString() {
        StringBuilder text = new StringBuilder(getContents());
        getSiblings().forEach(sibling -> text.append(sibling.getString()));
        return text.toString();
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }
}
