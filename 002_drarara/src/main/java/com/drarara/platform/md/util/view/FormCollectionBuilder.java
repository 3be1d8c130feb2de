package com.drarara.platform.md.util.view;

import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.md.domain.model.CollectionView;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.FormCollection;
import com.drarara.platform.md.domain.model.Reference;
import com.drarara.platform.md.util.ModelNamingRules;

/**
 * Edits a collection of a form (the records reached from the form's record through a one-to-many
 * path) the way the form designer does: setting the path also picks the collection view of the
 * records reached and, unless the collection has a label of its own, its label.
 */
public class FormCollectionBuilder {

	private final FormCollection mCollection;
	private final SemQLParser mSemQLParser;

	/**
	 * @param pCollection the collection to edit
	 * @param pSemQLParser the parser of the SemQL of the form's entity, which checks the paths
	 */
	public FormCollectionBuilder(final FormCollection pCollection, final SemQLParser pSemQLParser) {
		mCollection = pCollection;
		mSemQLParser = pSemQLParser;
	}

	/**
	 * @return the collection being edited
	 */
	public FormCollection build() {
		return mCollection;
	}

	/**
	 * Sets the label: an empty label goes back to the label derived from the path.
	 */
	public FormCollectionBuilder label(final String pLabel) {
		if (pLabel == null || pLabel.trim().isEmpty()) {
			mCollection.setUseCustomLabel(false);
			mCollection.setLabel(derivedLabel(mCollection.getTransitionPath()));
		} else {
			mCollection.setUseCustomLabel(true);
			mCollection.setLabel(pLabel);
		}
		return this;
	}

	/**
	 * Sets the path to the records shown (the plural role name of a reference to the form's
	 * entity, e.g. "Contacts").
	 */
	public FormCollectionBuilder transitionPath(final String pPath) {
		mCollection.setTransitionPath(pPath);
		final Reference reference = findReference(pPath);
		if (reference != null && reference.getFromEntity() != null) {
			final CollectionView current = mCollection.getCollectionView();
			// A view that already shows the entity of the reference is kept, so a chosen view of
			// that entity survives a new path. Otherwise the default collection of that entity
			// replaces it.
			if (current == null || !reference.getFromEntity().equals(current.getEntity())) {
				mCollection.setCollectionView(reference.getFromEntity().getDefaultCollection());
			}
		}
		if (!mCollection.isUseCustomLabel()) {
			mCollection.setLabel(derivedLabel(pPath));
		}
		return this;
	}

	/**
	 * @return true when the path is a valid one-to-many path from the form's entity (always true
	 *         without a parser)
	 */
	public boolean isTransitionPathValid() {
		final String path = mCollection.getTransitionPath();
		if (path == null || path.trim().isEmpty()) {
			return false;
		}
		// Without a parser any non-blank path counts as valid.
		if (mSemQLParser == null) {
			return true;
		}
		return mSemQLParser.parseManyPath(path).isOk();
	}

	/**
	 * @return the reference whose plural role (seen from the form's entity) is the first step of
	 *         the path, or null
	 */
	private Reference findReference(final String pPath) {
		final Entity entity = mCollection.getForm() == null ? null : mCollection.getForm().getEntity();
		if (entity == null || pPath == null) {
			return null;
		}
		// Only the first step is matched: for "Contacts.Addresses" only "Contacts" is looked up.
		final String step = pPath.trim().split("\\.")[0]; //$NON-NLS-1$
		// The search walks up through the parent entities, so references to an ancestor also
		// count. The first match wins, starting with the form's own entity.
		for (Entity current = entity; current != null; current = current.getParentEntity()) {
			for (final Reference reference : current.getUsedInReferencesTos()) {
				if (step.equals(reference.getFromRoleName())) {
					return reference;
				}
			}
		}
		return null;
	}

	private String derivedLabel(final String pPath) {
		final Reference reference = findReference(pPath);
		if (reference != null) {
			// The label comes from the plural role label, then the role name, then the path
			// itself, then the collection's name.
			if (reference.getFromRolePluralLabel() != null) {
				return reference.getFromRolePluralLabel();
			}
			if (reference.getFromRoleName() != null) {
				return ModelNamingRules.getLabelFromName(reference.getFromRoleName());
			}
		}
		if (pPath != null && !pPath.trim().isEmpty()) {
			return ModelNamingRules.getLabelFromName(pPath.trim());
		}
		return mCollection.getName() == null ? null : ModelNamingRules.getLabelFromName(mCollection.getName());
	}
}
