/*
 * Holds the boss bar and ambient sound settings for an outbreak. CODEC reads each key with a
 * fallback and builds the object through the constructor in parameter order, and the getters serve
 * as encoders. defaultInstance repeats the same fallback values for code that needs settings
 * without decoding any.
 */
package cobblemon.outbreaks.config;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

public final class DisplayConfig {

    /**
     * The seven fields must stay in the same order as the constructor parameters. A missing or
     * undecodable key takes its orElse value, for example 200 for the sound interval and 128 for
     * the radius.
     */
    public static final Codec<DisplayConfig> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        Codec.BOOL.fieldOf("show_bossbar").orElse(true).forGetter(DisplayConfig::isShowBossbar),
        BossbarStyle.CODEC.fieldOf("bossbar_style").orElse(BossbarStyle.PROGRESS).forGetter(DisplayConfig::getBossbarStyle),
        Codec.BOOL.fieldOf("show_coordinates_in_bossbar").orElse(true).forGetter(DisplayConfig::isShowCoordinatesInBossbar),
        Codec.BOOL.fieldOf("show_shiny_rate_in_bossbar").orElse(true).forGetter(DisplayConfig::isShowShinyRateInBossbar),
        Codec.BOOL.fieldOf("play_ambient_sounds").orElse(true).forGetter(DisplayConfig::isPlayAmbientSounds),
        Codec.INT.fieldOf("ambient_sound_interval_ticks").orElse(200).forGetter(DisplayConfig::getAmbientSoundIntervalTicks),
        Codec.INT.fieldOf("bossbar_visible_radius").orElse(128).forGetter(DisplayConfig::getBossbarVisibleRadius)
    ).apply(instance, DisplayConfig::new));

    private final boolean showBossbar;
    private final BossbarStyle bossbarStyle;
    private final boolean showCoordinatesInBossbar;
    private final boolean showShinyRateInBossbar;
    private final boolean playAmbientSounds;
    /**
     * Measured in game ticks, so the default of 200 is 10 seconds at 20 ticks per second.
     */
    private final int ambientSoundIntervalTicks;
    /**
     * A block distance, no range check. Values are taken as written, so zero or negative values
     * are accepted here.
     */
    private final int bossbarVisibleRadius;

    public DisplayConfig(
        boolean showBossbar,
        BossbarStyle bossbarStyle,
        boolean showCoordinatesInBossbar,
        boolean showShinyRateInBossbar,
        boolean playAmbientSounds,
        int ambientSoundIntervalTicks,
        int bossbarVisibleRadius
    ) {
        this.showBossbar = showBossbar;
        this.bossbarStyle = bossbarStyle;
        this.showCoordinatesInBossbar = showCoordinatesInBossbar;
        this.showShinyRateInBossbar = showShinyRateInBossbar;
        this.playAmbientSounds = playAmbientSounds;
        this.ambientSoundIntervalTicks = ambientSoundIntervalTicks;
        this.bossbarVisibleRadius = bossbarVisibleRadius;
    }

    public boolean isShowBossbar() {
        return showBossbar;
    }

    public BossbarStyle getBossbarStyle() {
        return bossbarStyle;
    }

    public boolean isShowCoordinatesInBossbar() {
        return showCoordinatesInBossbar;
    }

    public boolean isShowShinyRateInBossbar() {
        return showShinyRateInBossbar;
    }

    public boolean isPlayAmbientSounds() {
        return playAmbientSounds;
    }

    public int getAmbientSoundIntervalTicks() {
        return ambientSoundIntervalTicks;
    }

    public int getBossbarVisibleRadius() {
        return bossbarVisibleRadius;
    }

    /**
     * The argument order must match the constructor. Here the sixth value, 200, is the sound
     * interval, and the seventh, 128, is the visible radius.
     */
    public static DisplayConfig defaultInstance() {
        return new DisplayConfig(
            true,
            BossbarStyle.PROGRESS,
            true,
            true,
            true,
            200,
            128
        );
    }

    /**
     * These constants decode from their lowercase names, so NOTCHED_10 appears as "notched_10" in
     * the config. An unknown name falls back to PROGRESS.
     */
    public enum BossbarStyle implements StringRepresentable {
        PROGRESS,
        NOTCHED_6,
        NOTCHED_10,
        NOTCHED_12,
        NOTCHED_20;

        public static final Codec<BossbarStyle> CODEC = StringRepresentable.fromEnum(BossbarStyle::values);

        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
