/*
 * Wraps a vanilla ServerBossEvent for one active outbreak. The constructor sets the overlay style
 * from the display config and starts yellow at zero progress. update rebuilds the title, then sets
 * progress and colour from the outbreak's encounter count. updateNearbyPlayers adds or removes
 * each online player by distance. Every call reads the config afresh, so config changes show on
 * the next update.
 */
package cobblemon.outbreaks.outbreak;

import cobblemon.outbreaks.config.DisplayConfig;
import cobblemon.outbreaks.config.OutbreakConfigManager;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.phys.Vec3;

public class OutbreakBossbar {

    private final ServerBossEvent bossbar;
    /**
     * Copied from the outbreak at construction and never changed afterwards.
     */
    private final UUID outbreakId;

    public OutbreakBossbar(OutbreakState.ActiveOutbreak outbreak) {
        this.outbreakId = outbreak.getOutbreakId();

        DisplayConfig.BossbarStyle style = OutbreakConfigManager.getConfig().getDisplay().getBossbarStyle();
        BossEvent.BossBarColor color = BossEvent.BossBarColor.YELLOW;
        BossEvent.BossBarOverlay overlay = convertStyle(style);

        Component title = buildTitle(outbreak);

        this.bossbar = new ServerBossEvent(title, color, overlay);
        // The bar stays empty until the first update call sets real progress.
        this.bossbar.setProgress(0.0f);
    }

    public void update(OutbreakState.ActiveOutbreak outbreak) {
        this.bossbar.setName(buildTitle(outbreak));

        int totalWaves = OutbreakConfigManager.getConfig().getSpawning().getWaves();
        int minPerWave = OutbreakConfigManager.getConfig().getSpawning().getPokemonPerWaveMin();
        int maxPerWave = OutbreakConfigManager.getConfig().getSpawning().getPokemonPerWaveMax();
        // The average uses integer division. For example, a minimum of 3 and a maximum of 6 give
        // 4, so 5 waves give totalExpected = 20.
        int avgPerWave = (minPerWave + maxPerWave) / 2;
        int totalExpected = totalWaves * avgPerWave;

        int encountered = outbreak.getTotalEncountered();
        // Encounters past the estimate are capped at a full bar. With 20 expected, 15 encounters
        // give 0.75 and 30 give 1.0.
        float progress = Math.min(1.0f, (float) encountered / totalExpected);
        this.bossbar.setProgress(progress);

        // With 20 expected, 15 or more encounters turn the bar red, 10 to 14 yellow and fewer
        // green. A new outbreak therefore goes from its initial yellow to green on the first
        // update.
        if (progress >= 0.75f) {
            this.bossbar.setColor(BossEvent.BossBarColor.RED);
        } else if (progress >= 0.5f) {
            this.bossbar.setColor(BossEvent.BossBarColor.YELLOW);
        } else {
            this.bossbar.setColor(BossEvent.BossBarColor.GREEN);
        }
    }

    public void updateNearbyPlayers(ServerLevel level, OutbreakState.ActiveOutbreak outbreak) {
        if (!OutbreakConfigManager.getConfig().getDisplay().isShowBossbar()) {
            return;
        }

        // The radius is in blocks and is compared against the straight-line distance computed
        // below.
        int radius = OutbreakConfigManager.getConfig().getDisplay().getBossbarVisibleRadius();
        var center = Vec3.atCenterOf(outbreak.getCenter());

        // Every online player on the server is visited, not just those in this level.
        for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
            // Straight-line 3D distance from the block centre, so height counts too. A player in
            // another level is out of range, so one who has left this level loses the bar.
            double distance = player.position().distanceTo(center);

            // ServerBossEvent keeps its players in a set, so adding a player who is already shown
            // the bar, or removing one who is not, sends nothing. Calling this repeatedly only
            // causes traffic when visibility changes.
            if (player.level() == level && distance <= radius) {
                this.bossbar.addPlayer(player);
            } else {
                this.bossbar.removePlayer(player);
            }
        }
    }

    public void removeAllPlayers() {
        this.bossbar.removeAllPlayers();
    }

    private Component buildTitle(OutbreakState.ActiveOutbreak outbreak) {
        DisplayConfig displayConfig = OutbreakConfigManager.getConfig().getDisplay();
        StringBuilder titleBuilder = new StringBuilder();

        // The species is appended through its string form, exactly as getSpecies returns it.
        titleBuilder.append(outbreak.getSpecies()).append(" Outbreak");

        int currentWave = outbreak.getCurrentWave();
        int totalWaves = OutbreakConfigManager.getConfig().getSpawning().getWaves();
        // Gives a title such as "<species> Outbreak | Wave 2/5 | 12, 64, -30", the coordinates
        // only when shown in the bossbar, with the shiny part appended after it.
        titleBuilder.append(" | Wave ").append(currentWave).append("/").append(totalWaves);

        if (displayConfig.isShowCoordinatesInBossbar()) {
            BlockPos center = outbreak.getCenter();
            titleBuilder.append(" | ").append(center.getX()).append(", ").append(center.getY()).append(", ").append(center.getZ());
        }

        if (displayConfig.isShowShinyRateInBossbar()) {
            // The shiny text is computed from the same total encounter count that drives the
            // progress bar.
            String shinyRate = ShinyRateCalculator.getShinyRateDisplay(outbreak.getTotalEncountered());
            titleBuilder.append(" | Shiny ").append(shinyRate);
        }

        // The title is a literal string rather than a translation key, so it looks the same for
        // every client language.
        return Component.literal(titleBuilder.toString()).withStyle(ChatFormatting.BOLD);
    }

    private BossEvent.BossBarOverlay convertStyle(DisplayConfig.BossbarStyle style) {
        // A switch expression over an enum must cover every constant, so adding a new BossbarStyle
        // without a case here fails to compile.
        return switch (style) {
            case PROGRESS -> BossEvent.BossBarOverlay.PROGRESS;
            case NOTCHED_6 -> BossEvent.BossBarOverlay.NOTCHED_6;
            case NOTCHED_10 -> BossEvent.BossBarOverlay.NOTCHED_10;
            case NOTCHED_12 -> BossEvent.BossBarOverlay.NOTCHED_12;
            case NOTCHED_20 -> BossEvent.BossBarOverlay.NOTCHED_20;
        };
    }

    public UUID getOutbreakId() {
        return this.outbreakId;
    }
}
