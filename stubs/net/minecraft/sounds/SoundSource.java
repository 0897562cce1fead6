// Stand-in for Minecraft: the volume category of a sound.
package net.minecraft.sounds;

public enum SoundSource {
    AMBIENT
}
