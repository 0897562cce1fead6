package cobblemon.outbreaks.outbreak;

import cobblemon.outbreaks.config.OutbreakConfigManager;
import cobblemon.outbreaks.config.ShinyConfig;

import java.util.Random;

/**
 * Calculate effective shiny rates based on total defeats
 * Uses a multi-roll system
 */
public class ShinyRateCalculator {
    
    /**
     * Calculate bonus rolls based on total defeats
     * Returns the largest bonus of all reached thresholds (not cumulative)
     */
    public static int calculateBonusRolls(int totalDefeated) {
        // Progression off means a single roll regardless of defeats.
        ShinyConfig shinyConfig = OutbreakConfigManager.getConfig().getShiny();
        
        if (!shinyConfig.isEnableProgression()) {
            return 0;
        }
        
        int bonusRolls = 0;
        
        // Find the highest threshold that applies
        for (ShinyConfig.ShinyThreshold threshold : shinyConfig.getThresholds()) {
            if (totalDefeated >= threshold.getDefeats()) {
                bonusRolls = Math.max(bonusRolls, threshold.getBonusRolls());
            }
        }
        
        return bonusRolls;
    }
    
    /**
     * Roll for shiny with multi-roll system
     * @param totalDefeated Total outbreak defeats so far
     * @param random Random instance used for the rolls
     * @return true if shiny, false otherwise
     */
    public static boolean rollForShiny(int totalDefeated, Random random) {
        ShinyConfig shinyConfig = OutbreakConfigManager.getConfig().getShiny();
        int baseRate = shinyConfig.getBaseRate();
        // One base roll always happens; the bonus rolls add to it.
        int bonusRolls = calculateBonusRolls(totalDefeated);
        int totalRolls = 1 + bonusRolls;
        
        // Roll multiple times - only need ONE success
        for (int i = 0; i < totalRolls; i++) {
            // Each roll succeeds with chance 1/baseRate. baseRate must be positive, since
            // Random.nextInt throws otherwise.
            if (random.nextInt(baseRate) == 0) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Calculate the effective shiny rate with bonus rolls
     * Probability of at least one success in N rolls: 1 - (1 - p)^N
     * @param totalDefeated Total outbreak defeats
     * @return Effective rate as a decimal (e.g., 0.01 for 1/100)
     */
    public static double calculateEffectiveShinyRate(int totalDefeated) {
        ShinyConfig shinyConfig = OutbreakConfigManager.getConfig().getShiny();
        int baseRate = shinyConfig.getBaseRate();
        int bonusRolls = calculateBonusRolls(totalDefeated);
        int totalRolls = 1 + bonusRolls;
        
        double baseProbability = 1.0 / baseRate;
        // Example: baseRate 100 with 3 bonus rolls gives 4 rolls, so 1 - 0.99^4 ≈ 0.0394.
        double probabilityOfNotShiny = Math.pow(1.0 - baseProbability, totalRolls);
        return 1.0 - probabilityOfNotShiny;
    }
    
    /**
     * Get a human-readable description of the current shiny rate
     * @param totalDefeated Total outbreak defeats
     * @return String like "1/100" or "~1/64 (+3 rolls)"
     */
    public static String getShinyRateDisplay(int totalDefeated) {
        ShinyConfig shinyConfig = OutbreakConfigManager.getConfig().getShiny();
        int baseRate = shinyConfig.getBaseRate();
        int bonusRolls = calculateBonusRolls(totalDefeated);
        
        if (bonusRolls == 0) {
            return "1/" + baseRate;
        } else {
            // Calculate effective rate for display
            double effectiveRate = calculateEffectiveShinyRate(totalDefeated);
            // Rounds 1/effectiveRate, so the 0.0394 example shows "~1/25 (+3 rolls)".
            int displayRate = (int) Math.round(1.0 / effectiveRate);
            return "~1/" + displayRate + " (+" + bonusRolls + " roll" + (bonusRolls > 1 ? "s" : "") + ")";
        }
    }
}
