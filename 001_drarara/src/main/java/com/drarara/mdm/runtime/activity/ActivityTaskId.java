/*
 * A serializable value object for task instances whose equality, hash code and text derive from
 * the non-null UUID alone.
 */
package com.drarara.mdm.runtime.activity;

import java.io.Serializable;
import java.util.UUID;

/**
 * Identifies a human workflow activity task instance by its UUID.
 */
public final class ActivityTaskId implements Serializable {

    private static final long serialVersionUID = 1L;

    private final UUID mUUID;

    public ActivityTaskId(UUID pUUID) {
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
        // An ActivityId holding the same UUID is not equal to this id, since the instanceof test
        // keeps the two id kinds apart.
        return pObj instanceof ActivityTaskId && mUUID.equals(((ActivityTaskId) pObj).mUUID);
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
