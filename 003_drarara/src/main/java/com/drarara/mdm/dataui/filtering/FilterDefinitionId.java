package com.drarara.mdm.dataui.filtering;

import java.io.Serializable;
import java.util.UUID;

/**
 * The identity of a {@link FilterDefinition}: each new id differs from every other one, and a
 * cloned definition keeps the id of its original.
 */
public final class FilterDefinitionId implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Set once per instance and never changed; equality, hashing and the string form rest on it
     * alone, and serialization carries it over.
     */
    private final UUID uuid = UUID.randomUUID();

    @Override
    public boolean equals(final Object obj) {
        return obj instanceof FilterDefinitionId && uuid.equals(((FilterDefinitionId) obj).uuid);
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }

    @Override
    public String toString() {
        return uuid.toString();
    }

}
