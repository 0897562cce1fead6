/*
 * Holds the reward settings from the "rewards" section: an enabled switch, an experience amount
 * that defaults to 500, and a list of item stacks decoded with Minecraft's ItemStack codec.
 */
package cobblemon.outbreaks.config;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class RewardConfig {
    /**
     * A missing items key decodes to Collections.emptyList(), which is immutable. getItems returns
     * the stored list itself, so adding to it in that case throws UnsupportedOperationException.
     */
    public static final Codec<RewardConfig> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.BOOL.fieldOf("enabled").orElse(true).forGetter(RewardConfig::isEnabled),
            Codec.INT.fieldOf("exp_orbs").orElse(500).forGetter(RewardConfig::getExpOrbs),
            ItemStack.CODEC.listOf().fieldOf("items").orElse(Collections.emptyList()).forGetter(RewardConfig::getItems)
    ).apply(inst, RewardConfig::new));

    private final boolean enabled;
    private final int expOrbs;
    private final List<ItemStack> items;

    public RewardConfig(boolean enabled, int expOrbs, List<ItemStack> items) {
        this.enabled = enabled;
        this.expOrbs = expOrbs;
        this.items = items;
    }

    public boolean isEnabled() { return enabled; }
    public int getExpOrbs() { return expOrbs; }
    public List<ItemStack> getItems() { return items; }

    public static RewardConfig defaultInstance() {
        return new RewardConfig(true, 500, Collections.emptyList());
    }
}
