/*
 * Holds the shiny settings from the "shiny" section: a base rate, a progression switch and a list
 * of thresholds. Each threshold pairs a defeat count with a number of bonus rolls. The default
 * threshold list appears both in CODEC and in defaultInstance, so the two must match.
 */
package cobblemon.outbreaks.config;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

public final class ShinyConfig {
    public static final Codec<ShinyConfig> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.INT.fieldOf("base_rate").orElse(4096).forGetter(ShinyConfig::getBaseRate),
            Codec.BOOL.fieldOf("enable_progression").orElse(true).forGetter(ShinyConfig::isEnableProgression),
            ShinyThreshold.CODEC.listOf().fieldOf("thresholds")
                    .orElse(List.of(
                            new ShinyThreshold(30, 1),
                            new ShinyThreshold(60, 2)
                    ))
                    .forGetter(ShinyConfig::getThresholds)
    ).apply(inst, ShinyConfig::new));

    private final int baseRate;
    private final boolean enableProgression;
    /**
     * Kept in the order given in the file. Nothing here sorts the list or checks that defeat
     * counts rise, so (60,2) listed before (30,1) stays in that order.
     */
    private final List<ShinyThreshold> thresholds;

    public ShinyConfig(int baseRate, boolean enableProgression, List<ShinyThreshold> thresholds) {
        this.baseRate = baseRate;
        this.enableProgression = enableProgression;
        this.thresholds = thresholds;
    }

    public int getBaseRate() { return baseRate; }
    public boolean isEnableProgression() { return enableProgression; }
    public List<ShinyThreshold> getThresholds() { return thresholds; }

    public static ShinyConfig defaultInstance() {
        return new ShinyConfig(4096, true, List.of(
                new ShinyThreshold(30, 1),
                new ShinyThreshold(60, 2)
        ));
    }

    public static class ShinyThreshold {
        /**
         * Unlike the other config codecs, these two keys have no orElse. A threshold entry missing
         * defeats or bonus_rolls therefore fails to decode instead of getting a default.
         */
        public static final Codec<ShinyThreshold> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                Codec.INT.fieldOf("defeats").forGetter(ShinyThreshold::getDefeats),
                Codec.INT.fieldOf("bonus_rolls").forGetter(ShinyThreshold::getBonusRolls)
        ).apply(inst, ShinyThreshold::new));

        private final int defeats;
        private final int bonusRolls;

        public ShinyThreshold(int defeats, int bonusRolls) {
            this.defeats = defeats;
            this.bonusRolls = bonusRolls;
        }

        public int getDefeats() { return defeats; }
        public int getBonusRolls() { return bonusRolls; }
    }
}
