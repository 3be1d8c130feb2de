/*
 * Renumbers the table columns of the selected CollectionView in their sorted order and refreshes
 * each column's component properties from the registry, then runs the shared after-fix step. The
 * view is re-read from the action's work unit, so the changes go into that unit.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.CollectionView;
import com.drarara.platform.md.domain.model.TableColumn;
import com.drarara.platform.md.util.view.FieldConfigurer;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.ui.commons.mda.actions.AbstractFixAction;
import com.drarara.ui.commons.mda.actions.ModifyActionContext;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

import java.util.List;

public class FixCollectionAction extends AbstractFixAction {

	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class<?>[] { CollectionView.class };
	}

	@SuppressWarnings("resource")
	@Override
	public Object executeAction(ActionSelection actionSelection) {

		ModifyActionContext fixActionContext = getActionContext(actionSelection);
		IWorkUnit unit = fixActionContext.getWorkUnit();
		IDomainSubject firstElement = (IDomainSubject) actionSelection.getFirstElement();
		// Looking the view up by ID in the unit makes sure the edits apply to the unit's copy, not
		// to the selected object.
		CollectionView collectionView = unit.getObjectByID(CollectionView.class, firstElement.getIDValue());

		List<TableColumn> sortedColumns = collectionView.getSortedTableColumns();

		// Positions become 0..n-1 in sorted order. For example, columns at 0, 3 and 7 become 0, 1
		// and 2; an empty list changes nothing.
		for (int i = 0; i < sortedColumns.size(); i++) {
			sortedColumns.get(i).setPosInParent(i);
			// Each column's component properties are updated right after its position is set.
			FieldConfigurer.updateComponentProperties(CoreServicesLocator.instance().getComponentRegistryService(),
					sortedColumns.get(i));

		}

		performAfterFix(fixActionContext, collectionView);

		return null;
	}
}
