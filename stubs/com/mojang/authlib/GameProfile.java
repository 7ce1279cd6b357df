// Stand-in for com.mojang.authlib.GameProfile (authlib): a player's id and name, as a value.
package com.mojang.authlib;

import java.util.Objects;
import java.util.UUID;

public class GameProfile {
    private final UUID id;
    private final String name;

    public GameProfile(UUID id, String name) {
        // A whitespace-only name counts as given here; authlib treats it as blank and throws.
        if (id == null && (name == null || name.isEmpty())) throw new IllegalArgumentException("Name and ID cannot both be blank");
        this.id = id;
        this.name = name;
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        return o instanceof GameProfile p && Objects.equals(id, p.id) && Objects.equals(name, p.name);
    }

    @Override
    public int hashCode() {
        return 31 * (id == null ? 0 : id.hashCode()) + (name == null ? 0 : name.hashCode());
    }

    @Override
    public String toString() {
        return "GameProfile{id=" + id + ", name=" + name + "}";
    }
}
