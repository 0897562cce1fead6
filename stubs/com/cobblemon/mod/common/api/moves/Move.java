// Stand-in for Cobblemon: a move a Pokémon knows.
package com.cobblemon.mod.common.api.moves;

public class Move {
    private final MoveTemplate template;

    public Move(MoveTemplate template) {
        this.template = template;
    }

    public String getName() {
        return template.getName();
    }
}
