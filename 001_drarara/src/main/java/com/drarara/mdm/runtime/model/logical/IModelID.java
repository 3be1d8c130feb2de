/*
 * Identifies a model by a UUID plus long branch and edition IDs.
 */
package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;
import java.util.UUID;

public interface IModelID extends Serializable {
	public UUID getModelUUID();
	public long getModelBranchID();
	public long getModelEditionID();
}
