package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;
import java.util.List;

/**
 * A named retention policy holding per-entity retentions, along with a default type, unit and
 * duration. Call asRuntime to get the runtime form.
 */
public interface IRetentionPolicy extends Serializable, IUniquelyNamed {
    /**
     * Type prefix for retention policies; its value becomes part of any name built from it.
     */
    public static final String RETENTION_POLICY_PREFIX = "RetentionPolicy";

    /**
     * retrieve the entity retention policies.
     * 
     * @return the entity retentions
     */
    List<IEntityRetention> getEntityRetentions();

    /**
     * Get description
     * 
     * @return the description
     */
    String getDescription();

    /**
     * retrieve type
     * 
     * @return the retention policy type
     */

    RetentionType getType();

    /**
     * retrieve unit
     * 
     * @return the time unit
     */
    RetentionTimeUnit getUnit();

    /**
     * retrieve duration
     * 
     * @return the integer duration
     */
    Integer getDuration();

    /**
     * Converts this logical retention policy into a runtime object used by the runtime.
     * 
     * @return the runtime retention policy.
     */
    IRuntimeRetentionPolicy asRuntime();
}
