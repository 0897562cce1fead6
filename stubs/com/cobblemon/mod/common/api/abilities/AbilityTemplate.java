// Stand-in for Cobblemon: an ability by name.
package com.cobblemon.mod.common.api.abilities;

import com.cobblemon.mod.common.api.Priority;

public class AbilityTemplate {
    private final String name;

    public AbilityTemplate(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Ignores forced and priority, which Cobblemon's Ability keeps.
     */
    public Ability create(boolean forced, Priority priority) {
        return new Ability(this);
    }
}
