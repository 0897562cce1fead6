// Stand-in for Minecraft: what clicking a chat text does.
package net.minecraft.network.chat;

public class ClickEvent {
    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    public Action getAction() {
        return action;
    }

    public String getValue() {
        return value;
    }

    /**
     * Only two of Minecraft's click actions exist here.
     */
    public enum Action {
        RUN_COMMAND,
        SUGGEST_COMMAND
    }
}
