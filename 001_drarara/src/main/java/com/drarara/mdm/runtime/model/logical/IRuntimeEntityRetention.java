/*
 * Read-only retention settings for one entity: type, time unit, duration, plus the entity's
 * logical and physical names.
 */
package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;

public interface IRuntimeEntityRetention extends Serializable {
    RetentionType getType();

    RetentionTimeUnit getUnit();

    Integer getDuration();

    String getEntityName();

    boolean isEntitySDPK();

    String getEntityPhysicalName();
}
