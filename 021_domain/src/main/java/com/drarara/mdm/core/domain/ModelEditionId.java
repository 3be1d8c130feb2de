/*
 * Identifies one edition within a model branch and converts it to and from the text form "name
 * [branch.edition]"; fromModelEditionQualifiedName parses the same layout that
 * modelEditionQualifiedName writes, and toString reuses that writer.
 */
package com.drarara.mdm.core.domain;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;

import java.util.List;

@AutoValue
public abstract class ModelEditionId {

	public abstract ModelBranchId modelBranchId();

	public abstract long editionNumber();

	public ModelName modelName() {
		return modelBranchId().modelName();
	}

	public static ModelEditionId create(final ModelBranchId dataBranchId, final long editionNumber) {
		return new AutoValue_ModelEditionId(dataBranchId, editionNumber);
	}

	/**
	 * Builds a fresh ModelName and branch id from raw parts before delegating to the two-argument
	 * factory.
	 */
	public static ModelEditionId create(final String modelName, final long branchNumber, final long editionNumber) {
		return create(ModelBranchId.create(ModelName.valueOf(modelName), branchNumber), editionNumber);
	}

	@Override
	public String toString() {
		return modelEditionQualifiedName();
	}

	public String modelEditionQualifiedName() {
		// For model "Sales", branch 3 and edition 7 this gives "Sales [3.7]".
		return modelName().nameString() + " [" + modelBranchId().branchNumber() + "." + editionNumber() + "]";
	}

	public static final ModelEditionId fromModelEditionQualifiedName(String modelEditionQualifiedName) {
		Preconditions.checkNotNull(modelEditionQualifiedName);
		modelEditionQualifiedName = modelEditionQualifiedName.trim();
		// Uses the last brackets, so a model name may itself contain brackets; the closing bracket
		// must be the final character after trimming, so trailing text as in "Sales [3.7] x" is
		// rejected.
		final int numberStart = modelEditionQualifiedName.lastIndexOf("[");
		final int numberEnd = modelEditionQualifiedName.lastIndexOf("]");
		if (numberStart == -1 || numberEnd != modelEditionQualifiedName.length() - 1) {
			throw new IllegalArgumentException("invalid modelEditionName format " + modelEditionQualifiedName);
		}
		// Tracing "Sales [3.7]": the opening bracket is at index 6, so the name is "Sales" and the
		// numbers text is "3.7"; an empty name before the bracket is accepted here.
		final String modelName = modelEditionQualifiedName.substring(0, numberStart).trim();

		final String numbers = modelEditionQualifiedName.substring(numberStart + 1, numberEnd);
		final List<String> list = Splitter.on(".").splitToList(numbers);
		// Exactly one dot is required, so "[3]" and "[3.7.1]" both fail here.
		if (list.size() != 2) {
			throw new IllegalArgumentException("invalid modelEditionName format " + modelEditionQualifiedName);
		}

		final long editionNumber;
		final long branchNumber;

		// same order as modelEditionQualifiedName(): "[branch.edition]"
		try {
			branchNumber = Long.parseLong(list.get(0));
			editionNumber = Long.parseLong(list.get(1));
		} catch (final NumberFormatException e) {
			throw new IllegalArgumentException("invalid modelEditionName format " + modelEditionQualifiedName, e);
		}

		return create(ModelBranchId.create(ModelName.valueOf(modelName), branchNumber), editionNumber);
	}

	public long branchNumber() {
		return modelBranchId().branchNumber();
	}

}
