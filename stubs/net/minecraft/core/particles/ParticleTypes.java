// Stand-in for Minecraft: the particle kinds the mod sends.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleOptions ELECTRIC_SPARK = new ParticleOptions("electric_spark");
    public static final ParticleOptions WAX_ON = new ParticleOptions("wax_on");
    public static final ParticleOptions ENCHANT = new ParticleOptions("enchant");
    public static final ParticleOptions GLOW = new ParticleOptions("glow");
    public static final ParticleOptions END_ROD = new ParticleOptions("end_rod");
    public static final ParticleOptions FLASH = new ParticleOptions("flash");

    private ParticleTypes() {
    }
}
