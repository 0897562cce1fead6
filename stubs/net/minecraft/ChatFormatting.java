// Stand-in for Minecraft: chat colours and formats.
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY,
    GRAY,
    GREEN,
    AQUA,
    RED,
    LIGHT_PURPLE,
    YELLOW,
    GOLD,
    BOLD;

    public boolean isColor() {
        return this != BOLD;
    }
}
