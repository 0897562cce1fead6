// Stand-in for Minecraft: what hovering over a chat text shows.
package net.minecraft.network.chat;

public class HoverEvent {
    private final Object value;

    /** The action here is always SHOW_TEXT. */
    public <T> HoverEvent(Action<T> action, T value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public static final class Action<T> {
        public static final Action<Component> SHOW_TEXT = new Action<>();

        private Action() {
        }
    }
}
