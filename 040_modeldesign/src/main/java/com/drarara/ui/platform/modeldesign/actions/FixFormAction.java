package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.invocation.InvocationUtils;
import com.drarara.platform.md.domain.model.AbstractFormContainer;
import com.drarara.platform.md.domain.model.Form;
import com.drarara.platform.md.domain.model.FormField;
import com.drarara.platform.md.domain.model.FormTab;
import com.drarara.platform.md.util.view.FieldConfigurer;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.ui.commons.mda.actions.AbstractFixAction;
import com.drarara.ui.commons.mda.actions.ModifyActionContext;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

import java.util.HashSet;
import java.util.List;

/**
 * Action to fix the form positions
 * 
 */
public class FixFormAction extends AbstractFixAction {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class[] { Form.class };
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object executeAction(ActionSelection actionSelection) {
		ModifyActionContext fixActionContext = getActionContext(actionSelection);
		IWorkUnit unit = fixActionContext.getWorkUnit();
        IDomainSubject firstElement = (IDomainSubject)actionSelection.getFirstElement();
		// The selection element is only used for its ID; the form is reloaded from the work unit
		// so that edits land on the unit's own copy and are kept by performAfterFix.
		Form form = unit.getObjectByID(Form.class, firstElement.getIDValue());
		
//		Fix all first level form tabs
		List<FormTab> sortedFormTab = form.getSortedFormTabs();
		// Tabs are renumbered 0..n-1 in their current sorted order, so gaps or duplicates
		// collapse; three tabs at 2, 5, 5 become 0, 1, 2.
		for (int i = 0; i < sortedFormTab.size(); i++) {
			sortedFormTab.get(i).setPosInParent(i);
			recomputePosition(sortedFormTab.get(i));
		}
		
//		Detach all first level abstract form container different to tab
		for(AbstractFormContainer container : new HashSet<>(form.getFormContainers())) {
			// Only parentless non-tab containers are detached; tabs and nested containers stay,
			// since the step above has just renumbered them.
			if(container.getParentFormContainer() == null && !(container instanceof FormTab)) {
				form.removeAbstractFormContainer(container);
			}
		}
		
		// Runs after both the renumbering and the detaching so that it sees the final state of the
		// form.
		performAfterFix(fixActionContext, form);

		return null;
	}
	
	/**
	 * Recursive method that fix a form container's children positions
	 * @param cont form container in fix process
	 */
	private void recomputePosition(AbstractFormContainer cont) {
		// Children are renumbered 0..n-1 in sorted order, in the same way as the top-level tabs.
		List<IDomainSubject> children = cont.getSortedChildren();
		for(int i = 0; i < children.size(); i++) {
			IDomainSubject subj = children.get(i);
			setPosInParent(subj, i);
			// Field component properties are refreshed here because the field may have been
			// repositioned.
			if(subj instanceof FormField) {
				FormField field = (FormField)subj;
    			FieldConfigurer.updateComponentProperties(CoreServicesLocator.instance().getComponentRegistryService(), field);
			}
			// Nested containers are handled depth-first, so every level under a tab is renumbered.
			if (subj instanceof AbstractFormContainer) {
				recomputePosition((AbstractFormContainer)children.get(i));
			}
		}
		
	}
	
	/**
	 * Method that set Posiiton in parent for a given Domain subject
	 * @param subj Domain subject
	 * @param position Position to set
	 */
	private void setPosInParent(IDomainSubject subj, int position) {
		// Set by property name through reflection because IDomainSubject exposes no typed position
		// setter; the property name must match the model.
		InvocationUtils.setSimpleProperty(subj, "posInParent", position);
	}
	
}
