// Stand-in for Mojang's serialization library: the JSON format that codecs read and write.
package com.mojang.serialization;

public final class JsonOps {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }
}
