/*
 * Plays a portal ambient sound at the outbreak centre on the tick interval from the display
 * config. A fainter, higher beacon sound is added on every third interval. The caller supplies the
 * tick count, and nothing plays while ambient sounds are turned off.
 */
package cobblemon.outbreaks.outbreak;

import cobblemon.outbreaks.config.OutbreakConfigManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

public class OutbreakSounds {

    public static void playAmbientSound(ServerLevel level, BlockPos center, int tickCount) {
        if (!OutbreakConfigManager.getConfig().getDisplay().isPlayAmbientSounds()) {
            return;
        }

        int interval = OutbreakConfigManager.getConfig().getDisplay().getAmbientSoundIntervalTicks();

        if (tickCount % interval != 0) {
            return;
        }

        // A null player sends the sound to every player within hearing range, with none excluded.
        // It plays at volume 0.5 and pitch 1.2 in the ambient category.
        level.playSound(
                null,
                center,
                SoundEvents.PORTAL_AMBIENT,
                SoundSource.AMBIENT,
                0.5f,
                1.2f
        );

        // This check is nested after the interval test, so it only sees multiples of interval.
        // With an interval of 100, portal sounds play at 0, 100, 200 and 300, and beacon sounds at
        // 0, 300 and 600.
        if (tickCount % (interval * 3) == 0) {
            level.playSound(
                    null,
                    center,
                    SoundEvents.BEACON_AMBIENT,
                    SoundSource.AMBIENT,
                    0.3f,
                    1.5f
            );
        }
    }

}
