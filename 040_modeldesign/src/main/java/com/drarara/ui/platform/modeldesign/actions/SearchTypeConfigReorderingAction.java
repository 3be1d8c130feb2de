/*
 * Reorders search type configurations within their owner by reading and writing each config's
 * posInParent. The generic moving logic is inherited from AbstractReorderingAction, and this class
 * provides the position accessors and the sibling collection. getAcceptedClasses and
 * getAllSubjects cover the same five config types. For each type, getAllSubjects goes to the
 * owning object to get that owner's list of configs of the same kind.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.AbstractSearchTypeConfig;
import com.drarara.platform.md.domain.model.BusinessEntitySearchTypeConfig;
import com.drarara.platform.md.domain.model.DupsCheckoutSearchTypeConfig;
import com.drarara.platform.md.domain.model.FormCollectionSearchTypeConfig;
import com.drarara.platform.md.domain.model.ManyToManyPickerSearchTypeConfig;
import com.drarara.platform.md.domain.model.ReferencePickerSearchTypeConfig;
import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

import java.util.Collection;

/**
 * Search type configuration priority reordering action. Apply to all search
 * type configuration.
 * 
 *
 */
public abstract class SearchTypeConfigReorderingAction extends AbstractReorderingAction<AbstractSearchTypeConfig> {

	/**
	 * Launch a reordering action.
	 * 
	 * @param moveType
	 *            type of reordering
	 */
	public SearchTypeConfigReorderingAction(MoveType moveType) {
		super(moveType);
	}

	/**
	 * All accepted classes.
	 * 
	 * @return accepted class.
	 */
	public Class<?>[] getAcceptedClasses() {
		// Exactly the five subtypes that getAllSubjects can resolve to a sibling collection.
		return new Class[] { ManyToManyPickerSearchTypeConfig.class, DupsCheckoutSearchTypeConfig.class,
				ReferencePickerSearchTypeConfig.class, BusinessEntitySearchTypeConfig.class,
				FormCollectionSearchTypeConfig.class };
	}

	@Override
	protected int getSubjectPosition(AbstractSearchTypeConfig subject) {
		return subject.getPosInParent();
	}

	@Override
	protected void setSubjectPosition(AbstractSearchTypeConfig subject, int newPosition) {
		subject.setPosInParent(newPosition);
	}

	/**
	 * Returns the configs that share the moving config's owner, which is the set whose positions
	 * get rearranged. Any other subtype throws IllegalStateException, naming its class.
	 */
	@Override
	protected Collection<? extends AbstractSearchTypeConfig> getAllSubjects(AbstractSearchTypeConfig subjectToMove) {
		if (subjectToMove instanceof ManyToManyPickerSearchTypeConfig) {
			return ((ManyToManyPickerSearchTypeConfig) subjectToMove).getCollectionStep()
					.getManyToManyPickerSearchTypeConfigs();
		} else if (subjectToMove instanceof ReferencePickerSearchTypeConfig) {
			return ((ReferencePickerSearchTypeConfig) subjectToMove).getReferenceFormFieldConfig()
					.getReferencePickerSearchTypeConfigs();
		} else if (subjectToMove instanceof DupsCheckoutSearchTypeConfig) {
			return ((DupsCheckoutSearchTypeConfig) subjectToMove).getDupsManager().getCheckoutSearchConfigs();
		} else if (subjectToMove instanceof BusinessEntitySearchTypeConfig) {
			return ((BusinessEntitySearchTypeConfig) subjectToMove).getBOViewEntity()
					.getBusinessEntitySearchConfigs();
		} else if (subjectToMove instanceof FormCollectionSearchTypeConfig) {
			return ((FormCollectionSearchTypeConfig) subjectToMove).getFormCollection()
					.getFormCollectionSearchConfigs();
		} else {
			throw new IllegalStateException("Not implemented for :" + subjectToMove.getClass());
		}
	}
}
