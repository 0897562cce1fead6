// Stand-in for Minecraft: the sounds the mod plays.
package net.minecraft.sounds;

public final class SoundEvents {
    public static final SoundEvent PORTAL_AMBIENT = new SoundEvent("block.portal.ambient");
    public static final SoundEvent BEACON_AMBIENT = new SoundEvent("block.beacon.ambient");

    private SoundEvents() {
    }
}
