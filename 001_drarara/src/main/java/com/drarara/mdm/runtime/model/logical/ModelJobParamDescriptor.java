/*
 * Describes typed job parameters that arrive as strings. Each descriptor pairs a name with a
 * non-null default and a RetentionPolicy, and turns a raw string into its type through
 * convertValue, which ModelJobParams calls after looking the name up in its map. Booleans are
 * parsed from 1/0/true/false and strings are passed through unchanged. Fixed parameters are public
 * constants, per-entity ones are built on demand from a name suffix, and
 * allJobParameterDescriptors gathers all of them for a list of entities into a map keyed by name.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;

import java.util.List;

public abstract class ModelJobParamDescriptor<T> {

	private final String parameterName;
	private final T defaultValue;
	private final RetentionPolicy retentionPolicy;

	public static class BooleanModelJobParamDescriptor extends ModelJobParamDescriptor<Boolean> {

		/**
		 * Private, so instances come only from the constants and factory methods of the enclosing
		 * class.
		 */
		private BooleanModelJobParamDescriptor(String parameterName,
				boolean defaultValue, RetentionPolicy retentionPolicy) {
			super(parameterName, defaultValue, retentionPolicy);
		}

		@Override
		protected Boolean convertNonNullValue(String nonNullStringValue) {
			// Case is ignored for the words but digits must match exactly: "TRUE" and "1" give
			// true, while "yes", " true" or "2" fall through to the default.
			if (nonNullStringValue.equals("1")
					|| nonNullStringValue.toLowerCase().equals("true")) {
				return true;
			}

			if (nonNullStringValue.equals("0")
					|| nonNullStringValue.toLowerCase().equals("false")) {
				return false;
			}

			// Unrecognised text yields the default rather than an error, and since the default is
			// non-null the result is never null.
			return getDefaultValue();
		}

	}

	public static class StringModelJobParamDescriptor extends ModelJobParamDescriptor<String> {

		private StringModelJobParamDescriptor(String parameterName,
				String defaultValue, RetentionPolicy retentionPolicy) {
			super(parameterName, defaultValue, retentionPolicy);
		}

		@Override
		protected String convertNonNullValue(String nonNullStringValue) {
			// Strings are used verbatim, so an empty string stays empty and does not fall back to
			// the default.
			return nonNullStringValue;
		}

	}

	public static enum RetentionPolicy {
		GENERATION, EXECUTION
	}

	/**
	 * Package-private, so only this package can subclass. Every argument goes through
	 * checkNotNull, so getDefaultValue never returns null and a Boolean result can be unboxed
	 * without a NullPointerException.
	 */
	ModelJobParamDescriptor(String parameterName, T defaultValue, RetentionPolicy retentionPolicy) {
		this.parameterName = Preconditions.checkNotNull(parameterName);
		this.defaultValue = Preconditions.checkNotNull(defaultValue);
		this.retentionPolicy = Preconditions.checkNotNull(retentionPolicy);
	}

	public String getParameterName() {
		return parameterName;
	}

	public T getDefaultValue() {
		return defaultValue;
	}

	/**
	 * A missing parameter (null) gets the default without reaching the subclass, so
	 * convertNonNullValue never sees null; final keeps this handling from being overridden.
	 */
	protected final T convertValue(String stringValue) {
		if (stringValue == null) {
			return defaultValue;
		}
		return convertNonNullValue(stringValue);
	}

	protected abstract T convertNonNullValue(String nonNullStringValue);

	public RetentionPolicy getRetentionPolicy() {
		return retentionPolicy;
	}

	@Override
	public String toString() {
		return parameterName;
	}

	/**
	 * Hash and equality cover name, default and retention policy, so separately built descriptors
	 * with the same three values act as the same set or map key.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((defaultValue == null) ? 0 : defaultValue.hashCode());
		result = prime * result + ((parameterName == null) ? 0 : parameterName.hashCode());
		result = prime * result + ((retentionPolicy == null) ? 0 : retentionPolicy.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ModelJobParamDescriptor other = (ModelJobParamDescriptor) obj;
		if (defaultValue == null) {
			if (other.defaultValue != null) {
				return false;
			}
		} else if (!defaultValue.equals(other.defaultValue)) {
			return false;
		}
		if (parameterName == null) {
			if (other.parameterName != null) {
				return false;
			}
		} else if (!parameterName.equals(other.parameterName)) {
			return false;
		}
		if (retentionPolicy != other.retentionPolicy) {
			return false;
		}
		return true;
	}

	public static final BooleanModelJobParamDescriptor PARAM_RECYCLE_ERRORS = new BooleanModelJobParamDescriptor(
			"PARAM_RECYCLE_ERRORS", false, RetentionPolicy.EXECUTION);

	public static final BooleanModelJobParamDescriptor PARAM_ANALYZE_STATS = new BooleanModelJobParamDescriptor(
			"PARAM_ANALYZE_STATS", true, RetentionPolicy.EXECUTION);

	public static final BooleanModelJobParamDescriptor PARAM_AGGREGATE_JOB_ENRICHERS = new BooleanModelJobParamDescriptor(
			"PARAM_AGGREGATE_JOB_ENRICHERS", false, RetentionPolicy.GENERATION);

	public static final BooleanModelJobParamDescriptor PARAM_AGGREGATE_JOB_PLUGIN_ENRICHERS = new BooleanModelJobParamDescriptor(
			"PARAM_AGGREGATE_JOB_PLUGIN_ENRICHERS", false, RetentionPolicy.GENERATION);

	/**
	 * Returns a new descriptor on each call, named from the prefix plus the entity name:
	 * "Customer" gives PARAM_AGGREGATE_ENTITY_ENRICHERS_Customer, default false. Because of
	 * equals, repeated calls are interchangeable.
	 */
	public static BooleanModelJobParamDescriptor paramAggregateEntityEnrichers(String entityName) {
		Preconditions.checkNotNull(entityName);
		return new BooleanModelJobParamDescriptor("PARAM_AGGREGATE_ENTITY_ENRICHERS_" + entityName, false, RetentionPolicy.GENERATION);
	}

	/**
	 * The PLUGIN_ prefix differs right after ENTITY_, so its names never collide with those of
	 * paramAggregateEntityEnrichers.
	 */
	public static BooleanModelJobParamDescriptor paramAggregateEntityPluginEnrichers(String entityName) {
		Preconditions.checkNotNull(entityName);
		return new BooleanModelJobParamDescriptor("PARAM_AGGREGATE_ENTITY_PLUGIN_ENRICHERS_" + entityName, false, RetentionPolicy.GENERATION);
	}

	public static final BooleanModelJobParamDescriptor PARAM_APPLY_DUPSMGMT_DECISION = new BooleanModelJobParamDescriptor("PARAM_APPLY_DUPSMGMT_DECISION", true,
			RetentionPolicy.GENERATION);

	public static final BooleanModelJobParamDescriptor PARAM_COMPUTE_SYSTEM_MATCHES = new BooleanModelJobParamDescriptor("PARAM_COMPUTE_SYSTEM_MATCHES", true,
			RetentionPolicy.GENERATION);

	public static final BooleanModelJobParamDescriptor PARAM_INTEGRATE_BY_PHASE = new BooleanModelJobParamDescriptor("PARAM_INTEGRATE_BY_PHASE", true,
			RetentionPolicy.GENERATION);

	public static final BooleanModelJobParamDescriptor PARAM_CLEAN_XG_TABLE = new BooleanModelJobParamDescriptor("PARAM_CLEAN_XG_TABLE", true,
			RetentionPolicy.GENERATION);

	public static final StringModelJobParamDescriptor PARAM_CUSTOM_GATHER_STATS = new StringModelJobParamDescriptor("PARAM_CUSTOM_GATHER_STATS", "[]",
			RetentionPolicy.GENERATION);

	public static final StringModelJobParamDescriptor PARAM_SQL_HOOKS = new StringModelJobParamDescriptor("PARAM_SQL_HOOKS", "{}",
			RetentionPolicy.GENERATION);

	public static final StringModelJobParamDescriptor PARAM_INTEGRATION_ENTITY_GROUPS = new StringModelJobParamDescriptor("PARAM_INTEGRATION_ENTITY_GROUPS", "[]",
			RetentionPolicy.GENERATION);

	public static final StringModelJobParamDescriptor PARAM_DATASOURCE_NAME_SUFFIX = new StringModelJobParamDescriptor("PARAM_DATASOURCE_NAME_SUFFIX", "",
			RetentionPolicy.EXECUTION);

	public static final StringModelJobParamDescriptor PARAM_CUSTOM_HINTS = new StringModelJobParamDescriptor("PARAM_CUSTOM_HINTS", "[]",
			RetentionPolicy.GENERATION);

	/**
	 * Adds all 13 constants plus two descriptors per entity, in insertion order. The ImmutableSet
	 * drops equal descriptors, so an entity name repeated in the list counts once.
	 * Maps.uniqueIndex keys each descriptor by name and keeps that order; it would throw
	 * IllegalArgumentException if unequal descriptors shared a name. With entities A and B: 5
	 * fixed, 4 per-entity, then 8 more, 17 in all. A null list or entity name fails with
	 * NullPointerException.
	 */
	public static ImmutableMap<String, ModelJobParamDescriptor<?>> allJobParameterDescriptors(List<IEntity> entities) {
		ImmutableSet.Builder<ModelJobParamDescriptor<?>> builder = ImmutableSet.builder();
		builder.add(PARAM_ANALYZE_STATS);
		builder.add(PARAM_CUSTOM_GATHER_STATS);
		builder.add(PARAM_RECYCLE_ERRORS);
		builder.add(PARAM_AGGREGATE_JOB_ENRICHERS);
		builder.add(PARAM_AGGREGATE_JOB_PLUGIN_ENRICHERS);

		for (IEntity entity : entities) {
			builder.add(paramAggregateEntityEnrichers(entity.getName()));
			builder.add(paramAggregateEntityPluginEnrichers(entity.getName()));
		}

		builder.add(PARAM_CUSTOM_HINTS);
		builder.add(PARAM_COMPUTE_SYSTEM_MATCHES);
		builder.add(PARAM_APPLY_DUPSMGMT_DECISION);
		builder.add(PARAM_CLEAN_XG_TABLE);

		builder.add(PARAM_DATASOURCE_NAME_SUFFIX);

		builder.add(PARAM_SQL_HOOKS);
		builder.add(PARAM_INTEGRATE_BY_PHASE);
		builder.add(PARAM_INTEGRATION_ENTITY_GROUPS);

		ImmutableSet<ModelJobParamDescriptor<?>> set = builder.build();
		return Maps.uniqueIndex(set, new Function<ModelJobParamDescriptor<?>, String>() {
			@Override
			public String apply(ModelJobParamDescriptor<?> modelMRJobParamDescriptor) {
				return modelMRJobParamDescriptor.getParameterName();
			}
		});
	}

}
