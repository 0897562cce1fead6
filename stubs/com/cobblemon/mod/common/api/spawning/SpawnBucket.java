// Stand-in for Cobblemon: a spawn rarity bucket, such as "common" or "rare".
package com.cobblemon.mod.common.api.spawning;

public class SpawnBucket {
    private final String name;

    public SpawnBucket(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
