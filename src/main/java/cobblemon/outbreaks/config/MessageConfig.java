/*
 * Holds eight on/off switches for outbreak chat messages and decodes them from the "messages" JSON
 * section. CODEC maps each snake_case key to a field in constructor order. It reads the fields
 * back through the getters when the config is written. A key left out of the file decodes to its
 * orElse value. defaultInstance builds the same values the codec falls back to, so the two lists
 * have to be changed together.
 */
package cobblemon.outbreaks.config;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public final class MessageConfig {
    /**
     * The group order must match the constructor's parameter order, because apply passes the
     * decoded values by position. Swapping two lines here would silently swap two settings of the
     * same boolean type.
     */
    public static final Codec<MessageConfig> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.BOOL.fieldOf("announce_spawn").orElse(true).forGetter(MessageConfig::isAnnounceSpawn),
            Codec.BOOL.fieldOf("announce_coordinates").orElse(true).forGetter(MessageConfig::isAnnounceCoordinates),
            Codec.BOOL.fieldOf("announce_completion").orElse(true).forGetter(MessageConfig::isAnnounceCompletion),
            Codec.BOOL.fieldOf("announce_to_all").orElse(true).forGetter(MessageConfig::isAnnounceToAll),
            Codec.BOOL.fieldOf("clickable_coordinates").orElse(true).forGetter(MessageConfig::isClickableCoordinates),
            Codec.BOOL.fieldOf("allow_teleport").orElse(false).forGetter(MessageConfig::isAllowTeleport),
            Codec.BOOL.fieldOf("announce_xaero_waypoints").orElse(true).forGetter(MessageConfig::isAnnounceXaeroWaypoints),
            Codec.BOOL.fieldOf("announce_journeymap_waypoints").orElse(true).forGetter(MessageConfig::isAnnounceJourneyMapWaypoints)
    ).apply(inst, MessageConfig::new));

    private final boolean announceSpawn;
    private final boolean announceCoordinates;
    private final boolean announceCompletion;
    private final boolean announceToAll;
    private final boolean clickableCoordinates;
    /**
     * The only switch that is off by default, both in the codec and in defaultInstance.
     */
    private final boolean allowTeleport;
    private final boolean announceXaeroWaypoints;
    private final boolean announceJourneyMapWaypoints;

    public MessageConfig(boolean announceSpawn, boolean announceCoordinates, boolean announceCompletion,
                         boolean announceToAll, boolean clickableCoordinates, boolean allowTeleport,
                         boolean announceXaeroWaypoints, boolean announceJourneyMapWaypoints) {
        this.announceSpawn = announceSpawn;
        this.announceCoordinates = announceCoordinates;
        this.announceCompletion = announceCompletion;
        this.announceToAll = announceToAll;
        this.clickableCoordinates = clickableCoordinates;
        this.allowTeleport = allowTeleport;
        this.announceXaeroWaypoints = announceXaeroWaypoints;
        this.announceJourneyMapWaypoints = announceJourneyMapWaypoints;
    }

    public boolean isAnnounceSpawn() { return announceSpawn; }
    public boolean isAnnounceCoordinates() { return announceCoordinates; }
    public boolean isAnnounceCompletion() { return announceCompletion; }
    public boolean isAnnounceToAll() { return announceToAll; }
    public boolean isClickableCoordinates() { return clickableCoordinates; }
    public boolean isAllowTeleport() { return allowTeleport; }
    public boolean isAnnounceXaeroWaypoints() { return announceXaeroWaypoints; }
    public boolean isAnnounceJourneyMapWaypoints() { return announceJourneyMapWaypoints; }

    /**
     * Arguments follow the constructor order: every switch is true except allowTeleport, the
     * sixth, which is false.
     */
    public static MessageConfig defaultInstance() {
        return new MessageConfig(true, true, true, true, true, false, true, true);
    }
}
