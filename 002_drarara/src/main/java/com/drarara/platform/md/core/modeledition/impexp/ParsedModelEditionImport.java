package com.drarara.platform.md.core.modeledition.impexp;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.repository.domain.repository.ModelBranch;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEditionStatus;
import com.drarara.platform.repository.domain.repository.RootModel;

/**
 * A model edition export read from a file, ready to be imported. Its repository description
 * (root model, branch, edition) is shown as repository objects that are never saved.
 */
public class ParsedModelEditionImport {

	private final ModelEditionArchive mArchive;
	private final ModelEdition mModelEdition;

	/**
	 * @param pArchive the content of the export
	 * @param pScratchUnit a repository work unit that is never persisted, to hold the description
	 */
	ParsedModelEditionImport(final ModelEditionArchive pArchive, final IWorkUnit pScratchUnit) {
		mArchive = pArchive;
		// The root model, branch and edition are created in the scratch unit's object manager,
		// each added under its parent. This lets the edition returned by getModelEdition reach its
		// branch and root model.
		final RootModel rootModel = new RootModel(pScratchUnit.getObjMgr());
		rootModel.setName(pArchive.mRootModelName);
		rootModel.setLabel(pArchive.mRootModelLabel);
		rootModel.setDescription(pArchive.mRootModelDescription);
		final ModelBranch branch = rootModel.addModelBranch();
		branch.setBranchID(pArchive.mBranchID);
		branch.setName(pArchive.mBranchName);
		branch.setLabel(pArchive.mBranchLabel);
		branch.setDescription(pArchive.mBranchDescription);
		mModelEdition = branch.addModelEdition();
		mModelEdition.setEditionID(pArchive.mEditionID);
		mModelEdition.setDescription(pArchive.mEditionDescription);
		// The edition is always described as CLOSED, whatever the export held.
		mModelEdition.setStatus(ModelEditionStatus.CLOSED);
	}

	/**
	 * @return the exported edition, with its branch and root model (not saved objects)
	 */
	public ModelEdition getModelEdition() {
		return mModelEdition;
	}

	/**
	 * @return the version of the runtime API of the platform that exported the edition
	 */
	public String getRuntimeAPIVersion() {
		return mArchive.mRuntimeAPIVersion;
	}

	/**
	 * @return the version of the platform that exported the edition
	 */
	public String getBuildVersion() {
		return mArchive.mBuildVersion;
	}

	/**
	 * @return the number of objects of the exported model
	 */
	public int getObjectCount() {
		return mArchive.getObjectCount();
	}

	/**
	 * Package access only: code outside this package sees just the description and the version and
	 * count getters.
	 */
	ModelEditionArchive getArchive() {
		return mArchive;
	}
}
