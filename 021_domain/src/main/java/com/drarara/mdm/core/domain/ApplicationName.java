/*
 * Wraps an application name string in its own type; valueOf builds the AutoValue subclass, which
 * rejects null, and toString returns the bare string.
 */
package com.drarara.mdm.core.domain;

import com.google.auto.value.AutoValue;

/**
 * A typesafe class to hold an Application Name.
 */
@AutoValue
public abstract class ApplicationName {

    public abstract String nameString();

    public static ApplicationName valueOf(String nameString) {
        return new AutoValue_ApplicationName(nameString);
    }

    protected ApplicationName() {}

    @Override
    public final String toString() {
        return nameString();
    }

}
