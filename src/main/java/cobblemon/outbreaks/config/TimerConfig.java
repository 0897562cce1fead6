/*
 * Holds two tick counts, an interval and a duration, decoded through CODEC, with defaultInstance
 * giving the same 24000-tick defaults. At 20 ticks per second, 24000 ticks is one in-game day of
 * 20 minutes. Neither value is range-checked.
 */
package cobblemon.outbreaks.config;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public final class TimerConfig {

    /**
     * Both fields are ints, so swapping the two group entries would still compile but silently
     * exchange interval and duration when passed to the constructor.
     */
    public static final Codec<TimerConfig> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("interval_ticks").orElse(24000).forGetter(TimerConfig::getIntervalTicks),
            Codec.INT.fieldOf("duration_ticks").orElse(24000).forGetter(TimerConfig::getDurationTicks)
    ).apply(i, TimerConfig::new));

    private final int intervalTicks;
    private final int durationTicks;

    public TimerConfig(int intervalTicks, int durationTicks) {
        this.intervalTicks = intervalTicks;
        this.durationTicks = durationTicks;
    }

    public int getIntervalTicks() {
        return this.intervalTicks;
    }

    public int getDurationTicks() {
        return this.durationTicks;
    }

    public static TimerConfig defaultInstance() {
        return new TimerConfig(24000, 24000);
    }
}
