package com.drarara.mdm.core.domain;

import com.google.auto.value.AutoValue;

import javax.annotation.Nonnull;

/**
 * Value Type for the name of a model Integration Job
 */
@AutoValue
public abstract class IntegrationJobName {

	public abstract String nameString();

	public static IntegrationJobName valueOf(@Nonnull String nameString) {
		return new AutoValue_IntegrationJobName(nameString);
	}
	
	@Override
	public final String toString() {
		return nameString();
	}

}
