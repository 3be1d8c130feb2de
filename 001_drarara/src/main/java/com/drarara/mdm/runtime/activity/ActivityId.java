/*
 * A serializable value object: equality, hash code and text all derive from the UUID alone, so ids
 * built from equal UUIDs are interchangeable as map keys.
 */
package com.drarara.mdm.runtime.activity;

import java.io.Serializable;
import java.util.UUID;

/**
 * Identifies a human workflow activity instance by its UUID.
 */
public final class ActivityId implements Serializable {

    private static final long serialVersionUID = 1L;

    private final UUID mUUID;

    public ActivityId(UUID pUUID) {
        // Rejecting null here lets equals, hashCode and toString use the UUID without checks.
        if (pUUID == null) {
            throw new IllegalArgumentException("UUID == null");
        }
        mUUID = pUUID;
    }

    public UUID getUUID() {
        return mUUID;
    }

    @Override
    public boolean equals(Object pObj) {
        return pObj instanceof ActivityId && mUUID.equals(((ActivityId) pObj).mUUID);
    }

    @Override
    public int hashCode() {
        return mUUID.hashCode();
    }

    @Override
    public String toString() {
        return mUUID.toString();
    }
}
