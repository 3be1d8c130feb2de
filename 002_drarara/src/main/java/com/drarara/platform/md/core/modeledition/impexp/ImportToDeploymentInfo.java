package com.drarara.platform.md.core.modeledition.impexp;

import com.drarara.platform.md.i18n.Messages;
import com.drarara.platform.repository.domain.repository.ModelEdition;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * What importing an exported edition into a deployment repository would do: create its root model
 * and branch or not, skip editions of the branch or not, and whether it can be imported at all.
 */
public class ImportToDeploymentInfo {

	private final ModelEdition mExportedModelEdition;
	private final boolean mTargetRootModelExisting;
	private final boolean mTargetModelBranchExisting;
	private final ModelEdition mTargetBranchLatestEdition;
	private final List<Long> mSkippedSourceEditions;
	private final String mCannotImportKey;
	private final Object[] mCannotImportArguments;

	ImportToDeploymentInfo(final ModelEdition pExportedModelEdition, final boolean pTargetRootModelExisting,
			final boolean pTargetModelBranchExisting, final ModelEdition pTargetBranchLatestEdition,
			final List<Long> pSkippedSourceEditions, final String pCannotImportKey, final Object... pCannotImportArguments) {
		mExportedModelEdition = pExportedModelEdition;
		mTargetRootModelExisting = pTargetRootModelExisting;
		mTargetModelBranchExisting = pTargetModelBranchExisting;
		mTargetBranchLatestEdition = pTargetBranchLatestEdition;
		// The list is wrapped in a read-only view, not copied, so later changes to the caller's
		// list show through the getter. A null list fails here with a NullPointerException.
		mSkippedSourceEditions = Collections.unmodifiableList(pSkippedSourceEditions);
		mCannotImportKey = pCannotImportKey;
		mCannotImportArguments = pCannotImportArguments;
	}

	/**
	 * @return true when the edition can be imported
	 */
	public boolean canImport() {
		// A null key is the only sign that the edition can be imported. The other fields are
		// filled either way, so read them only after checking this.
		return mCannotImportKey == null;
	}

	/**
	 * @return why the edition cannot be imported, or null when it can
	 */
	public String getCannotImportMessage(final Locale pLocale) {
		// The arguments fill the placeholders of the keyed message. For example, the not-newer
		// case passes the exported and the latest edition display names.
		return mCannotImportKey == null ? null : Messages.getString(mCannotImportKey, pLocale, mCannotImportArguments);
	}

	/**
	 * @return the exported edition (not a saved object)
	 */
	public ModelEdition getExportedModelEdition() {
		return mExportedModelEdition;
	}

	public boolean isTargetRootModelExisting() {
		return mTargetRootModelExisting;
	}

	public boolean isTargetModelBranchExisting() {
		return mTargetModelBranchExisting;
	}

	/**
	 * @return the latest edition of the target branch, or null when it has none
	 */
	public ModelEdition getTargetBranchLatestEdition() {
		return mTargetBranchLatestEdition;
	}

	/**
	 * @return the numbers of the editions of the source branch between the latest of the target
	 *         branch and the exported one, which the deployment repository will not hold
	 */
	public List<Long> getSkippedSourceEditions() {
		return mSkippedSourceEditions;
	}
}
