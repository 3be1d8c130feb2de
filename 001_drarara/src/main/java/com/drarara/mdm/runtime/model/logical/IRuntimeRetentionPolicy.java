/*
 * Runtime form of a retention policy, as returned by IRetentionPolicy.asRuntime, holding only
 * per-entity retentions.
 */
package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;
import java.util.List;

public interface IRuntimeRetentionPolicy extends Serializable {
    List<IRuntimeEntityRetention> getEntityRetentions();
}
