/*
 * Duplicates the selected model objects, limited to nine top-level types such as views, forms,
 * workflows and queries. The selection is turned into class-and-ID pairs and given to an
 * ObjMgrCopier bound to the work unit's object manager and metamodel. Value processors are
 * registered on that copier for five properties before the copy runs. Enablement combines the
 * superclass check with membership in the accepted set.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.google.common.collect.ImmutableSet;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.copy.ManageDefaultValueProcessor;
import com.drarara.commons.mda.objmgr.copy.ObjMgrCopier;
import com.drarara.commons.mda.objmgr.copy.PosInParentValueProcessor;
import com.drarara.commons.mda.objmgr.copy.UniquePropInOwnerValueProcessor;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.collections.SetUtil;
import com.drarara.platform.md.domain.model.ActionSet;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.platform.md.domain.model.CollectionView;
import com.drarara.platform.md.domain.model.DatabaseView;
import com.drarara.platform.md.domain.model.Form;
import com.drarara.platform.md.domain.model.NamedQuery;
import com.drarara.platform.md.domain.model.SearchForm;
import com.drarara.platform.md.domain.model.Stepper;
import com.drarara.platform.md.domain.model.Workflow;
import com.drarara.ui.commons.mda.actions.AbstractDuplicateAction;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DuplicateObjectAction extends AbstractDuplicateAction {
	/**
	 * These are the only selected classes for which the action can be enabled; this set is checked
	 * in internalIsActionEnabled.
	 */
	private static final Set<Class<?>> ACCEPTED_CLASS = SetUtil.asSet(BusinessObjectView.class, SearchForm.class, Form.class,
			CollectionView.class, Workflow.class, NamedQuery.class, DatabaseView.class, Stepper.class, ActionSet.class);

	@Override
	public Class<?>[] getAcceptedClasses() {
		// Type filtering is not done here; internalIsActionEnabled applies ACCEPTED_CLASS instead.
		return null;
	}

	@Override
	public Object executeAction(ActionSelection actionSelection) {
		CopyActionContext copyActionContext = getActionContext(actionSelection);
		IWorkUnit unit = copyActionContext.getWorkUnit();
		List<ObjMgrCopier.CopyElement> elements = new ArrayList<ObjMgrCopier.CopyElement>();
		for (Object sel : actionSelection.getElements()) {
			// Each element must be an IDomainSubject; its runtime class and ID make up the copy
			// key.
			elements.add(new ObjMgrCopier.CopyElement(sel.getClass(), ((IDomainSubject) sel).getIDValue()));
		}
		ObjMgrCopier copier = new ObjMgrCopier(unit.getMetadataProvider().getMetaModel(), unit.getObjMgr());

		// Every processor must be registered before copy is called. Here the "name" processor
		// covers the same nine types as ACCEPTED_CLASS.
		copier.addValueCopyProcessor("name", ImmutableSet.of(SearchForm.class, Workflow.class, BusinessObjectView.class, Form.class,
				CollectionView.class, NamedQuery.class, DatabaseView.class, Stepper.class, ActionSet.class),
				new UniquePropInOwnerValueProcessor(unit));
		copier.addValueCopyProcessor("physicalName", ImmutableSet.of(DatabaseView.class), new UniquePropInOwnerValueProcessor(unit));
		// The "default" flag applies only to Form and CollectionView; ActionSet uses its own
		// "defaultActionSet" property.
		copier.addValueCopyProcessor("default", ImmutableSet.of(Form.class, CollectionView.class), new ManageDefaultValueProcessor());
		copier.addValueCopyProcessor("defaultActionSet", ImmutableSet.of(ActionSet.class),
				new ManageDefaultValueProcessor());
		copier.addValueCopyProcessor("posInFolder", ImmutableSet.of(BusinessObjectView.class), new PosInParentValueProcessor(unit));
		copier.copy(elements);
		performAfterCopy(copyActionContext);
		return null;
	}

	@Override
	protected boolean internalIsActionEnabled(ActionSelection actionSelection) {
		boolean enabled = super.internalIsActionEnabled(actionSelection);
		if (!enabled) {
			return false;
		}
		// Membership is an exact class match, so a subclass of a listed type disables the action.
		for (Class<?> selectedClass : actionSelection.getSelectedClasses()) {
			if (!ACCEPTED_CLASS.contains(selectedClass)) {
				return false;
			}
		}
		return true;
	}
}
