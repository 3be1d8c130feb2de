/*
 * Identifies one numbered branch of a named model as an immutable value compared by both the name
 * and the number.
 */
package com.drarara.mdm.core.domain;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class ModelBranchId {

	public abstract ModelName modelName();

	public abstract long branchNumber();
	
	public static ModelBranchId create(final ModelName modelName, final long branchNumber) {
		return new AutoValue_ModelBranchId(modelName, branchNumber);
	}
	
	@Override
	public String toString() {
		// Renders as, for example, "Sales [3]".
		return modelName().nameString() + " [" + branchNumber() + "]";
	}
	
}
