package com.drarara.platform.md.core.modeledition;

import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.ModelEdition;

import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * The life cycle of the model editions: a root model is created with its root branch and first
 * edition; an open edition is validated, closed and followed by a new open edition; a branch
 * starts from a closed edition; closed editions and whole models are deleted.
 */
public interface IModelEditionMgr {

	/**
	 * Creates a root model, its root branch and its first, open, edition, with an empty model.
	 */
	ModelEdition createRootModelEdition(String pModelName, String pModelLabel, String pModelDescription, String pBranchName,
			String pBranchLabel, String pBranchDescription, String pUser);

	/**
	 * Validates an open edition, closes it with the given comment and creates the next edition of
	 * its branch, open, with a copy of its model.
	 *
	 * @throws ModelValidationException when the validation finds errors; nothing is changed then
	 */
	ModelEdition validateCloseAndCreateNewModelEdition(IDValue pModelEditionID, String pUser, String pComment,
			ISemProgressMonitor pMonitor) throws ModelValidationException;

	/**
	 * Creates a branch from a closed edition, with a first, open, edition holding a copy of its
	 * model.
	 */
	ModelEdition createModelBranch(IDValue pModelEditionID, String pUser, String pBranchName, String pBranchLabel,
			String pBranchDescription);

	/**
	 * @return for each edition that cannot be deleted, why
	 */
	Map<ModelEdition, Collection<ModelEditionStateException>> ensureDeletable(Collection<IDValue> pModelEditionIDs);

	/**
	 * Deletes a closed edition and its model.
	 *
	 * @return the number of objects deleted, empty when the edition was already gone
	 */
	Optional<Long> deleteClosedModelEdition(IDValue pModelEditionID, Locale pLocale);

	/**
	 * @return the data locations that deploy editions of a root model
	 */
	Collection<DataLocation> getReferencingDataLocations(IDValue pRootModelID);

	/**
	 * Deletes a root model, its branches, their editions and their models.
	 *
	 * @throws ModelEditionStateException when a data location deploys the model
	 */
	void deleteModel(IDValue pRootModelID, Locale pLocale);

	/**
	 * @return the service that exports and imports the translations of the labels of an edition
	 */
	TranslationBundlesService createTranslationBundlesService(IDValue pModelEditionID, String pUser);
}
