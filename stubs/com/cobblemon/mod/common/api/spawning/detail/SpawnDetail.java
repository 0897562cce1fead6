// Stand-in for Cobblemon: one entry of a spawn pool, with its labels, biomes, bucket and weight.
package com.cobblemon.mod.common.api.spawning.detail;

import com.cobblemon.mod.common.api.spawning.SpawnBucket;

import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public abstract class SpawnDetail {
    private final List<String> labels;
    /**
     * Cobblemon's detail holds no such set; its biomes sit in spawn conditions.
     */
    private final Set<ResourceLocation> validBiomes;
    private final SpawnBucket bucket;
    private final float weight;

    protected SpawnDetail(List<String> labels, Set<ResourceLocation> validBiomes, SpawnBucket bucket, float weight) {
        this.labels = labels;
        this.validBiomes = validBiomes;
        this.bucket = bucket;
        this.weight = weight;
    }

    public List<String> getLabels() {
        return labels;
    }

    /** Empty: any biome. */
    public Set<ResourceLocation> getValidBiomes() {
        return validBiomes;
    }

    public SpawnBucket getBucket() {
        return bucket;
    }

    public float getWeight() {
        return weight;
    }
}
