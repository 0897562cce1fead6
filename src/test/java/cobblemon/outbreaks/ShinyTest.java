/*
 * Checks ShinyRateCalculator against the shiny config: how defeat counts map to bonus rolls, how
 * the rate is displayed, and how rollForShiny behaves. It reads the config that TestServer.fresh
 * loads, which is why each case starts a server first.
 */
package cobblemon.outbreaks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cobblemon.outbreaks.outbreak.ShinyRateCalculator;

import java.util.Random;

import org.junit.jupiter.api.Test;

class ShinyTest {

    @Test
    void bonusRollsComeFromTheHighestThresholdReached() throws Exception {
        TestServer.fresh(null);
        // By default, 29 defeats gives no bonus and 30 gives one extra roll. The displayed
        // denominator is roughly 4096 divided by the total number of rolls: 2 rolls give about
        // 2048, and 3 rolls give about 1366.
        assertEquals("1/4096", ShinyRateCalculator.getShinyRateDisplay(29));
        assertEquals("~1/2048 (+1 roll)", ShinyRateCalculator.getShinyRateDisplay(30));
        assertEquals("~1/1366 (+2 rolls)", ShinyRateCalculator.getShinyRateDisplay(1000));

        TestServer.fresh("{\"shiny\": {\"thresholds\": [{\"defeats\": 10, \"bonus_rolls\": 3}, {\"defeats\": 20, \"bonus_rolls\": 1}]}}");
        assertEquals(0, ShinyRateCalculator.calculateBonusRolls(9));
        // At 25 defeats both thresholds are reached. The result is 3, the larger bonus, not the 1
        // of the 20-defeat entry nor their sum of 4.
        assertEquals(3, ShinyRateCalculator.calculateBonusRolls(25));
        assertEquals("~1/1024 (+3 rolls)", ShinyRateCalculator.getShinyRateDisplay(25));

        TestServer.fresh("{\"shiny\": {\"enable_progression\": false}}");
        // With progression disabled, no number of defeats adds a roll, and the display stays at
        // the base rate.
        assertEquals(0, ShinyRateCalculator.calculateBonusRolls(1000));
        assertEquals("1/4096", ShinyRateCalculator.getShinyRateDisplay(1000));
    }

    @Test
    void anyOfTheRollsMakesAPokemonShiny() throws Exception {
        // A base rate of 2 gives each roll a 1/2 chance, and 5 defeats unlocks 3 bonus rolls, for
        // 4 rolls in all.
        TestServer.fresh("{\"shiny\": {\"base_rate\": 2, \"thresholds\": [{\"defeats\": 5, \"bonus_rolls\": 3}]}}");
        Random random = new Random();
        int single = 0;
        int boosted = 0;
        for (int i = 0; i < 2000; i++) {
            single += ShinyRateCalculator.rollForShiny(0, random) ? 1 : 0;
            boosted += ShinyRateCalculator.rollForShiny(5, random) ? 1 : 0;
        }
        // One roll at 1/2 gives about 1000; four rolls give about 1875.
        assertTrue(single > 850 && single < 1150, "single " + single);
        // A floor of 1780 leaves about 95 below the expected count, which is several standard
        // deviations, so a correct calculator should essentially never fail here.
        assertTrue(boosted > 1780, "boosted " + boosted);
    }
}
