/*
 * Holds the settings for where outbreaks are placed: a selection mode, a distance band, a height
 * search mode, fixed X, Y and Z coordinates, and a Y range. CODEC decodes each key with a fallback
 * and builds the object through the constructor. The same fallbacks appear in defaultInstance. No
 * cross-field checks are made here, so min_distance above max_distance, or min_y above max_y, pass
 * through to callers as written.
 */
package cobblemon.outbreaks.config;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

public final class LocationConfig {

    /**
     * The codec lists fixed_x, fixed_z and fixed_y in that order, with Y after Z, matching the
     * constructor. Reordering either list would swap the Y and Z values silently, since both are
     * plain ints.
     */
    public static final Codec<LocationConfig> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        SelectionMode.CODEC.fieldOf("selection_mode").orElse(SelectionMode.NEAR_RANDOM_PLAYER)
            .forGetter(LocationConfig::getSelectionMode),
        Codec.INT.fieldOf("min_distance").orElse(64).forGetter(LocationConfig::getMinDistance),
        Codec.INT.fieldOf("max_distance").orElse(128).forGetter(LocationConfig::getMaxDistance),
        HeightSearchMode.CODEC.fieldOf("height_search_mode").orElse(HeightSearchMode.SURFACE)
            .forGetter(LocationConfig::getHeightSearchMode),
        Codec.INT.fieldOf("fixed_x").orElse(0).forGetter(LocationConfig::getFixedX),
        Codec.INT.fieldOf("fixed_z").orElse(0).forGetter(LocationConfig::getFixedZ),
        Codec.INT.fieldOf("fixed_y").orElse(64).forGetter(LocationConfig::getFixedY),
        Codec.INT.fieldOf("min_y").orElse(-64).forGetter(LocationConfig::getMinY),
        Codec.INT.fieldOf("max_y").orElse(320).forGetter(LocationConfig::getMaxY)
    ).apply(instance, LocationConfig::new));

    private final SelectionMode selectionMode;
    /**
     * The defaults are 64 for the minimum and 128 for the maximum. Both are plain ints with no
     * check that the minimum stays at or below the maximum.
     */
    private final int minDistance;
    private final int maxDistance;
    private final HeightSearchMode heightSearchMode;
    /**
     * The defaults are 0 for X and Z and 64 for Y. These are stored as given, with no check
     * against the Y range below.
     */
    private final int fixedX;
    private final int fixedZ;
    private final int fixedY;
    /**
     * The Y range defaults to -64 through 320.
     */
    private final int minY;
    private final int maxY;

    public LocationConfig(
        SelectionMode selectionMode,
        int minDistance,
        int maxDistance,
        HeightSearchMode heightSearchMode,
        int fixedX,
        int fixedZ,
        int fixedY,
        int minY,
        int maxY
    ) {
        this.selectionMode = selectionMode;
        this.minDistance = minDistance;
        this.maxDistance = maxDistance;
        this.heightSearchMode = heightSearchMode;
        this.fixedX = fixedX;
        this.fixedZ = fixedZ;
        this.fixedY = fixedY;
        this.minY = minY;
        this.maxY = maxY;
    }

    public SelectionMode getSelectionMode() {
        return selectionMode;
    }

    public int getMinDistance() {
        return minDistance;
    }

    public int getMaxDistance() {
        return maxDistance;
    }

    public HeightSearchMode getHeightSearchMode() {
        return heightSearchMode;
    }

    public int getFixedX() {
        return fixedX;
    }

    public int getFixedZ() {
        return fixedZ;
    }

    public int getFixedY() {
        return fixedY;
    }

    public int getMinY() {
        return minY;
    }

    public int getMaxY() {
        return maxY;
    }

    /**
     * Mirrors the codec fallbacks in constructor order: the mode, the two distances, the height
     * mode, then X 0, Z 0, Y 64, and the Y range -64 to 320.
     */
    public static LocationConfig defaultInstance() {
        return new LocationConfig(
            SelectionMode.NEAR_RANDOM_PLAYER,
            64,
            128,
            HeightSearchMode.SURFACE,
            0,
            0,
            64,
            -64,
            320
        );
    }

    /**
     * Each constant decodes from its lowercase name, for example "near_random_player". An unknown
     * name falls back to NEAR_RANDOM_PLAYER.
     */
    public enum SelectionMode implements StringRepresentable {
        NEAR_RANDOM_PLAYER,
        FIXED_LOCATIONS,
        RANDOM_CHUNK;

        public static final Codec<SelectionMode> CODEC = StringRepresentable.fromEnum(SelectionMode::values);

        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * Decodes from "surface", "random" or "fixed". Any other value falls back to SURFACE through
     * the codec's orElse.
     */
    public enum HeightSearchMode implements StringRepresentable {
        SURFACE,
        RANDOM,
        FIXED;

        public static final Codec<HeightSearchMode> CODEC = StringRepresentable.fromEnum(HeightSearchMode::values);

        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
