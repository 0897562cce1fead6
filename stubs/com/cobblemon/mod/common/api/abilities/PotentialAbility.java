// Stand-in for Cobblemon: an ability a species may have.
package com.cobblemon.mod.common.api.abilities;

public class PotentialAbility {
    private final AbilityTemplate template;

    public PotentialAbility(AbilityTemplate template) {
        this.template = template;
    }

    public AbilityTemplate getTemplate() {
        return template;
    }
}
